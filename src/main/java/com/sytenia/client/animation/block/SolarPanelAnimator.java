/*
 * Sets up client animation for solar panel block entities. The constructor takes the library's
 * default animator config, and registerTracks adds one track named "base_controller". Every panel
 * resolves to the same animation resource. The class only names the track and the file; choosing
 * and playing clips on that track happens outside it.
 */
package com.sytenia.client.animation.block;

import com.blib.api.client.animation.v1.animator.AzAnimatorConfig;
import com.blib.api.client.animation.v1.animator.AzBlockAnimator;
import com.blib.api.client.animation.v1.track.AzAnimationTrack;
import com.blib.api.client.animation.v1.track.AzAnimationTrackContainer;
import com.sytenia.HumanResources;
import com.sytenia.common.gameplay.block.entity.power.impl.SolarPanelBlockEntity;

import net.minecraft.resources.ResourceLocation;

import org.jetbrains.annotations.NotNull;

/**
 * Client animator for the solar panel: the one "base_controller" track over one shared animation file.
 */
public class SolarPanelAnimator extends AzBlockAnimator<SolarPanelBlockEntity> {

    /**
     * Built once per class load and returned for every panel, so two panels in different states
     * still read their clips from this one file.
     */
    private static final ResourceLocation ANIMATIONS = HumanResources.blockAnimationLocation("solar_panel");

    public SolarPanelAnimator() {
        super(AzAnimatorConfig.defaultConfig());
    }

    @Override
    public void registerTracks(AzAnimationTrackContainer<SolarPanelBlockEntity> container) {
        container.add(AzAnimationTrack.builder(this, "base_controller").build());
    }

    @Override
    public @NotNull ResourceLocation getAnimationLocation(SolarPanelBlockEntity animatable) {
        return ANIMATIONS;
    }
}
