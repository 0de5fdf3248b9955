package com.sytenia.client.render.armor;

import com.blib.api.client.render.v1.armor.AzArmorRenderer;
import com.blib.api.client.render.v1.armor.AzArmorRendererConfig;
import com.sytenia.HumanResources;

import net.minecraft.resources.ResourceLocation;

/**
 * Client renderer for the Electrician's profession armor: the shared colonist work-armor model with
 * its own texture.
 */
public class ElectricianArmorRenderer extends AzArmorRenderer {
    /**
     * This model is shared with other colonist work armor, so only the texture is specific to this
     * profession.
     */
    private static final ResourceLocation MODEL =
            HumanResources.location("geo/entity/armor/colonist_work_armor.geo.json");
    private static final ResourceLocation TEXTURE =
            HumanResources.location("textures/entity/colonist/profession/electrician_armor.png");

    public ElectricianArmorRenderer() {
        super(AzArmorRendererConfig.builder(MODEL, TEXTURE).build());
    }
}
