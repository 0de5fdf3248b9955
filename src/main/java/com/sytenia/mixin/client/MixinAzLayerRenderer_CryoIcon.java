package com.sytenia.mixin.client;

import com.blib.api.client.render.v1.AzLayerRenderer;
import com.blib.api.client.render.v1.AzRendererPipelineContext;
import com.sytenia.client.render.cryo.CryoIcon;

import net.minecraft.world.entity.Entity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Cryo icon entities are rendered as a flat card (see {@link CryoIcon} /
 * {@code MixinAzRendererConfig_CryoIcon}), so their render layers are skipped.
 * Cancels {@code AzLayerRenderer.applyRenderLayers} for any entity that
 * {@link CryoIcon#isIcon} reports as an icon.
 */
@Mixin(value = AzLayerRenderer.class, remap = false)
public abstract class MixinAzLayerRenderer_CryoIcon<K, T> {

    @Inject(method = "applyRenderLayers", at = @At("HEAD"), cancellable = true)
    private void avp_human$noLayersOnIcons(AzRendererPipelineContext<K, T> context, CallbackInfo ci) {
        // The animatable is used when it is an Entity. Otherwise the context's current entity is
        // used, which may be null.
        Entity entity = context.animatable() instanceof Entity e ? e : context.currentEntity();
        // With no entity, nothing is cancelled and layers render normally.
        if (entity != null && CryoIcon.isIcon(entity)) {
            ci.cancel();
        }
    }
}
