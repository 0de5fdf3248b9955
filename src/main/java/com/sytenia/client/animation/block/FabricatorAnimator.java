/*
 * Sets up animation for the fabricator block with the default animator config, a single
 * base_controller track and one shared animation resource.
 */
package com.sytenia.client.animation.block;

import com.blib.api.client.animation.v1.animator.AzAnimatorConfig;
import com.blib.api.client.animation.v1.animator.AzBlockAnimator;
import com.blib.api.client.animation.v1.track.AzAnimationTrack;
import com.blib.api.client.animation.v1.track.AzAnimationTrackContainer;
import com.sytenia.HumanResources;
import com.sytenia.common.gameplay.fabrication.FabricatorBlockEntity;

import net.minecraft.resources.ResourceLocation;

import org.jetbrains.annotations.NotNull;

public class FabricatorAnimator extends AzBlockAnimator<FabricatorBlockEntity> {

    /**
     * Computed once from the name fabricator when the class loads.
     */
    private static final ResourceLocation ANIMATIONS = HumanResources.blockAnimationLocation("fabricator");

    public FabricatorAnimator() {
        super(AzAnimatorConfig.defaultConfig());
    }

    @Override
    public void registerTracks(AzAnimationTrackContainer<FabricatorBlockEntity> tracks) {
        // The single track name is a literal here, so code that plays fabricator animations has to
        // use base_controller verbatim.
        tracks.add(AzAnimationTrack.builder(this, "base_controller").build());
    }

    @Override
    public @NotNull ResourceLocation getAnimationLocation(FabricatorBlockEntity animatable) {
        return ANIMATIONS;
    }
}
