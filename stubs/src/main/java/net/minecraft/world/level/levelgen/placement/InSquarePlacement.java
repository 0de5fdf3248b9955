// Stand-in for Minecraft 1.21.1's InSquarePlacement: only what this project calls.
package net.minecraft.world.level.levelgen.placement;

public class InSquarePlacement extends PlacementModifier {
    private static final InSquarePlacement INSTANCE = new InSquarePlacement();

    private InSquarePlacement() {}

    public static InSquarePlacement spread() { return INSTANCE; }
}
