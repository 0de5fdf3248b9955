// Stand-in for Minecraft 1.21.1's HeightProvider: only what this project calls.
package net.minecraft.world.level.levelgen.heightproviders;

import net.minecraft.util.RandomSource;
import net.minecraft.world.level.levelgen.WorldGenerationContext;

public abstract class HeightProvider {
    public abstract int sample(RandomSource random, WorldGenerationContext context);
}
