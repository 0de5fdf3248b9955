/*
 * Item renderer for the vaporizer that keeps the vaporizer geo model fixed and takes the texture
 * name from the caller, so textured variants reuse one model.
 */
package com.sytenia.client.render.item;

import com.blib.api.client.render.v1.item.AzItemRenderer;
import com.blib.api.client.render.v1.item.AzItemRendererConfig;
import com.sytenia.HumanResources;

public class VaporizerItemRenderer extends AzItemRenderer {

    /**
     * textureName is resolved as a block texture location, and the model location stays the same
     * whatever name is passed.
     */
    public VaporizerItemRenderer(String textureName) {
        super(AzItemRendererConfig.builder(
                        HumanResources.blockGeoModelLocation("vaporizer"),
                        HumanResources.blockTextureLocation(textureName)
                )
                .useNewOffset(true)
                .build());
    }

}
