/*
 * Builds a fixed item renderer config from one name constant, computing the block model and
 * texture locations once at class initialisation for all instances.
 */
package com.sytenia.client.render.item;

import com.blib.api.client.render.v1.item.AzItemRenderer;
import com.blib.api.client.render.v1.item.AzItemRendererConfig;
import com.sytenia.HumanResources;

import net.minecraft.resources.ResourceLocation;

/**
 * Item renderer for the resonator, using the block geo model and texture.
 */
public class ResonatorItemRenderer extends AzItemRenderer {

    public static final String NAME = "resonator";

    private static final ResourceLocation MODEL = HumanResources.blockGeoModelLocation(NAME);
    private static final ResourceLocation TEXTURE = HumanResources.blockTextureLocation(NAME);

    public ResonatorItemRenderer() {
        // No render layers or bone filters are added; only the new-offset flag is set.
        super(AzItemRendererConfig.builder(MODEL, TEXTURE)
                .useNewOffset(true)
                .build());
    }
}
