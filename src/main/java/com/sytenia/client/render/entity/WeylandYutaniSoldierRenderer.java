/*
 * Applies the employee model and texture resources to Marine entities. It hands
 * AbstractHumanRenderer.createConfig a model function and a texture function, then adds
 * MarineAnimator and a single outfit layer to the returned config before passing it, with the
 * context, to the superclass.
 */
package com.sytenia.client.render.entity;

import com.sytenia.HumanResources;
import com.sytenia.client.animation.entity.MarineAnimator;
import com.sytenia.client.render.layer.human.HumanOutfitLayer;
import com.sytenia.common.gameplay.entity.living.human.marine.Marine;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;

/**
 * The Weyland-Yutani soldier: a per-sex employee model over the shared base texture, with the marine
 * animator and an outfit layer on top.
 */
public class WeylandYutaniSoldierRenderer extends AbstractHumanRenderer<Marine> {

    private static final ResourceLocation MALE_MODEL = HumanResources.entityGeoModelLocation("weyland_yutani_employee_male");
    private static final ResourceLocation FEMALE_MODEL = HumanResources.entityGeoModelLocation("weyland_yutani_employee_female");
    /**
     * Both sexes use this texture, because the texture function below ignores the entity.
     */
    private static final ResourceLocation BASE_TEXTURE = HumanResources.entityTextureLocation("weyland_yutani_employee/base");

    public WeylandYutaniSoldierRenderer(final EntityRendererProvider.Context context) {
        // The model function reads isMale on each lookup, so male and female soldiers get
        // different geometry from the same renderer instance.
        super(
                AbstractHumanRenderer.createConfig(entity -> entity.isMale.get() ? MALE_MODEL : FEMALE_MODEL,
                                entity -> BASE_TEXTURE)
                        .setAnimatorProvider(MarineAnimator::new)
                        .addRenderLayer(new HumanOutfitLayer<>()),
                context
        );
    }
}
