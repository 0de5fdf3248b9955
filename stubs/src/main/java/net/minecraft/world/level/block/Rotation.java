// Stand-in for Minecraft 1.21.1's Rotation: only what this project calls.
package net.minecraft.world.level.block;

import net.minecraft.core.Direction;
import net.minecraft.util.StringRepresentable;

public enum Rotation implements StringRepresentable {
    NONE("none", 0), CLOCKWISE_90("clockwise_90", 1), CLOCKWISE_180("180", 2), COUNTERCLOCKWISE_90("counterclockwise_90", 3);

    private final String id;
    private final int quarters;

    Rotation(String id, int quarters) { this.id = id; this.quarters = quarters; }

    /** Turns horizontal directions clockwise (seen from above) by this rotation; up and down stay. */
    public Direction rotate(Direction d) {
        if (d.getAxis() == Direction.Axis.Y) return d;
        Direction out = d;
        for (int i = 0; i < quarters; i++) out = out.getClockWise();
        return out;
    }
    public int rotate(int value, int size) { return Math.floorMod(value + quarters * size / 4, size); }

    @Override public String getSerializedName() { return id; }
}
