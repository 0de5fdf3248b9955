// Stand-in for Minecraft 1.21.1's IntProvider: only what this project calls.
package net.minecraft.util.valueproviders;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;

public abstract class IntProvider {
    private static final ResourceLocation UNIFORM = ResourceLocation.withDefaultNamespace("uniform");
    /** Written as {"type": "minecraft:uniform", ...}: the one kind the stand-ins have. */
    public static final Codec<IntProvider> CODEC = ResourceLocation.CODEC.partialDispatch("type",
            provider -> provider instanceof UniformInt ? DataResult.success(UNIFORM) : DataResult.error(() -> "No codec for " + provider),
            type -> type.equals(UNIFORM) ? DataResult.success(UniformInt.CODEC) : DataResult.error(() -> "Unknown int provider type: " + type));

    public abstract int sample(RandomSource random);
}
