/*
 * Sets up animation for the gene separator block with default animator settings and three tracks,
 * lid, rotor and screen, in place of a single base_controller track, all reading one animation
 * resource.
 */
package com.sytenia.client.animation.block;

import com.blib.api.client.animation.v1.animator.AzAnimatorConfig;
import com.blib.api.client.animation.v1.animator.AzBlockAnimator;
import com.blib.api.client.animation.v1.track.AzAnimationTrack;
import com.blib.api.client.animation.v1.track.AzAnimationTrackContainer;
import com.sytenia.HumanResources;
import com.sytenia.common.gameplay.gene.machine.separator.GeneSeparatorBlockEntity;

import net.minecraft.resources.ResourceLocation;

import org.jetbrains.annotations.NotNull;

public class GeneSeparatorAnimator extends AzBlockAnimator<GeneSeparatorBlockEntity> {

    /**
     * Resolved once from the name gene_separator and shared by every separator.
     */
    private static final ResourceLocation ANIMATIONS = HumanResources.blockAnimationLocation("gene_separator");

    public GeneSeparatorAnimator() {
        super(AzAnimatorConfig.defaultConfig());
    }

    @Override
    public void registerTracks(AzAnimationTrackContainer<GeneSeparatorBlockEntity> container) {
        // These are the same three names the uranium processor exposes as constants, but here they
        // are literals, so callers cannot reference them through this class.
        container.add(AzAnimationTrack.builder(this, "lid").build());
        container.add(AzAnimationTrack.builder(this, "rotor").build());
        container.add(AzAnimationTrack.builder(this, "screen").build());
    }

    @Override
    public @NotNull ResourceLocation getAnimationLocation(GeneSeparatorBlockEntity animatable) {
        return ANIMATIONS;
    }
}
