// Stand-in for Minecraft 1.21.1's RarityFilter: only what this project calls.
package net.minecraft.world.level.levelgen.placement;

public class RarityFilter extends PlacementModifier {
    private final int chance;

    private RarityFilter(int chance) { this.chance = chance; }

    public static RarityFilter onAverageOnceEvery(int chance) { return new RarityFilter(chance); }

    public int chance() { return chance; }
}
