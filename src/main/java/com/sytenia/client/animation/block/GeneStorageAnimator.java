/*
 * Sets up animation for the gene storage block, with default animator settings, a single
 * base_controller track and one shared animation resource.
 */
package com.sytenia.client.animation.block;

import com.blib.api.client.animation.v1.animator.AzAnimatorConfig;
import com.blib.api.client.animation.v1.animator.AzBlockAnimator;
import com.blib.api.client.animation.v1.track.AzAnimationTrack;
import com.blib.api.client.animation.v1.track.AzAnimationTrackContainer;
import com.sytenia.HumanResources;
import com.sytenia.common.gameplay.gene.machine.storage.GeneStorageBlockEntity;

import net.minecraft.resources.ResourceLocation;

import org.jetbrains.annotations.NotNull;

public class GeneStorageAnimator extends AzBlockAnimator<GeneStorageBlockEntity> {

    /**
     * Resolved once from the name gene_storage and reused for every storage block.
     */
    private static final ResourceLocation ANIMATIONS = HumanResources.blockAnimationLocation("gene_storage");

    public GeneStorageAnimator() {
        super(AzAnimatorConfig.defaultConfig());
    }

    @Override
    public void registerTracks(AzAnimationTrackContainer<GeneStorageBlockEntity> container) {
        // The single track name is written inline, so any code that drives it has to spell
        // base_controller exactly.
        container.add(AzAnimationTrack.builder(this, "base_controller").build());
    }

    @Override
    public @NotNull ResourceLocation getAnimationLocation(GeneStorageBlockEntity animatable) {
        return ANIMATIONS;
    }
}
