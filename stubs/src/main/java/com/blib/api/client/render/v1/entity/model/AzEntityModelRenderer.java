// Stand-in for BLib's AzEntityModelRenderer: only what this project calls.
package com.blib.api.client.render.v1.entity.model;

import com.blib.api.client.render.v1.AzLayerRenderer;
import com.blib.api.client.render.v1.AzModelRenderer;
import com.blib.api.client.render.v1.AzRendererPipelineContext;
import com.blib.api.client.render.v1.entity.pipeline.AzEntityRendererPipeline;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;
import java.util.UUID;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;

/** Draws an entity's model scaled by the config and turned to the entity's body yaw. */
public class AzEntityModelRenderer<T extends Entity> extends AzModelRenderer<UUID, T> {
    public AzEntityModelRenderer(AzEntityRendererPipeline<T> entityRendererPipeline, AzLayerRenderer<UUID, T> layerRenderer) {
        super(entityRendererPipeline, layerRenderer);
    }

    @Override
    public void render(AzRendererPipelineContext<UUID, T> context, boolean isReRender) {
        T entity = context.animatable();
        float partialTick = context.partialTick();
        PoseStack poseStack = context.poseStack();
        poseStack.pushPose();
        float width = rendererPipeline.config().scaleWidth(entity), height = rendererPipeline.config().scaleHeight(entity);
        poseStack.scale(width, height, width);
        float yaw = entity instanceof LivingEntity living ? Mth.rotLerp(partialTick, living.yBodyRotO, living.yBodyRot) : entity.getViewYRot(partialTick);
        float nativeScale = entity instanceof LivingEntity living ? living.getScale() : 1.0F;
        applyRotations(entity, poseStack, entity.tickCount + partialTick, yaw, partialTick, nativeScale);
        super.render(context, isReRender);
        poseStack.popPose();
    }

    /** Turns the model to the yaw, and tips a dying living entity onto its side. */
    protected void applyRotations(T animatable, PoseStack poseStack, float ageInTicks, float rotationYaw, float partialTick, float nativeScale) {
        poseStack.mulPose(Axis.YP.rotationDegrees(180.0F - rotationYaw));
        if (animatable instanceof LivingEntity living && living.deathTime > 0) {
            float fall = Math.min(1.0F, Mth.sqrt((living.deathTime + partialTick - 1.0F) / 20.0F * 1.6F));
            poseStack.mulPose(Axis.ZP.rotationDegrees(fall * 90.0F));
        }
    }
}
