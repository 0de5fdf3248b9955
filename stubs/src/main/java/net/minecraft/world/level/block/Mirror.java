// Stand-in for Minecraft 1.21.1's Mirror: only what this project calls.
package net.minecraft.world.level.block;

import net.minecraft.core.Direction;
import net.minecraft.util.StringRepresentable;

public enum Mirror implements StringRepresentable {
    NONE("none"), LEFT_RIGHT("left_right"), FRONT_BACK("front_back");

    private final String id;

    Mirror(String id) { this.id = id; }

    /** LEFT_RIGHT flips north/south, FRONT_BACK flips east/west. */
    public Direction mirror(Direction d) {
        if (this == FRONT_BACK && d.getAxis() == Direction.Axis.X) return d.getOpposite();
        if (this == LEFT_RIGHT && d.getAxis() == Direction.Axis.Z) return d.getOpposite();
        return d;
    }
    public Rotation getRotation(Direction d) {
        Direction.Axis a = d.getAxis();
        return (this == LEFT_RIGHT && a == Direction.Axis.Z) || (this == FRONT_BACK && a == Direction.Axis.X) ? Rotation.CLOCKWISE_180 : Rotation.NONE;
    }

    @Override public String getSerializedName() { return id; }
}
