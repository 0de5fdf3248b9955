/*
 * Item renderer for the solar panel, built from the block model and texture for NAME, and the only
 * renderer in this group that also sets an explicit scale.
 */
package com.sytenia.client.render.item;

import com.blib.api.client.render.v1.item.AzItemRenderer;
import com.blib.api.client.render.v1.item.AzItemRendererConfig;
import com.sytenia.HumanResources;

public class SolarPanelItemRenderer extends AzItemRenderer {

    public static final String NAME = "solar_panel";

    public SolarPanelItemRenderer() {
        // Besides the shared model and texture setup, this config passes a scale of 0.8888889f to
        // the parent renderer.
        super(AzItemRendererConfig.builder(
                        HumanResources.blockGeoModelLocation(NAME),
                        HumanResources.blockTextureLocation(NAME)
                )
                .useNewOffset(true)
                .setScale(0.8888889f)
                .build());
    }
}
