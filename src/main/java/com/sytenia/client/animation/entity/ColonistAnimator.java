/*
 * Poses the colonist model each frame. It points every colonist at one shared animation file
 * played on a single full-body track. After the base animation step, it turns the head and swings
 * the arms and legs from the entity's walk state.
 */
package com.sytenia.client.animation.entity;

import com.blib.api.client.animation.v1.BLibEntityAnimationUtils;
import com.blib.api.client.animation.v1.animator.AzEntityAnimator;
import com.blib.api.client.animation.v1.track.AzAnimationTrack;
import com.blib.api.client.animation.v1.track.AzAnimationTrackContainer;
import com.blib.api.client.model.v1.AzBakedModel;
import com.blib.api.client.model.v1.AzBone;
import com.sytenia.HumanResources;
import com.sytenia.common.gameplay.entity.living.human.colonist.ColonistEntity;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;

import org.jetbrains.annotations.NotNull;

public class ColonistAnimator extends AzEntityAnimator<ColonistEntity> {
    private static final ResourceLocation ANIMATION = HumanResources.location("animations/entity/marine.animation.json");

    public void registerTracks(AzAnimationTrackContainer<ColonistEntity> container) {
        container.add(AzAnimationTrack.builder(this, "full_body").setTransitionLength(5).build());
    }

    @Override
    public @NotNull ResourceLocation getAnimationLocation(ColonistEntity animatable) {
        return ANIMATION;
    }

    @Override
    public void setCustomAnimations(ColonistEntity animatable, float partialTicks) {
        // Runs before the manual rotations, so they are the last X rotations written to those
        // bones this frame.
        super.setCustomAnimations(animatable, partialTicks);
        BLibEntityAnimationUtils.applyHeadRotations(animatable, context(), partialTicks, "gHead", 0.0F);
        AzBakedModel bakedModel = context().boneCache().getBakedModel();
        AzBone leftArm = bakedModel.getBoneOrNull("gLeftArm");
        AzBone rightArm = bakedModel.getBoneOrNull("gRightArm");
        AzBone leftLeg = bakedModel.getBoneOrNull("gLeftLeg");
        AzBone rightLeg = bakedModel.getBoneOrNull("gRightLeg");
        // At position 0 and speed 1, the amount is 0.9, so the left arm gets 0.9 and the right arm
        // -0.9. The legs get 1.4 times that with opposite sign: the left leg -1.26 and the right
        // leg 1.26.
        float limbSwing = animatable.walkAnimation.position(partialTicks) * 0.6662F;
        float limbSwingAmount = animatable.walkAnimation.speed() * 0.9F;
        // A bone missing from the model comes back null and is skipped.
        if (leftArm != null) leftArm.setRotX(Mth.cos(limbSwing) * limbSwingAmount);
        if (rightArm != null) rightArm.setRotX(Mth.cos(limbSwing + Mth.PI) * limbSwingAmount);
        if (leftLeg != null) leftLeg.setRotX(Mth.cos(limbSwing + Mth.PI) * 1.4F * limbSwingAmount);
        if (rightLeg != null) rightLeg.setRotX(Mth.cos(limbSwing) * 1.4F * limbSwingAmount);
    }
}
