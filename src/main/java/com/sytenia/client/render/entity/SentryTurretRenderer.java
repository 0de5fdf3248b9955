/*
 * Renders the sentry turret with one fixed geometry and a texture chosen per turret. The turret's
 * skin is passed to SentrySkins together with the default TEX path. SentryTurretAnimator animates
 * the model, and an auto-glowing layer is drawn over it.
 */
package com.sytenia.client.render.entity;

import com.blib.api.client.render.v1.entity.AzEntityRenderer;
import com.blib.api.client.render.v1.entity.AzEntityRendererConfig;
import com.blib.api.client.render.v1.layer.AzAutoGlowingLayer;
import com.sytenia.HumanResources;
import com.sytenia.client.animation.entity.SentryTurretAnimator;
import com.sytenia.client.skin.SentrySkins;
import com.sytenia.common.gameplay.entity.machine.SentryTurret;

import java.util.function.Function;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;

public class SentryTurretRenderer extends AzEntityRenderer<SentryTurret> {

    /**
     * NAME is public, and both resource paths below are built from it through the block location
     * helpers.
     */
    public static final String NAME = "sentry_turret";

    private static final ResourceLocation GEO = HumanResources.blockGeoModelLocation(NAME);
    private static final ResourceLocation TEX = HumanResources.blockTextureLocation(NAME);

    public SentryTurretRenderer(final EntityRendererProvider.Context context) {
        // The texture lambda calls getSkin for each turret it renders, so turrets can show
        // different skins from one renderer.
        super(
            AzEntityRendererConfig.builder((Function<SentryTurret, ResourceLocation>) turret -> GEO,
                    (Function<SentryTurret, ResourceLocation>) turret -> SentrySkins.texture(turret.getSkin(), TEX))
                .setAnimatorProvider(SentryTurretAnimator::new)
                .addRenderLayer(new AzAutoGlowingLayer())
                .build(),
            context
        );
    }
}
