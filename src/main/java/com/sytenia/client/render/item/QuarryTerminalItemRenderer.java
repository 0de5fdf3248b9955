/*
 * Supplies an item renderer whose geo model is fixed to the quarry_terminal block model, while the
 * texture is picked by QuarryTerminalRenderer.itemTexture from the given edition.
 */
package com.sytenia.client.render.item;

import com.blib.api.client.render.v1.item.AzItemRenderer;
import com.blib.api.client.render.v1.item.AzItemRendererConfig;
import com.sytenia.HumanResources;
import com.sytenia.client.render.block.QuarryTerminalRenderer;
import com.sytenia.common.gameplay.quarry.QuarryEdition;

/** Item render of the quarry terminal model, textured per edition. */
public class QuarryTerminalItemRenderer extends AzItemRenderer {

    /**
     * Texture selection is delegated to the block renderer class, so a change to its per-edition
     * mapping also changes how the item looks.
     */
    public QuarryTerminalItemRenderer(QuarryEdition edition) {
        super(AzItemRendererConfig.builder(
                HumanResources.blockGeoModelLocation("quarry_terminal"),
                QuarryTerminalRenderer.itemTexture(edition)
        ).useNewOffset(true).build());
    }
}
