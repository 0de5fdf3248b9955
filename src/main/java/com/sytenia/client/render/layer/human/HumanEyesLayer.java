/*
 * Supplies the eyes texture and eye colour that the shared feature pass draws over the model.
 */
package com.sytenia.client.render.layer.human;

import com.sytenia.common.gameplay.entity.living.human.AbstractHuman;

import net.minecraft.resources.ResourceLocation;

/**
 * The human's eyes, tinted with its eye colour.
 */
public class HumanEyesLayer<T extends AbstractHuman> extends HumanFeatureLayer<T> {

    @Override
    protected ResourceLocation texture(T human) {
        // If this returned null, the base layer would skip the pass.
        return human.getHumanFeatureManager().getEyesTexture();
    }

    @Override
    protected int tint(T human) {
        // The base layer forces full opacity by replacing the top byte.
        return human.eyeColor.get();
    }
}
