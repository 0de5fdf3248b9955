/*
 * Animates marine entities on the client. It adds one "full_body" track with a five-tick blend
 * between clips and points every marine at one animation file. On each frame, setCustomAnimations
 * first lets the base animator pose the bones from the clips. It then turns the head toward the
 * look direction and writes procedural X rotations onto whichever arm and leg bones the model has.
 * Those writes come after the clip pose, so they replace the clips' X rotation on those bones.
 */
package com.sytenia.client.animation.entity;

import com.blib.api.client.animation.v1.BLibEntityAnimationUtils;
import com.blib.api.client.animation.v1.animator.AzEntityAnimator;
import com.blib.api.client.animation.v1.track.AzAnimationTrack;
import com.blib.api.client.animation.v1.track.AzAnimationTrackContainer;
import com.blib.api.client.model.v1.AzBakedModel;
import com.blib.api.client.model.v1.AzBone;
import com.sytenia.HumanResources;
import com.sytenia.common.gameplay.entity.living.human.marine.Marine;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;

import org.jetbrains.annotations.NotNull;

/**
 * Client animator for marines and the Weyland-Yutani soldiers: one full-body track over the marine
 * animation file, the head following the look direction and the limbs swinging with the walk.
 */
public class MarineAnimator extends AzEntityAnimator<Marine> {
    private static final ResourceLocation ANIMATION = HumanResources.location("animations/entity/marine.animation.json");

    @Override
    public void registerTracks(AzAnimationTrackContainer<Marine> container) {
        // A transition length of 5 blends over five ticks when the track switches clips, instead
        // of snapping to the new pose.
        container.add(AzAnimationTrack.builder(this, "full_body").setTransitionLength(5).build());
    }

    @Override
    public @NotNull ResourceLocation getAnimationLocation(Marine animatable) {
        return ANIMATION;
    }

    @Override
    public void setCustomAnimations(Marine animatable, float partialTicks) {
        super.setCustomAnimations(animatable, partialTicks);
        // Runs after super so the head rotation is applied over the clip pose rather than being
        // replaced by it.
        BLibEntityAnimationUtils.applyHeadRotations(animatable, context(), partialTicks, "gHead", 0.0F);
        AzBakedModel bakedModel = context().boneCache().getBakedModel();
        // A model without one of these bones gives null here, and the matching swing below is
        // skipped instead of failing.
        AzBone leftArm = bakedModel.getBoneOrNull("gLeftArm");
        AzBone rightArm = bakedModel.getBoneOrNull("gRightArm");
        AzBone leftLeg = bakedModel.getBoneOrNull("gLeftLeg");
        AzBone rightLeg = bakedModel.getBoneOrNull("gRightLeg");
        // The walk position, taken at the partial tick so the swing is smooth between ticks, sets
        // the phase of the cosine that drives every limb.
        float limbSwing = animatable.walkAnimation.position(partialTicks) * 0.6662F;
        // The walk speed sets how wide the swing is. While standing still the speed is zero, so
        // all four rotations come out as zero.
        float limbSwingAmount = animatable.walkAnimation.speed() * 0.9F;
        // Arms and legs swing in opposite pairs; the legs 1.4 times as far as the arms.
        if (leftArm != null) leftArm.setRotX(Mth.cos(limbSwing) * limbSwingAmount);
        // Adding PI flips the cosine's sign. Worked example: with a phase of 0 and an amount of
        // 0.5, the left arm gets 0.5 rad, the right arm −0.5, the left leg −0.7 and the right leg
        // 0.7.
        if (rightArm != null) rightArm.setRotX(Mth.cos(limbSwing + Mth.PI) * limbSwingAmount);
        if (leftLeg != null) leftLeg.setRotX(Mth.cos(limbSwing + Mth.PI) * 1.4F * limbSwingAmount);
        if (rightLeg != null) rightLeg.setRotX(Mth.cos(limbSwing) * 1.4F * limbSwingAmount);
    }
}
