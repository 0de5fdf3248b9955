// Stand-in for Minecraft 1.21.1's BlockRenderDispatcher: only what this project calls.
package net.minecraft.client.renderer.block;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.color.block.BlockColors;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.level.block.state.BlockState;

/** Draws block models (nothing is emitted in the stand-in). */
public class BlockRenderDispatcher {
    private final BlockColors blockColors;

    public BlockRenderDispatcher(BlockColors blockColors) { this.blockColors = blockColors; }

    public void renderSingleBlock(BlockState state, PoseStack poseStack, MultiBufferSource buffer, int packedLight, int packedOverlay) {}

}
