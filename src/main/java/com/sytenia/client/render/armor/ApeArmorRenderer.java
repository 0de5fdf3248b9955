package com.sytenia.client.render.armor;

import com.blib.api.client.render.v1.armor.AzArmorRendererConfig;
import com.sytenia.HumanResources;

import net.minecraft.resources.ResourceLocation;

/**
 * Client renderer for the Ape suit, with its own geo model and texture.
 */
public class ApeArmorRenderer extends AzPatchedArmorRenderer {
    /**
     * NAME feeds both the model and the texture helper, so renaming it moves both paths together.
     */
    private static final String NAME = "ape";
    private static final ResourceLocation MODEL = HumanResources.armorGeoModelLocation(NAME);
    private static final ResourceLocation TEXTURE = HumanResources.armorTextureLocation(NAME);

    public ApeArmorRenderer() {
        super(AzArmorRendererConfig.builder(MODEL, TEXTURE).build());
    }
}
