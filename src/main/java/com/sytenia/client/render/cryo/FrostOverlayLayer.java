package com.sytenia.client.render.cryo;

import com.sytenia.client.freeze.FrozenSolidClient;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.world.entity.LivingEntity;

import org.jetbrains.annotations.NotNull;

/**
 * The frost pass for vanilla living-entity renderers: draws the entity's model a second time with
 * the {@link AzFrostOverlay#TEXTURE frost texture} over it while the entity is on display in a
 * cryotank or frozen solid. {@link AzFrostOverlay} does the same for the BLib renderers.
 */
public class FrostOverlayLayer<T extends LivingEntity, M extends EntityModel<T>> extends RenderLayer<T, M> {

    public FrostOverlayLayer(RenderLayerParent<T, M> parent) {
        super(parent);
    }

    @Override
    public void render(@NotNull PoseStack poseStack, @NotNull MultiBufferSource buffer, int packedLight,
                       @NotNull T entity, float limbSwing, float limbSwingAmount, float partialTick,
                       float ageInTicks, float netHeadYaw, float headPitch) {
        // Only displayed or frozen entities get frost.
        if (!CryoDisplay.isDisplay(entity) && !FrozenSolidClient.isFrozen(entity)) {
            return;
        }
        getParentModel().renderToBuffer(poseStack,
                buffer.getBuffer(RenderType.entityTranslucent(AzFrostOverlay.TEXTURE)),
                packedLight, OverlayTexture.NO_OVERLAY, AzFrostOverlay.FROST_COLOUR);
    }
}
