// Stand-in for Minecraft 1.21.1's TerrainAdjustment: only what this project calls.
package net.minecraft.world.level.levelgen.structure;

import net.minecraft.util.StringRepresentable;

public enum TerrainAdjustment implements StringRepresentable {
    NONE("none"), BURY("bury"), BEARD_THIN("beard_thin"), BEARD_BOX("beard_box"), ENCAPSULATE("encapsulate");

    public static final StringRepresentable.EnumCodec<TerrainAdjustment> CODEC = StringRepresentable.fromEnum(TerrainAdjustment::values);
    private final String id;

    TerrainAdjustment(String id) { this.id = id; }

    @Override public String getSerializedName() { return id; }
}
