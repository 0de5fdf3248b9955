// Stand-in for Minecraft 1.21.1's UniformHeight: only what this project calls.
package net.minecraft.world.level.levelgen.heightproviders;

import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.util.RandomSource;
import net.minecraft.world.level.levelgen.VerticalAnchor;
import net.minecraft.world.level.levelgen.WorldGenerationContext;

public class UniformHeight extends HeightProvider {
    public static final MapCodec<UniformHeight> CODEC = RecordCodecBuilder.mapCodec(i -> i.group(
            VerticalAnchor.CODEC.fieldOf("min_inclusive").forGetter(h -> h.min),
            VerticalAnchor.CODEC.fieldOf("max_inclusive").forGetter(h -> h.max)
    ).apply(i, UniformHeight::new));
    private final VerticalAnchor min;
    private final VerticalAnchor max;

    private UniformHeight(VerticalAnchor min, VerticalAnchor max) { this.min = min; this.max = max; }

    public static UniformHeight of(VerticalAnchor min, VerticalAnchor max) { return new UniformHeight(min, max); }

    @Override public int sample(RandomSource random, WorldGenerationContext context) {
        int lo = min.resolveY(context), hi = max.resolveY(context);
        // Minecraft logs a warning when the range is empty before returning the low end; this stub
        // returns silently.
        return hi <= lo ? lo : lo + random.nextInt(hi - lo + 1);
    }
}
