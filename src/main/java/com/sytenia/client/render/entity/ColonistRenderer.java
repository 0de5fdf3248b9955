/*
 * Configures colonist rendering in the constructor. A model function picks the male or female
 * geometry for each entity, a texture function always returns one base texture, and
 * ColonistAnimator drives animation, with seven human layers stacked on top. The finished config
 * is passed to the superclass together with the provider context.
 */
package com.sytenia.client.render.entity;

import com.blib.api.client.render.v1.entity.AzEntityRenderer;
import com.blib.api.client.render.v1.entity.AzEntityRendererConfig;
import com.sytenia.HumanResources;
import com.sytenia.client.animation.entity.ColonistAnimator;
import com.sytenia.client.render.layer.human.HumanArmorLayer;
import com.sytenia.client.render.layer.human.HumanBeardLayer;
import com.sytenia.client.render.layer.human.HumanEyesLayer;
import com.sytenia.client.render.layer.human.HumanHairLayer;
import com.sytenia.client.render.layer.human.HumanItemLayer;
import com.sytenia.client.render.layer.human.HumanOutfitLayer;
import com.sytenia.client.render.layer.human.HumanSkinLayer;
import com.sytenia.common.gameplay.entity.living.human.colonist.ColonistEntity;

import java.util.function.Function;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;

public class ColonistRenderer extends AzEntityRenderer<ColonistEntity> {

    // Each sex has its own model.
    private static final ResourceLocation MALE_MODEL = HumanResources.location("geo/entity/colonist_male.geo.json");
    private static final ResourceLocation FEMALE_MODEL = HumanResources.location("geo/entity/colonist_female.geo.json");
    /**
     * The texture function ignores the entity and always returns this path, so male and female
     * colonists share one base texture.
     */
    private static final ResourceLocation BASE_TEXTURE = HumanResources.location("textures/entity/colonist/base.png");

    public ColonistRenderer(final EntityRendererProvider.Context context) {
        // The casts to Function give the method reference and the lambda an explicit target type
        // for the builder's parameters.
        super(
            AzEntityRendererConfig.builder(
                    (Function<ColonistEntity, ResourceLocation>) ColonistRenderer::getModel,
                    (Function<ColonistEntity, ResourceLocation>) entity -> BASE_TEXTURE)
                .setAnimatorProvider(ColonistAnimator::new)
                // Layers in draw order: armor, skin, eyes, hair, beard, outfit, then the held item.
                .addRenderLayer(new HumanArmorLayer<>())
                .addRenderLayer(new HumanSkinLayer<>())
                .addRenderLayer(new HumanEyesLayer<>())
                .addRenderLayer(new HumanHairLayer<>())
                .addRenderLayer(new HumanBeardLayer<>())
                .addRenderLayer(new HumanOutfitLayer<>())
                .addRenderLayer(new HumanItemLayer<>())
                .build(),
            context
        );
    }

    /** The model for this entity's sex. */
    private static ResourceLocation getModel(ColonistEntity entity) {
        // isMale is read on every model lookup, so a change to that value switches the geometry
        // the next time the model is requested.
        return entity.isMale.get() ? MALE_MODEL : FEMALE_MODEL;
    }
}
