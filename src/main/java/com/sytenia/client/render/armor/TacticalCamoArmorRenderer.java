package com.sytenia.client.render.armor;

import com.blib.api.client.render.v1.armor.AzArmorRenderer;
import com.blib.api.client.render.v1.armor.AzArmorRendererConfig;
import com.sytenia.HumanResources;

import net.minecraft.resources.ResourceLocation;

/**
 * Client renderer for the camouflage tactical suit — the same Tactical body-model as
 * {@link TacticalArmorRenderer} with a camo texture. It has its own renderer because each renderer
 * is built with a single texture.
 */
public class TacticalCamoArmorRenderer extends AzArmorRenderer {
    /**
     * NAME matches TacticalArmorRenderer so the same model is loaded. The texture name is passed
     * separately and does not follow NAME.
     */
    private static final String NAME = "tactical";
    private static final ResourceLocation MODEL = HumanResources.armorGeoModelLocation(NAME);
    private static final ResourceLocation TEXTURE = HumanResources.armorTextureLocation("tactical_camo");

    public TacticalCamoArmorRenderer() {
        super(AzArmorRendererConfig.builder(MODEL, TEXTURE).build());
    }
}
