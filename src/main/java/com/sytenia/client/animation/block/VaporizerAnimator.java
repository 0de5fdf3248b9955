/*
 * Sets up animation for the vaporizer with one track and a single fixed animation resource. It is
 * typed on the general ElectricMachineBlockEntity rather than on a vaporizer-specific entity.
 */
package com.sytenia.client.animation.block;

import com.blib.api.client.animation.v1.animator.AzAnimatorConfig;
import com.blib.api.client.animation.v1.animator.AzBlockAnimator;
import com.blib.api.client.animation.v1.track.AzAnimationTrack;
import com.blib.api.client.animation.v1.track.AzAnimationTrackContainer;
import com.sytenia.HumanResources;
import com.sytenia.common.gameplay.block.entity.machine.ElectricMachineBlockEntity;

import net.minecraft.resources.ResourceLocation;

import org.jetbrains.annotations.NotNull;

public class VaporizerAnimator extends AzBlockAnimator<ElectricMachineBlockEntity> {

    /**
     * Resolved once from the name vaporizer when the class loads.
     */
    private static final ResourceLocation ANIMATIONS = HumanResources.blockAnimationLocation("vaporizer");

    /**
     * Public so other code can name the track through this constant; its value is base_controller,
     * the same name other animators write inline.
     */
    public static final String TRACK = "base_controller";

    public VaporizerAnimator() {
        super(AzAnimatorConfig.defaultConfig());
    }

    @Override
    public void registerTracks(AzAnimationTrackContainer<ElectricMachineBlockEntity> tracks) {
        tracks.add(AzAnimationTrack.builder(this, TRACK).build());
    }

    @Override
    public @NotNull ResourceLocation getAnimationLocation(ElectricMachineBlockEntity animatable) {
        return ANIMATIONS;
    }
}
