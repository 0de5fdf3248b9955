// Stand-in for Minecraft 1.21.1's TrapezoidHeight: only what this project calls.
package net.minecraft.world.level.levelgen.heightproviders;

import net.minecraft.util.RandomSource;
import net.minecraft.world.level.levelgen.VerticalAnchor;
import net.minecraft.world.level.levelgen.WorldGenerationContext;

public class TrapezoidHeight extends HeightProvider {
    private final VerticalAnchor min;
    private final VerticalAnchor max;
    private final int plateau;

    private TrapezoidHeight(VerticalAnchor min, VerticalAnchor max, int plateau) { this.min = min; this.max = max; this.plateau = plateau; }

    public static TrapezoidHeight of(VerticalAnchor min, VerticalAnchor max) { return of(min, max, 0); }
    public static TrapezoidHeight of(VerticalAnchor min, VerticalAnchor max, int plateau) { return new TrapezoidHeight(min, max, plateau); }

    @Override public int sample(RandomSource random, WorldGenerationContext context) {
        int lo = min.resolveY(context), hi = max.resolveY(context);
        if (hi <= lo) return lo;
        // Minecraft picks uniformly when the plateau covers the whole span; this stub has no such
        // case.
        int span = hi - lo, half = (span - plateau) / 2;
        return lo + random.nextInt(span - half + 1) + random.nextInt(half + 1);
    }
}
