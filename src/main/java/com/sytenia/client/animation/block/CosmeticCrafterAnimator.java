/*
 * Sets up animation for the cosmetic crafter block, using the default animator config, one track
 * and a single shared animation resource.
 */
package com.sytenia.client.animation.block;

import com.blib.api.client.animation.v1.animator.AzAnimatorConfig;
import com.blib.api.client.animation.v1.animator.AzBlockAnimator;
import com.blib.api.client.animation.v1.track.AzAnimationTrack;
import com.blib.api.client.animation.v1.track.AzAnimationTrackContainer;
import com.sytenia.HumanResources;
import com.sytenia.common.gameplay.cosmetic.CosmeticCrafterBlockEntity;

import net.minecraft.resources.ResourceLocation;

import org.jetbrains.annotations.NotNull;

public class CosmeticCrafterAnimator extends AzBlockAnimator<CosmeticCrafterBlockEntity> {

    /**
     * Built once from the name cosmetic_crafter and reused for every crafter.
     */
    private static final ResourceLocation ANIMATIONS = HumanResources.blockAnimationLocation("cosmetic_crafter");

    public CosmeticCrafterAnimator() {
        super(AzAnimatorConfig.defaultConfig());
    }

    @Override
    public void registerTracks(AzAnimationTrackContainer<CosmeticCrafterBlockEntity> tracks) {
        // Only one track exists, base_controller, written as a literal that callers must match
        // exactly.
        tracks.add(AzAnimationTrack.builder(this, "base_controller").build());
    }

    @Override
    public @NotNull ResourceLocation getAnimationLocation(CosmeticCrafterBlockEntity animatable) {
        return ANIMATIONS;
    }
}
