package com.sytenia.client.render.item;

import com.blib.api.client.render.v1.item.AzItemRenderer;
import com.blib.api.client.render.v1.item.AzItemRendererConfig;
import com.sytenia.HumanResources;

/**
 * Item renderer for the gene splicer, with the texture chosen per edition.
 */
public class GeneSplicerItemRenderer extends AzItemRenderer {

    public GeneSplicerItemRenderer(String texture) {
        // The model is always the item geo model for this machine. The texture argument is
        // resolved as a block texture name.
        super(AzItemRendererConfig.builder(
                        HumanResources.itemGeoModelLocation("gene_splicer"),
                        HumanResources.blockTextureLocation(texture))
                .useNewOffset(true)
                .build());
    }
}
