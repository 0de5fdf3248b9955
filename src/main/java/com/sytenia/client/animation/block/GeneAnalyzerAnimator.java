/*
 * Sets up animation for the gene analyzer block with default animator settings and two tracks,
 * base_controller and dna, both reading one fixed animation resource.
 */
package com.sytenia.client.animation.block;

import com.blib.api.client.animation.v1.animator.AzAnimatorConfig;
import com.blib.api.client.animation.v1.animator.AzBlockAnimator;
import com.blib.api.client.animation.v1.track.AzAnimationTrack;
import com.blib.api.client.animation.v1.track.AzAnimationTrackContainer;
import com.sytenia.HumanResources;
import com.sytenia.common.gameplay.gene.machine.analyzer.GeneAnalyzerBlockEntity;

import net.minecraft.resources.ResourceLocation;

import org.jetbrains.annotations.NotNull;

public class GeneAnalyzerAnimator extends AzBlockAnimator<GeneAnalyzerBlockEntity> {

    /**
     * Resolved once from the name gene_analyzer and shared by every analyzer.
     */
    private static final ResourceLocation ANIMATIONS = HumanResources.blockAnimationLocation("gene_analyzer");

    public GeneAnalyzerAnimator() {
        super(AzAnimatorConfig.defaultConfig());
    }

    @Override
    public void registerTracks(AzAnimationTrackContainer<GeneAnalyzerBlockEntity> container) {
        // The tracks are added in this order, base_controller first and dna second; both names are
        // literals that callers must spell exactly.
        container.add(AzAnimationTrack.builder(this, "base_controller").build());
        container.add(AzAnimationTrack.builder(this, "dna").build());
    }

    @Override
    public @NotNull ResourceLocation getAnimationLocation(GeneAnalyzerBlockEntity animatable) {
        return ANIMATIONS;
    }
}
