package com.sytenia.client.render.layer.human;

import com.sytenia.common.gameplay.entity.living.human.AbstractHuman;

import net.minecraft.resources.ResourceLocation;

/**
 * The human's beard (none when the feature manager gives none), tinted with its hair colour.
 */
public class HumanBeardLayer<T extends AbstractHuman> extends HumanFeatureLayer<T> {

    @Override
    protected ResourceLocation texture(T human) {
        return human.getHumanFeatureManager().getBeardTextureOrNull();
    }

    @Override
    protected int tint(T human) {
        return human.hairColor.get();
    }
}
