/*
 * Sets up animation for the hydroelectric generator block with default animator settings, one
 * track and a single fixed animation resource.
 */
package com.sytenia.client.animation.block;

import com.blib.api.client.animation.v1.animator.AzAnimatorConfig;
import com.blib.api.client.animation.v1.animator.AzBlockAnimator;
import com.blib.api.client.animation.v1.track.AzAnimationTrack;
import com.blib.api.client.animation.v1.track.AzAnimationTrackContainer;
import com.sytenia.HumanResources;
import com.sytenia.common.gameplay.block.entity.power.impl.HydroelectricGeneratorBlockEntity;

import net.minecraft.resources.ResourceLocation;

import org.jetbrains.annotations.NotNull;

public class HydroelectricGeneratorAnimator extends AzBlockAnimator<HydroelectricGeneratorBlockEntity> {

    /**
     * Resolved once, at class load, from the name hydroelectric_generator; every call to
     * getAnimationLocation returns this instance.
     */
    private static final ResourceLocation ANIMATIONS = HumanResources.blockAnimationLocation("hydroelectric_generator");

    public HydroelectricGeneratorAnimator() {
        super(AzAnimatorConfig.defaultConfig());
    }

    @Override
    public void registerTracks(AzAnimationTrackContainer<HydroelectricGeneratorBlockEntity> animationControllerContainer) {
        // Adds the one track, base_controller, as a literal, so any code that drives it must use
        // that exact name.
        animationControllerContainer.add(AzAnimationTrack.builder(this, "base_controller").build());
    }

    @Override
    public @NotNull ResourceLocation getAnimationLocation(HydroelectricGeneratorBlockEntity animatable) {
        return ANIMATIONS;
    }
}
