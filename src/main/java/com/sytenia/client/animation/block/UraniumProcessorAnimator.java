/*
 * Sets up animation for the uranium processor with three tracks, lid, rotor and screen, all
 * reading one animation resource. It is typed on the general ElectricMachineBlockEntity, so any
 * electric machine entity satisfies its generic bounds.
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

public class UraniumProcessorAnimator extends AzBlockAnimator<ElectricMachineBlockEntity> {

    /**
     * Built once from the name uranium_processor; every call returns this same location.
     */
    private static final ResourceLocation ANIMATIONS = HumanResources.blockAnimationLocation("uranium_processor");

    /**
     * The track names are public constants, so other code can start or stop a specific track
     * without repeating the strings; registerTracks adds them in the order lid, rotor, screen.
     */
    public static final String LID_TRACK = "lid";
    public static final String ROTOR_TRACK = "rotor";
    public static final String SCREEN_TRACK = "screen";

    public UraniumProcessorAnimator() {
        super(AzAnimatorConfig.defaultConfig());
    }

    @Override
    public void registerTracks(AzAnimationTrackContainer<ElectricMachineBlockEntity> container) {
        container.add(AzAnimationTrack.builder(this, LID_TRACK).build());
        container.add(AzAnimationTrack.builder(this, ROTOR_TRACK).build());
        container.add(AzAnimationTrack.builder(this, SCREEN_TRACK).build());
    }

    @Override
    public @NotNull ResourceLocation getAnimationLocation(ElectricMachineBlockEntity animatable) {
        return ANIMATIONS;
    }
}
