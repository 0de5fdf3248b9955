/*
 * Holds the key of the commissary point-of-interest type, built once at class load by create()
 * under the point of interest registry through the mod's resource helper.
 */
package com.sytenia.common.registry.key;

import com.sytenia.Human;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.ai.village.poi.PoiType;

/**
 * PoiType keys in the mod's namespace.
 */
public final class HumanVillagerPoiKeys {

    public static final ResourceKey<PoiType> COMMISSARY_POI_KEY = create("commissary_poi");

    private static ResourceKey<PoiType> create(String name) {
        return Human.MOD.resources().createKey(Registries.POINT_OF_INTEREST_TYPE, name);
    }

    private HumanVillagerPoiKeys() {}
}
