// Stand-in for Minecraft 1.21.1's InSquarePlacement: only what this project calls.
package net.minecraft.world.level.levelgen.placement;

import com.mojang.serialization.MapCodec;

/**
 * Unlike Minecraft's, it never offsets any position here.
 */
public class InSquarePlacement extends PlacementModifier {
    private static final InSquarePlacement INSTANCE = new InSquarePlacement();
    public static final MapCodec<InSquarePlacement> CODEC = MapCodec.unit(() -> INSTANCE);

    private InSquarePlacement() {}

    public static InSquarePlacement spread() { return INSTANCE; }

    @Override protected String type() { return "in_square"; }
}
