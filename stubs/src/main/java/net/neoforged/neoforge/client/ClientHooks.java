// Stand-in for NeoForge's ClientHooks: only what this project calls.
package net.neoforged.neoforge.client;

import net.minecraft.client.renderer.blockentity.BlockEntityRenderDispatcher;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.phys.AABB;

public final class ClientHooks {
    private ClientHooks() {}

    /** Whether a block entity's renderer is in view: it has a renderer and its block's box is in the frustum. */
    public static boolean isBlockEntityRendererVisible(BlockEntityRenderDispatcher dispatcher, BlockEntity blockEntity, Frustum frustum) {
        return dispatcher.getRenderer(blockEntity) != null && frustum.isVisible(new AABB(blockEntity.getBlockPos()));
    }
}
