/*
 * Armor renderer that pairs a geologist-specific geo model with a geologist texture. Both are
 * resolved through HumanResources.location and passed to a default-built config with no other
 * options.
 */
package com.sytenia.client.render.armor;

import com.blib.api.client.render.v1.armor.AzArmorRenderer;
import com.blib.api.client.render.v1.armor.AzArmorRendererConfig;
import com.sytenia.HumanResources;

import net.minecraft.resources.ResourceLocation;

/**
 * Client renderer for the Geologist's profession armor.
 */
public class GeologistArmorRenderer extends AzArmorRenderer {
    /**
     * This points at a model file dedicated to this profession rather than a shared one.
     */
    private static final ResourceLocation MODEL =
            HumanResources.location("geo/entity/armor/geologist_armor.geo.json");
    private static final ResourceLocation TEXTURE =
            HumanResources.location("textures/entity/colonist/profession/geologist_armor.png");

    public GeologistArmorRenderer() {
        super(AzArmorRendererConfig.builder(MODEL, TEXTURE).build());
    }
}
