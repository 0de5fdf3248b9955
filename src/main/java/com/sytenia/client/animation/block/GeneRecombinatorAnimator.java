/*
 * Sets up animation for the gene recombinator block, using default animator settings, one track
 * named base_controller and a single shared animation resource.
 */
package com.sytenia.client.animation.block;

import com.blib.api.client.animation.v1.animator.AzAnimatorConfig;
import com.blib.api.client.animation.v1.animator.AzBlockAnimator;
import com.blib.api.client.animation.v1.track.AzAnimationTrack;
import com.blib.api.client.animation.v1.track.AzAnimationTrackContainer;
import com.sytenia.HumanResources;
import com.sytenia.common.gameplay.gene.machine.recombinator.GeneRecombinatorBlockEntity;

import net.minecraft.resources.ResourceLocation;

import org.jetbrains.annotations.NotNull;

public class GeneRecombinatorAnimator extends AzBlockAnimator<GeneRecombinatorBlockEntity> {

    /**
     * Built once from the name gene_recombinator when the class loads.
     */
    private static final ResourceLocation ANIMATIONS = HumanResources.blockAnimationLocation("gene_recombinator");

    public GeneRecombinatorAnimator() {
        super(AzAnimatorConfig.defaultConfig());
    }

    @Override
    public void registerTracks(AzAnimationTrackContainer<GeneRecombinatorBlockEntity> container) {
        // Registers the only track, base_controller; the name is a plain literal, so code driving
        // it must match the spelling exactly.
        container.add(AzAnimationTrack.builder(this, "base_controller").build());
    }

    @Override
    public @NotNull ResourceLocation getAnimationLocation(GeneRecombinatorBlockEntity animatable) {
        return ANIMATIONS;
    }
}
