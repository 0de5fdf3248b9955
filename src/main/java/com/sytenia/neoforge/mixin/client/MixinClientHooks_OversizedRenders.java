package com.sytenia.neoforge.mixin.client;

import com.sytenia.client.render.OversizedRender;

import net.minecraft.client.renderer.blockentity.BlockEntityRenderDispatcher;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.neoforged.neoforge.client.ClientHooks;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Makes NeoForge's frustum cull ({@code ClientHooks.isBlockEntityRendererVisible}) test the
 * {@link OversizedRender#renderBox} of renderers that draw beyond their block, so they are not culled
 * while part of what they draw is still on screen.
 */
@Mixin(ClientHooks.class)
public class MixinClientHooks_OversizedRenders {

    /**
     * Runs at HEAD and cancels only for oversized renderers, so every other renderer keeps
     * NeoForge's default visibility test.
     */
    @Inject(method = "isBlockEntityRendererVisible", at = @At("HEAD"), cancellable = true)
    private static void avp_human$oversizedRenders(BlockEntityRenderDispatcher dispatcher,
                                              BlockEntity blockEntity, Frustum frustum,
                                              CallbackInfoReturnable<Boolean> cb) {
        // The renderer lookup happens on each visibility check, so a renderer swapped at runtime
        // is honoured.
        var renderer = dispatcher.getRenderer(blockEntity);
        if (renderer instanceof OversizedRender<?> oversized) {
            // The raw cast is needed because the wildcard type cannot accept the block entity as
            // its argument.
            cb.setReturnValue(frustum.isVisible(((OversizedRender) oversized).renderBox(blockEntity)));
        }
    }
}
