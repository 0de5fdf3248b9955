/*
 * At the end of each LivingEntityRenderer constructor, a FrostOverlayLayer is appended with the
 * renderer as its parent. Subclasses add their own layers after super returns, so the frost layer
 * sits ahead of theirs in the layer list.
 */
package com.sytenia.mixin.client;

import com.sytenia.client.render.cryo.FrostOverlayLayer;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Adds the cryo {@link FrostOverlayLayer} to every {@link LivingEntityRenderer}.
 */
@Mixin(LivingEntityRenderer.class)
public abstract class MixinLivingEntityRenderer_CryoFrost<T extends LivingEntity, M extends EntityModel<T>> {

    /**
     * Binds to vanilla's protected addLayer. It is abstract because the mixin supplies no body.
     */
    @Shadow
    protected abstract boolean addLayer(RenderLayer<T, M> layer);

    /**
     * TAIL, so the model and the layer list are already initialised when the layer is added.
     */
    @Inject(method = "<init>", at = @At("TAIL"))
    private void avp_human$addFrostOverlay(EntityRendererProvider.Context context, M entityModel,
                                           float shadowRadius, CallbackInfo ci) {
        // The cast goes through Object because the mixin class is not statically a
        // RenderLayerParent. At runtime this is the renderer, which is one.
        addLayer(new FrostOverlayLayer<>((RenderLayerParent) (Object) this));
    }
}
