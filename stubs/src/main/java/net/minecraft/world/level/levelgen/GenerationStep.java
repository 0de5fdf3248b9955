// Stand-in for Minecraft 1.21.1's GenerationStep: only what this project calls.
package net.minecraft.world.level.levelgen;

import java.util.Locale;

import net.minecraft.util.StringRepresentable;

public class GenerationStep {
    public enum Decoration implements StringRepresentable {
        RAW_GENERATION, LAKES, LOCAL_MODIFICATIONS, UNDERGROUND_STRUCTURES, SURFACE_STRUCTURES, STRONGHOLDS,
        UNDERGROUND_ORES, UNDERGROUND_DECORATION, FLUID_SPRINGS, VEGETAL_DECORATION, TOP_LAYER_MODIFICATION;

        public static final StringRepresentable.EnumCodec<Decoration> CODEC = StringRepresentable.fromEnum(Decoration::values);

        @Override public String getSerializedName() { return name().toLowerCase(Locale.ROOT); }
    }

    public enum Carving implements StringRepresentable {
        AIR, LIQUID;

        public static final StringRepresentable.EnumCodec<Carving> CODEC = StringRepresentable.fromEnum(Carving::values);

        @Override public String getSerializedName() { return name().toLowerCase(Locale.ROOT); }
    }
}
