/*
 * Sets up animation for the aerokinetic generator block with default animator settings, a single
 * track and one fixed animation resource.
 */
package com.sytenia.client.animation.block;

import com.blib.api.client.animation.v1.animator.AzAnimatorConfig;
import com.blib.api.client.animation.v1.animator.AzBlockAnimator;
import com.blib.api.client.animation.v1.track.AzAnimationTrack;
import com.blib.api.client.animation.v1.track.AzAnimationTrackContainer;
import com.sytenia.HumanResources;
import com.sytenia.common.gameplay.block.entity.power.impl.AerokineticGeneratorBlockEntity;

import net.minecraft.resources.ResourceLocation;

import org.jetbrains.annotations.NotNull;

public class AerokineticGeneratorAnimator extends AzBlockAnimator<AerokineticGeneratorBlockEntity> {

    /**
     * Resolved once, when the class loads, from the name aerokinetic_generator; every call to
     * getAnimationLocation returns this same instance.
     */
    private static final ResourceLocation ANIMATIONS = HumanResources.blockAnimationLocation("aerokinetic_generator");

    public AerokineticGeneratorAnimator() {
        super(AzAnimatorConfig.defaultConfig());
    }

    @Override
    public void registerTracks(AzAnimationTrackContainer<AerokineticGeneratorBlockEntity> animationControllerContainer) {
        // Adds one track named base_controller; the name is a bare literal, so any code that
        // drives this track has to use the exact same spelling.
        animationControllerContainer.add(AzAnimationTrack.builder(this, "base_controller").build());
    }

    @Override
    public @NotNull ResourceLocation getAnimationLocation(AerokineticGeneratorBlockEntity animatable) {
        return ANIMATIONS;
    }
}
