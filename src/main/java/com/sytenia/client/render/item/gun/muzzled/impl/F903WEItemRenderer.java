/*
 * Renders the F903WE gun through the muzzled-gun base renderer, adding only F903WEAnimator as its
 * animator provider.
 */
package com.sytenia.client.render.item.gun.muzzled.impl;

import com.sytenia.client.animation.item.F903WEAnimator;
import com.sytenia.client.render.item.gun.muzzled.MuzzledGunItemRenderer;

public class F903WEItemRenderer extends MuzzledGunItemRenderer {
    public F903WEItemRenderer(final String modelId) {
        super(modelId, builder -> builder.setAnimatorProvider(F903WEAnimator::new));
    }
}
