/*
 * Supplies only a texture for the shared feature pass, with no colour of its own.
 */
package com.sytenia.client.render.layer.human;

import com.sytenia.common.gameplay.entity.living.human.AbstractHuman;

import net.minecraft.resources.ResourceLocation;

/**
 * The human's outfit, drawn in its own colours.
 */
public class HumanOutfitLayer<T extends AbstractHuman> extends HumanFeatureLayer<T> {

    /**
     * Without a tint override, the base layer's white colour leaves the texture unchanged.
     */
    @Override
    protected ResourceLocation texture(T human) {
        return human.getHumanFeatureManager().getOutfitTexture();
    }
}
