package com.sytenia.client.render.cryo;

import com.sytenia.client.freeze.FrozenSolidClient;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.world.entity.LivingEntity;

import org.joml.Matrix4f;

/**
 * The frost pass of the vanilla living-entity renderers, the twin of {@link AzFrostOverlay} for the
 * BLib renderers: the parent model drawn again with the frost texture, tinted
 * {@link AzFrostOverlay#FROST_COLOUR}, over entities that are on display or frozen solid. The frost
 * is scaled by {@link FrostTextureScale} to the entity's own texture.
 */
public class FrostOverlayLayer<T extends LivingEntity, M extends EntityModel<T>> extends RenderLayer<T, M> {

    public FrostOverlayLayer(RenderLayerParent<T, M> parent) {
        super(parent);
    }

    @Override
    public void render(PoseStack poseStack, MultiBufferSource buffer, int packedLight, T entity, float limbSwing,
                       float limbSwingAmount, float partialTick, float ageInTicks, float netHeadYaw, float headPitch) {
        if (!CryoDisplay.isDisplay(entity) && !FrozenSolidClient.isFrozen(entity)) return;
        float scale = FrostTextureScale.forEntity(entity, this::getTextureLocation);
        RenderType frost = RenderType.entityTranslucent(AzFrostOverlay.TEXTURE);
        boolean rescaled = scale != 1.0f;
        if (rescaled) RenderSystem.setTextureMatrix(new Matrix4f().scale(scale, scale, 1.0f));
        getParentModel().renderToBuffer(poseStack, buffer.getBuffer(frost), packedLight, OverlayTexture.NO_OVERLAY,
                AzFrostOverlay.FROST_COLOUR);
        if (rescaled) {
            // Draw the frost while the scaled texture matrix is still set.
            if (buffer instanceof MultiBufferSource.BufferSource source) source.endBatch(frost);
            RenderSystem.resetTextureMatrix();
        }
    }
}
