/*
 * Renders the M42A3 sniper rifle through the muzzled-gun base renderer, with its own animator and
 * with animation limited by display context.
 */
package com.sytenia.client.render.item.gun.muzzled.impl;

import com.sytenia.client.animation.item.M42A3SniperRifleAnimator;
import com.sytenia.client.render.item.gun.muzzled.MuzzledGunItemRenderer;

import net.minecraft.world.item.ItemDisplayContext;

public class M42A3SniperRifleItemRenderer extends MuzzledGunItemRenderer {
    public M42A3SniperRifleItemRenderer(final String modelId) {
        // The predicate returns false for both GUI and FIXED contexts, so item frames are excluded
        // as well as the GUI context that is disabled explicitly.
        super(modelId, builder -> builder
                .disableAnimationInContexts(ItemDisplayContext.GUI)
                .setShouldAnimateInContext(ctx -> ctx != ItemDisplayContext.GUI && ctx != ItemDisplayContext.FIXED)
                .setAnimatorProvider(M42A3SniperRifleAnimator::new));
    }
}
