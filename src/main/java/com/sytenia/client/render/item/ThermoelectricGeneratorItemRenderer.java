/*
 * Item renderer for the thermoelectric generator, configured in the constructor from the block geo
 * model and block texture locations that HumanResources resolves for the one name in NAME.
 */
package com.sytenia.client.render.item;

import com.blib.api.client.render.v1.item.AzItemRenderer;
import com.blib.api.client.render.v1.item.AzItemRendererConfig;
import com.sytenia.HumanResources;

public class ThermoelectricGeneratorItemRenderer extends AzItemRenderer {

    /**
     * Shared key for the model and texture lookups, so a rename has to match both asset paths.
     */
    public static final String NAME = "thermoelectric_generator";

    public ThermoelectricGeneratorItemRenderer() {
        super(AzItemRendererConfig.builder(
                        HumanResources.blockGeoModelLocation(NAME),
                        HumanResources.blockTextureLocation(NAME)
                )
                .useNewOffset(true)
                .build());
    }
}
