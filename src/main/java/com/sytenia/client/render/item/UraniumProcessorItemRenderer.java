package com.sytenia.client.render.item;

import com.blib.api.client.render.v1.item.AzItemRenderer;
import com.blib.api.client.render.v1.item.AzItemRendererConfig;
import com.sytenia.HumanResources;

/**
 * Item renderer for the uranium processor: one shared block geo model with the
 * texture chosen by the caller.
 */
public class UraniumProcessorItemRenderer extends AzItemRenderer {

    public UraniumProcessorItemRenderer(String texture) {
        // The model is always the block geo model, while the texture argument is resolved as a
        // block texture name. Each variant differs only by texture.
        super(AzItemRendererConfig.builder(
                        HumanResources.blockGeoModelLocation("uranium_processor"),
                        HumanResources.blockTextureLocation(texture))
                .useNewOffset(true)
                .build());
    }
}
