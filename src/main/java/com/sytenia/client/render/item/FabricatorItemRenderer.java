/*
 * Item renderer for the fabricator that always uses the fabricator geo model but takes its texture
 * name from the caller, so texture variants share one model.
 */
package com.sytenia.client.render.item;

import com.blib.api.client.render.v1.item.AzItemRenderer;
import com.blib.api.client.render.v1.item.AzItemRendererConfig;
import com.sytenia.HumanResources;

public class FabricatorItemRenderer extends AzItemRenderer {

    /**
     * textureName goes through the same block texture lookup as a fixed name would, for example
     * "fabricator" resolves the same way the model name does.
     */
    public FabricatorItemRenderer(String textureName) {
        super(AzItemRendererConfig.builder(
                        HumanResources.blockGeoModelLocation("fabricator"),
                        HumanResources.blockTextureLocation(textureName)
                )
                .useNewOffset(true)
                .build());
    }
}
