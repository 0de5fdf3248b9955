package com.sytenia.mixin.client;

import com.sytenia.client.render.cryo.CryoIcon;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Coerce;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Renders GeckoLib entities that {@link CryoIcon#isIcon} reports as icons with
 * the flat icon texture, and skips their render layers.
 *
 * <p>{@link Pseudo} + {@code require=0}: the GeckoLib target may be absent
 * from the classpath, in which case the mixin does nothing.
 */
@Pseudo
@Mixin(targets = "software.bernie.geckolib.renderer.GeoEntityRenderer", remap = false)
public abstract class MixinGeoEntityRenderer_CryoIcon {

    /**
     * Returns a cutout, no-cull render type on the flat icon texture for icon
     * entities. {@code animatable} is coerced to {@code Object} and matched
     * against {@link Entity} via {@code instanceof}.
     */
    @Inject(method = "getRenderType", at = @At("HEAD"), cancellable = true, require = 0)
    private void avp_human$iconRenderType(@Coerce Object animatable,
                                          ResourceLocation texture,
                                          MultiBufferSource bufferSource,
                                          float partialTick,
                                          CallbackInfoReturnable<RenderType> cir) {
        // The texture argument is the one the renderer picked, and flatFor maps it. With require=0
        // the hook is skipped if the method is absent.
        if (animatable instanceof Entity e && CryoIcon.isIcon(e)) {
            // Setting a return value at HEAD skips GeckoLib's own render type for icon entities.
            cir.setReturnValue(RenderType.entityCutoutNoCull(CryoIcon.flatFor(texture)));
        }
    }

    /**
     * Cancels the render layers for icon entities.
     */
    @Inject(method = "applyRenderLayers", at = @At("HEAD"), cancellable = true, require = 0)
    private void avp_human$noLayersOnIcons(PoseStack poseStack,
                                           @Coerce Object animatable,
                                           @Coerce Object bakedModel,
                                           RenderType renderType,
                                           MultiBufferSource bufferSource,
                                           VertexConsumer buffer,
                                           float partialTick,
                                           int packedLight,
                                           int packedOverlay,
                                           CallbackInfo ci) {
        // Non-entities and non-icons keep their layers. Cancelling at HEAD skips every layer for
        // icons.
        if (animatable instanceof Entity e && CryoIcon.isIcon(e)) {
            ci.cancel();
        }
    }
}
