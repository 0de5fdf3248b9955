// Stand-in for Minecraft 1.21.1's HangingSignRenderer: only what this project calls.
package net.minecraft.client.renderer.blockentity;

/** Draws a hanging sign of any wood type with its chains and text (the stand-in's drawing emits nothing). */
public class HangingSignRenderer extends SignRenderer {
    public HangingSignRenderer(BlockEntityRendererProvider.Context context) { super(context); }
}
