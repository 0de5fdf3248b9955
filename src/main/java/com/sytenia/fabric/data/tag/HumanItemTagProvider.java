package com.sytenia.fabric.data.tag;

import com.sytenia.common.gameplay.fabrication.FabricatorPlanner;
import com.sytenia.common.registry.init.item.HumanItems;
import com.sytenia.compatibility.HumanCommonItemTags;

import java.util.concurrent.CompletableFuture;

import net.fabricmc.fabric.api.datagen.v1.FabricDataOutput;
import net.fabricmc.fabric.api.datagen.v1.provider.FabricTagProvider;
import net.minecraft.core.HolderLookup;

/**
 * Item tags: the shared "c" material tags that the mod's own materials join, and the fabricator's raw materials.
 */
public class HumanItemTagProvider extends FabricTagProvider.ItemTagProvider {
    public HumanItemTagProvider(FabricDataOutput output, CompletableFuture<HolderLookup.Provider> registries) {
        super(output, registries);
    }

    @Override
    protected void addTags(HolderLookup.Provider registries) {
        getOrCreateTagBuilder(HumanCommonItemTags.INGOTS_BRASS).add(HumanItems.BRASS_INGOT.get());
        getOrCreateTagBuilder(HumanCommonItemTags.INGOTS_STEEL).add(HumanItems.STEEL_INGOT.get());
        getOrCreateTagBuilder(HumanCommonItemTags.SILICON).add(HumanItems.SILICON.get());
        getOrCreateTagBuilder(HumanCommonItemTags.RUBBER).add(HumanItems.RUBBER_GLOBULE.get());
        getOrCreateTagBuilder(HumanCommonItemTags.LATEX).add(HumanItems.LATEX_SHEET.get());
        // Raw materials that recipes also unpack from their storage blocks: the fabricator's planner takes
        // them as they are and never makes them back out of the block.
        getOrCreateTagBuilder(FabricatorPlanner.RAW).add(HumanItems.RUBBER_GLOBULE.get(), HumanItems.LATEX_SHEET.get());
    }
}
