/*
 * Sets up animation for the gene splicer block, using the default animator config, one
 * base_controller track and a single fixed animation resource.
 */
package com.sytenia.client.animation.block;

import com.blib.api.client.animation.v1.animator.AzAnimatorConfig;
import com.blib.api.client.animation.v1.animator.AzBlockAnimator;
import com.blib.api.client.animation.v1.track.AzAnimationTrack;
import com.blib.api.client.animation.v1.track.AzAnimationTrackContainer;
import com.sytenia.HumanResources;
import com.sytenia.common.gameplay.gene.machine.splicer.GeneSplicerBlockEntity;

import net.minecraft.resources.ResourceLocation;

import org.jetbrains.annotations.NotNull;

public class GeneSplicerAnimator extends AzBlockAnimator<GeneSplicerBlockEntity> {

    /**
     * Computed once from the name gene_splicer when the class loads.
     */
    private static final ResourceLocation ANIMATIONS = HumanResources.blockAnimationLocation("gene_splicer");

    public GeneSplicerAnimator() {
        super(AzAnimatorConfig.defaultConfig());
    }

    @Override
    public void registerTracks(AzAnimationTrackContainer<GeneSplicerBlockEntity> container) {
        // Only base_controller is registered; it is a literal, so code that plays splicer
        // animations has to use the same string.
        container.add(AzAnimationTrack.builder(this, "base_controller").build());
    }

    @Override
    public @NotNull ResourceLocation getAnimationLocation(GeneSplicerBlockEntity animatable) {
        return ANIMATIONS;
    }
}
