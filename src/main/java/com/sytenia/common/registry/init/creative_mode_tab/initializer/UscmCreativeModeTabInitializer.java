/*
 * Fills the USCM creative-mode tab in this order: the faction license, every block in
 * HumanUscmBlocks.ALL, the block of each entry in SHAPES, the USCM variants of the shared
 * machines, then the USCM crates and decor items. The collections are walked each time the
 * consumer runs, so blocks, shapes, crates or decor items added to them show up without changes
 * here.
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
import com.sytenia.common.registry.init.block.HumanUscmBlocks;

import java.util.function.Consumer;

import net.minecraft.world.item.CreativeModeTab;

public class UscmCreativeModeTabInitializer {
    public static final Consumer<CreativeModeTab.Output> OUTPUT_CONSUMER = output -> {
        CreativeModeTabUtil.accept(output, HumanFabrication.USCM_FACTION_LICENSE);
        HumanUscmBlocks.ALL.forEach(block -> CreativeModeTabUtil.accept(output, block));
        // Shapes are not added themselves; only the block each one returns from block() is passed
        // on.
        HumanUscmBlocks.SHAPES.forEach(shape -> CreativeModeTabUtil.accept(output, shape.block()));
        CreativeModeTabUtil.accept(output, HumanFabrication.USCM_FABRICATOR);
        CreativeModeTabUtil.accept(output, HumanCosmetics.USCM_COSMETIC_CRAFTER);
        CreativeModeTabUtil.accept(output, HumanFabrication.USCM_DRIVE_BAY);
        CreativeModeTabUtil.accept(output, HumanBlocks.USCM_CRYOTUBE_CONTROLLER);
        CreativeModeTabUtil.accept(output, HumanVaporizer.USCM_VAPORIZER);
        CreativeModeTabUtil.accept(output, HumanDistributor.USCM_DISTRIBUTOR);
        CreativeModeTabUtil.accept(output, HumanUraniumProcessor.USCM_URANIUM_PROCESSOR);
        CreativeModeTabUtil.accept(output, HumanQuarry.USCM_QUARRY_TERMINAL);
        CreativeModeTabUtil.accept(output, HumanBlocks.USCM_FLUID_TANK);
        // ITEM_BY_TYPE holds crates of every family, and only those whose type reports
        // CrateFamily.USCM are added. They come in the order the map's forEach yields, so that
        // order depends on the map type.
        HumanCrates.ITEM_BY_TYPE.forEach((type, item) -> {
            if (type.family() == CrateFamily.USCM) {
                CreativeModeTabUtil.accept(output, item);
            }
        });
        HumanCosmetics.decorItems(CosmeticStyle.USCM).forEach(item -> CreativeModeTabUtil.accept(output, item));
    };
}
