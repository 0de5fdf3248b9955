// Stand-in for Minecraft 1.21.1's ConstantHeight: only what this project calls.
package net.minecraft.world.level.levelgen.heightproviders;

import net.minecraft.util.RandomSource;
import net.minecraft.world.level.levelgen.VerticalAnchor;
import net.minecraft.world.level.levelgen.WorldGenerationContext;

/**
 * This stub's HeightProvider codec cannot encode or decode it, unlike Minecraft.
 */
public class ConstantHeight extends HeightProvider {
    public static final ConstantHeight ZERO = new ConstantHeight(VerticalAnchor.absolute(0));
    private final VerticalAnchor value;

    private ConstantHeight(VerticalAnchor value) { this.value = value; }

    public static ConstantHeight of(VerticalAnchor value) { return new ConstantHeight(value); }

    @Override public int sample(RandomSource random, WorldGenerationContext context) { return value.resolveY(context); }
}
