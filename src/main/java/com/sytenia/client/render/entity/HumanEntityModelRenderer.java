package com.sytenia.client.render.entity;

import com.blib.api.client.render.v1.AzLayerRenderer;
import com.blib.api.client.render.v1.entity.model.AzEntityModelRenderer;
import com.blib.api.client.render.v1.entity.pipeline.AzEntityRendererPipeline;
import com.sytenia.common.gameplay.entity.living.human.AbstractHuman;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import java.util.UUID;

import net.minecraft.core.Direction;
import net.minecraft.util.Mth;

/**
 * Shared model renderer for the humanoid family. While scrambling, the body faces the wall's
 * direction; while swimming, the body is tilted nose-down.
 */
public class HumanEntityModelRenderer<T extends AbstractHuman> extends AzEntityModelRenderer<T> {

    /** Swim tilt and offset applied as a root rotation/translation. */
    private static final float SWIM_TILT_DEGREES = -90.0F;
    /**
     * These offsets are applied after the tilt, so they act along the tilted axes.
     */
    private static final float SWIM_OFFSET_Y = -1.0F;
    private static final float SWIM_OFFSET_Z = 0.3F;

    public HumanEntityModelRenderer(
        final AzEntityRendererPipeline<T> entityRendererPipeline,
        final AzLayerRenderer<UUID, T> layerRenderer
    ) {
        super(entityRendererPipeline, layerRenderer);
    }

    @Override
    protected void applyRotations(
        T animatable,
        PoseStack poseStack,
        float ageInTicks,
        float rotationYaw,
        float partialTick,
        float nativeScale
    ) {
        // A negative value means the entity is not scrambling.
        Integer scrambleDirection = animatable.scrambleDirection.get();

        // A non-negative value is the 2D direction of the wall being scrambled; face along it.
        if (scrambleDirection >= 0) {
            float wallYaw = Direction.from2DDataValue(scrambleDirection).toYRot();
            // Scrambling returns early, so no swim tilt is ever combined with the wall facing.
            super.applyRotations(animatable, poseStack, ageInTicks, wallYaw, partialTick, nativeScale);
            return;
        }

        super.applyRotations(animatable, poseStack, ageInTicks, rotationYaw, partialTick, nativeScale);

        float swimAmount = animatable.getSwimAmount(partialTick);
        // A swim amount of zero leaves the plain upright pose.
        if (swimAmount <= 0.0F) return;

        // In water the pitch deepens the tilt. At pitch 30 the full tilt is -120 degrees, and at
        // swim amount 0.5 it is -60.
        float tiltDegrees = animatable.isInWater()
                ? SWIM_TILT_DEGREES - animatable.getXRot()
                : SWIM_TILT_DEGREES;
        poseStack.mulPose(Axis.XP.rotationDegrees(Mth.lerp(swimAmount, 0.0F, tiltDegrees)));

        if (animatable.isVisuallySwimming()) {
            // Translating after the rotation moves the model within the tilted frame.
            poseStack.translate(0.0F, SWIM_OFFSET_Y, SWIM_OFFSET_Z);
        }
    }
}
