// Stand-in for Minecraft 1.21.1's HeightProvider: only what this project calls.
package net.minecraft.world.level.levelgen.heightproviders;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.levelgen.WorldGenerationContext;

public abstract class HeightProvider {
    private static final ResourceLocation UNIFORM = ResourceLocation.withDefaultNamespace("uniform");
    /** Written as {"type": "minecraft:uniform", ...}: the kind the mod's placements use. */
    public static final Codec<HeightProvider> CODEC = ResourceLocation.CODEC.partialDispatch("type",
            height -> height instanceof UniformHeight ? DataResult.success(UNIFORM) : DataResult.error(() -> "No codec for " + height),
            type -> type.equals(UNIFORM) ? DataResult.success(UniformHeight.CODEC) : DataResult.error(() -> "Unknown height provider type: " + type));

    public abstract int sample(RandomSource random, WorldGenerationContext context);
}
