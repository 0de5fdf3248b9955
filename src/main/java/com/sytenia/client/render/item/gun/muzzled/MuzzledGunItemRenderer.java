package com.sytenia.client.render.item.gun.muzzled;

import com.blib.api.client.render.v1.item.AzItemRenderer;
import com.blib.api.client.render.v1.item.AzItemRendererConfig;
import com.sytenia.HumanResources;

import java.util.function.UnaryOperator;

/**
 * Common base of the rifle renderers: the model and texture named by the model id, drawn with the
 * new item offset; each rifle adds its animator (and where it animates) through the customizer.
 */
public class MuzzledGunItemRenderer extends AzItemRenderer {

    public MuzzledGunItemRenderer(final String modelId, final UnaryOperator<AzItemRendererConfig.Builder> customizer) {
        super(customizer.apply(AzItemRendererConfig.builder(
                        HumanResources.itemGeoModelLocation(modelId),
                        HumanResources.itemTextureLocation(modelId))
                .useNewOffset(true))
                .build());
    }
}
