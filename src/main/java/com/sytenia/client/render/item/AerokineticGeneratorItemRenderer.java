/*
 * Item renderer for the aerokinetic generator, built once in the constructor from the block geo
 * model and block texture locations that HumanResources resolves for a single name.
 */
package com.sytenia.client.render.item;

import com.blib.api.client.render.v1.item.AzItemRenderer;
import com.blib.api.client.render.v1.item.AzItemRendererConfig;
import com.sytenia.HumanResources;

public class AerokineticGeneratorItemRenderer extends AzItemRenderer {

    /**
     * Key for both the model and the texture lookup, so changing it moves both paths together.
     */
    public static final String NAME = "aerokinetic_generator";

    public AerokineticGeneratorItemRenderer() {
        super(AzItemRendererConfig.builder(
                        HumanResources.blockGeoModelLocation(NAME),
                        HumanResources.blockTextureLocation(NAME)
                )
                .useNewOffset(true)
                .build());
    }
}
