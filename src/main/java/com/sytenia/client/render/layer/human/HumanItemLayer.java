package com.sytenia.client.render.layer.human;

import com.blib.api.client.model.v1.AzBone;
import com.blib.api.client.render.v1.AzRendererPipelineContext;
import com.blib.api.client.render.v1.layer.AzRenderLayer;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;
import com.sytenia.common.gameplay.entity.living.human.AbstractHuman;

import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

/**
 * The items a human holds, drawn at its arms: the main-hand item at the right arm bone, the
 * off-hand item at the left one.
 */
public class HumanItemLayer<T extends AbstractHuman> implements AzRenderLayer<UUID, T> {

    private static final String RIGHT_ARM = "gRightArm";
    private static final String LEFT_ARM = "gLeftArm";

    @Override
    public void preRender(AzRendererPipelineContext<UUID, T> context) {}

    @Override
    public void render(AzRendererPipelineContext<UUID, T> context) {}

    @Override
    public void renderForBone(AzRendererPipelineContext<UUID, T> context, AzBone bone) {
        boolean leftHand;
        if (RIGHT_ARM.equals(bone.getName())) leftHand = false;
        else if (LEFT_ARM.equals(bone.getName())) leftHand = true;
        else return;
        T human = context.animatable();
        ItemStack stack = leftHand ? human.getOffhandItem() : human.getMainHandItem();
        if (stack.isEmpty()) return;
        PoseStack poseStack = context.poseStack();
        poseStack.pushPose();
        // From the arm's pivot down to the hand, the item held pointing forward.
        poseStack.translate(bone.getPivotX() / 16.0F, bone.getPivotY() / 16.0F - 0.6F, bone.getPivotZ() / 16.0F);
        poseStack.mulPose(Axis.XP.rotationDegrees(-90.0F));
        Minecraft.getInstance().getItemRenderer().renderStatic(human, stack,
                leftHand ? ItemDisplayContext.THIRD_PERSON_LEFT_HAND : ItemDisplayContext.THIRD_PERSON_RIGHT_HAND,
                leftHand, poseStack, context.multiBufferSource(), human.level(), context.packedLight(),
                context.packedOverlay(), human.getId());
        poseStack.popPose();
        // The model's own buffer goes on for the bones after this one.
        context.setVertexConsumer(context.multiBufferSource().getBuffer(context.renderType()));
    }
}
