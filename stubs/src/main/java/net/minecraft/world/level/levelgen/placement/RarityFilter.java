// Stand-in for Minecraft 1.21.1's RarityFilter: only what this project calls.
package net.minecraft.world.level.levelgen.placement;

import com.mojang.serialization.MapCodec;

import net.minecraft.util.ExtraCodecs;

/**
 * Unlike Minecraft's, it never filters positions; it only holds the chance.
 */
public class RarityFilter extends PlacementModifier {
    public static final MapCodec<RarityFilter> CODEC = ExtraCodecs.POSITIVE_INT.fieldOf("chance").xmap(RarityFilter::new, RarityFilter::chance);
    private final int chance;

    private RarityFilter(int chance) { this.chance = chance; }

    public static RarityFilter onAverageOnceEvery(int chance) { return new RarityFilter(chance); }

    public int chance() { return chance; }

    @Override protected String type() { return "rarity_filter"; }
}
