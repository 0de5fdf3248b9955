/*
 * Item renderer for the charging hub: its constructor hands the parent a config whose model and
 * texture locations both come from NAME, with the new offset enabled.
 */
package com.sytenia.client.render.item;

import com.blib.api.client.render.v1.item.AzItemRenderer;
import com.blib.api.client.render.v1.item.AzItemRendererConfig;
import com.sytenia.HumanResources;

public class ChargingHubItemRenderer extends AzItemRenderer {

    public static final String NAME = "charging_hub";

    public ChargingHubItemRenderer() {
        super(AzItemRendererConfig.builder(
                HumanResources.blockGeoModelLocation(NAME),
                HumanResources.blockTextureLocation(NAME)
        ).useNewOffset(true).build());
    }
}
