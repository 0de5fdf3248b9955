/*
 * Generates point-of-interest type tags for Fabric data generation, adding the commissary POI to
 * the vanilla tag of job sites that villagers can claim; the parent provider resolves entries
 * against the registries future passed to the constructor.
 */
package com.sytenia.fabric.data.tag;

import com.sytenia.common.registry.key.HumanVillagerPoiKeys;

import java.util.concurrent.CompletableFuture;

import net.fabricmc.fabric.api.datagen.v1.FabricDataOutput;
import net.fabricmc.fabric.api.datagen.v1.provider.FabricTagProvider;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.Registries;
import net.minecraft.tags.PoiTypeTags;
import net.minecraft.world.entity.ai.village.poi.PoiType;

public class HumanPoiTagProvider extends FabricTagProvider<PoiType> {
    public HumanPoiTagProvider(FabricDataOutput output, CompletableFuture<HolderLookup.Provider> registriesFuture) {
        super(output, Registries.POINT_OF_INTEREST_TYPE, registriesFuture);
    }

    @Override
    protected void addTags(HolderLookup.Provider arg) {
        // Added as an optional entry, so the generated tag still loads when the commissary key is
        // absent from the registry.
        this.getOrCreateTagBuilder(PoiTypeTags.ACQUIRABLE_JOB_SITE)
                .addOptional(HumanVillagerPoiKeys.COMMISSARY_POI_KEY);
    }
}
