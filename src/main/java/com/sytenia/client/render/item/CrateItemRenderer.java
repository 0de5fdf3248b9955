/*
 * Item renderer for crates, where the model and texture locations come from the CrateType passed
 * in, so this one class serves every crate type.
 */
package com.sytenia.client.render.item;

import com.blib.api.client.render.v1.item.AzItemRenderer;
import com.blib.api.client.render.v1.item.AzItemRendererConfig;
import com.sytenia.common.gameplay.storage.CrateType;

public class CrateItemRenderer extends AzItemRenderer {

    /**
     * crateType must be non-null, because both of its location methods are called while the config
     * is being built.
     */
    public CrateItemRenderer(CrateType crateType) {
        super(AzItemRendererConfig.builder(
                        crateType.modelLocation(),
                        crateType.textureLocation())
                .useNewOffset(true)
                .build());
    }

}
