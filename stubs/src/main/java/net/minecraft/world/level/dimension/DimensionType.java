// Stand-in for Minecraft 1.21.1's DimensionType: only what this project calls.
package net.minecraft.world.level.dimension;

import java.util.OptionalLong;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.Level;

public record DimensionType(OptionalLong fixedTime, boolean hasSkyLight, boolean hasCeiling, boolean ultraWarm, boolean natural,
                            double coordinateScale, boolean bedWorks, boolean respawnAnchorWorks, int minY, int height,
                            int logicalHeight, ResourceLocation effectsLocation, float ambientLight) {
    public static final DimensionType DEFAULT_OVERWORLD = new DimensionType(OptionalLong.empty(), true, false, false, true, 1.0, true, false,
            -64, 384, 384, BuiltinDimensionTypes.OVERWORLD_EFFECTS, 0.0F);
    public static final DimensionType DEFAULT_NETHER = new DimensionType(OptionalLong.of(18000L), false, true, true, false, 8.0, false, true,
            0, 256, 128, BuiltinDimensionTypes.NETHER_EFFECTS, 0.1F);
    public static final DimensionType DEFAULT_END = new DimensionType(OptionalLong.of(6000L), false, false, false, false, 1.0, false, false,
            0, 256, 256, BuiltinDimensionTypes.END_EFFECTS, 0.0F);

    /** The vanilla type of a level key: nether and end by their keys, the overworld's for all others. */
    public static DimensionType forLevel(ResourceKey<Level> key) {
        // Minecraft has no forLevel and reads types from its registry; here any key but nether or
        // end, custom dimensions included, gets the overworld type.
        if (key == Level.NETHER) return DEFAULT_NETHER;
        if (key == Level.END) return DEFAULT_END;
        return DEFAULT_OVERWORLD;
    }

    public boolean hasFixedTime() { return fixedTime.isPresent(); }
}
