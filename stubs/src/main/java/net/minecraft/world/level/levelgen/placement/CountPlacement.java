// Stand-in for Minecraft 1.21.1's CountPlacement: only what this project calls.
package net.minecraft.world.level.levelgen.placement;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;

/** A fixed count (written as a plain number, vanilla's constant count). */
public class CountPlacement extends PlacementModifier {
    public static final MapCodec<CountPlacement> CODEC = Codec.intRange(0, 256).fieldOf("count").xmap(CountPlacement::new, CountPlacement::count);
    private final int count;

    private CountPlacement(int count) { this.count = count; }

    public static CountPlacement of(int count) { return new CountPlacement(count); }

    public int count() { return count; }

    @Override protected String type() { return "count"; }
}
