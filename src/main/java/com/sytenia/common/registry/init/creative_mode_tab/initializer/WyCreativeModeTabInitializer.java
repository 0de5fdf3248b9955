/*
 * Fills the WY creative-mode tab the same way the USCM tab is filled, with WY entries throughout:
 * the faction license, every block in HumanWyBlocks.ALL, the block of each SHAPES entry, the WY
 * machine variants, then the WY crates and decor items. Because the collections are walked on
 * every run, new entries in them appear here without edits.
 */
package com.sytenia.common.registry.init.creative_mode_tab.initializer;

import com.sytenia.common.gameplay.cosmetic.CosmeticStyle;
import com.sytenia.common.gameplay.storage.CrateFamily;
import com.sytenia.common.registry.init.HumanBlocks;
import com.sytenia.common.registry.init.HumanCosmetics;
import com.sytenia.common.registry.init.HumanCrates;
import com.sytenia.common.registry.init.HumanDistributor;
import com.sytenia.common.registry.init.HumanFabrication;
import com.sytenia.common.registry.init.HumanQuarry;
import com.sytenia.common.registry.init.HumanUraniumProcessor;
import com.sytenia.common.registry.init.HumanVaporizer;
import com.sytenia.common.registry.init.block.HumanWyBlocks;

import java.util.function.Consumer;

import net.minecraft.world.item.CreativeModeTab;

public class WyCreativeModeTabInitializer {
    public static final Consumer<CreativeModeTab.Output> OUTPUT_CONSUMER = output -> {
        CreativeModeTabUtil.accept(output, HumanFabrication.WY_FACTION_LICENSE);
        HumanWyBlocks.ALL.forEach(block -> CreativeModeTabUtil.accept(output, block));
        // As in the USCM tab, only the block each shape returns is added, not the shape itself.
        HumanWyBlocks.SHAPES.forEach(shape -> CreativeModeTabUtil.accept(output, shape.block()));
        CreativeModeTabUtil.accept(output, HumanFabrication.WY_FABRICATOR);
        CreativeModeTabUtil.accept(output, HumanCosmetics.WY_COSMETIC_CRAFTER);
        CreativeModeTabUtil.accept(output, HumanFabrication.WY_DRIVE_BAY);
        CreativeModeTabUtil.accept(output, HumanBlocks.WY_CRYOTUBE_CONTROLLER);
        CreativeModeTabUtil.accept(output, HumanVaporizer.WY_VAPORIZER);
        CreativeModeTabUtil.accept(output, HumanDistributor.WY_DISTRIBUTOR);
        CreativeModeTabUtil.accept(output, HumanUraniumProcessor.WY_URANIUM_PROCESSOR);
        CreativeModeTabUtil.accept(output, HumanQuarry.WY_QUARRY_TERMINAL);
        CreativeModeTabUtil.accept(output, HumanBlocks.WY_FLUID_TANK);
        // Only crates whose type reports CrateFamily.WY pass the filter, in the order the map's
        // forEach yields them; crates of the other families are skipped.
        HumanCrates.ITEM_BY_TYPE.forEach((type, item) -> {
            if (type.family() == CrateFamily.WY) {
                CreativeModeTabUtil.accept(output, item);
            }
        });
        HumanCosmetics.decorItems(CosmeticStyle.WY).forEach(item -> CreativeModeTabUtil.accept(output, item));
    };
}
