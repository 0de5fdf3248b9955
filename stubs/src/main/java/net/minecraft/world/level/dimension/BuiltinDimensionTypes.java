// Stand-in for Minecraft 1.21.1's BuiltinDimensionTypes: only what this project calls.
package net.minecraft.world.level.dimension;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

/**
 * Holds no OVERWORLD_CAVES key, which Minecraft's class also defines.
 */
public final class BuiltinDimensionTypes {
    public static final ResourceKey<DimensionType> OVERWORLD = key("overworld");
    public static final ResourceKey<DimensionType> NETHER = key("the_nether");
    public static final ResourceKey<DimensionType> END = key("the_end");
    public static final ResourceLocation OVERWORLD_EFFECTS = ResourceLocation.withDefaultNamespace("overworld");
    public static final ResourceLocation NETHER_EFFECTS = ResourceLocation.withDefaultNamespace("the_nether");
    public static final ResourceLocation END_EFFECTS = ResourceLocation.withDefaultNamespace("the_end");

    private BuiltinDimensionTypes() {}

    private static ResourceKey<DimensionType> key(String name) {
        return ResourceKey.create(Registries.DIMENSION_TYPE, ResourceLocation.withDefaultNamespace(name));
    }
}
