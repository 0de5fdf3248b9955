/*
 * Supplies the hair texture and hair colour that the shared feature pass draws over the model.
 */
package com.sytenia.client.render.layer.human;

import com.sytenia.common.gameplay.entity.living.human.AbstractHuman;

import net.minecraft.resources.ResourceLocation;

/**
 * The human's hair, tinted with its hair colour.
 */
public class HumanHairLayer<T extends AbstractHuman> extends HumanFeatureLayer<T> {

    @Override
    protected ResourceLocation texture(T human) {
        // If this returned null, the base layer would skip the pass.
        return human.getHumanFeatureManager().getHairTexture();
    }

    @Override
    protected int tint(T human) {
        // The same colour the beard layer uses, so hair and beard match.
        return human.hairColor.get();
    }
}
