/*
 * Supplies the skin texture and skin colour that the shared feature pass draws over the model.
 */
package com.sytenia.client.render.layer.human;

import com.sytenia.common.gameplay.entity.living.human.AbstractHuman;

import net.minecraft.resources.ResourceLocation;

/**
 * The human's skin, tinted with its skin colour.
 */
public class HumanSkinLayer<T extends AbstractHuman> extends HumanFeatureLayer<T> {

    @Override
    protected ResourceLocation texture(T human) {
        // If this returned null, the base layer would skip the pass.
        return human.getHumanFeatureManager().getSkinTexture();
    }

    @Override
    protected int tint(T human) {
        // The base layer keeps the low 24 bits and sets full alpha.
        return human.skinColor.get();
    }
}
