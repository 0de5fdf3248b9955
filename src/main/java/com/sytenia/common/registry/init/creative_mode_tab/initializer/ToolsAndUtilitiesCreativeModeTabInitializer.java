/*
 * Fills a creative-mode tab with manuals, geology and gene equipment, containers, buckets and
 * steel and titanium tools by handing each entry to the tab output in a fixed sequence. Most
 * entries are registry holders passed through CreativeModeTabUtil.accept. Two parts are worked out
 * each time the consumer runs. One is a filled canister for every fluid that
 * UniversalCanisterItem.canisterFluids returns. The other is the three acid buckets, added only
 * when AcidAvailability.available() is true at that moment. No state is kept between calls, so
 * every rebuild of the tab repeats both decisions.
 */
package com.sytenia.common.registry.init.creative_mode_tab.initializer;

import com.sytenia.common.gameplay.acid.AcidAvailability;
import com.sytenia.common.gameplay.item.canister.UniversalCanisterItem;
import com.sytenia.common.registry.init.HumanChemicals;
import com.sytenia.common.registry.init.HumanGeneAnalyzer;
import com.sytenia.common.registry.init.HumanGeneRecombinator;
import com.sytenia.common.registry.init.HumanGeneSeparator;
import com.sytenia.common.registry.init.HumanGeneSplicer;
import com.sytenia.common.registry.init.HumanGeneStorage;
import com.sytenia.common.registry.init.HumanGeneTubes;
import com.sytenia.common.registry.init.HumanGeneticist;
import com.sytenia.common.registry.init.HumanGeologist;
import com.sytenia.common.registry.init.HumanMachinist;
import com.sytenia.common.registry.init.HumanManuals;
import com.sytenia.common.registry.init.item.HumanItems;

import java.util.function.Consumer;

import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.level.material.Fluid;

public class ToolsAndUtilitiesCreativeModeTabInitializer {
    /**
     * Invoked with the tab's output; everything below is added to it in written order.
     */
    public static final Consumer<CreativeModeTab.Output> OUTPUT_CONSUMER = output -> {
        CreativeModeTabUtil.accept(output, HumanManuals.BUILDING_BETTER_WORLDS_1);
        CreativeModeTabUtil.accept(output, HumanManuals.BUILDING_BETTER_WORLDS_2);
        CreativeModeTabUtil.accept(output, HumanManuals.BUILDING_BETTER_WORLDS_3);
        CreativeModeTabUtil.accept(output, HumanManuals.FURNISHING_BETTER_WORLDS_1);
        CreativeModeTabUtil.accept(output, HumanManuals.FURNISHING_BETTER_WORLDS_2);
        CreativeModeTabUtil.accept(output, HumanManuals.BUILDING_BETTER_LIFE_1);
        CreativeModeTabUtil.accept(output, HumanGeologist.TABLE_ITEM);
        CreativeModeTabUtil.accept(output, HumanGeologist.GEODE);
        CreativeModeTabUtil.accept(output, HumanItems.DOG_TAG);
        CreativeModeTabUtil.accept(output, HumanItems.WY_MUSIC_DISC_1);
        CreativeModeTabUtil.accept(output, HumanItems.WY_MUSIC_DISC_1_FRAGMENT);
        CreativeModeTabUtil.accept(output, HumanItems.ARMOR_CASE);
        CreativeModeTabUtil.accept(output, HumanItems.GENE_READER);
        CreativeModeTabUtil.accept(output, HumanItems.SYRINGE);
        CreativeModeTabUtil.accept(output, HumanGeneTubes.EMPTY_GENE_TUBE);
        CreativeModeTabUtil.accept(output, HumanGeneticist.GENETICIST_STATION_ITEM);
        CreativeModeTabUtil.accept(output, HumanGeneticist.CLEANSER);
        CreativeModeTabUtil.accept(output, HumanMachinist.WORKBENCH_ITEM);
        // The gene storage and each gene machine after it appear as a group of three, always in
        // the order base, WY, USCM.
        CreativeModeTabUtil.accept(output, HumanGeneStorage.GENE_STORAGE_ITEM);
        CreativeModeTabUtil.accept(output, HumanGeneStorage.WY_GENE_STORAGE_ITEM);
        CreativeModeTabUtil.accept(output, HumanGeneStorage.USCM_GENE_STORAGE_ITEM);
        CreativeModeTabUtil.accept(output, HumanGeneAnalyzer.GENE_ANALYZER_ITEM);
        CreativeModeTabUtil.accept(output, HumanGeneAnalyzer.WY_GENE_ANALYZER_ITEM);
        CreativeModeTabUtil.accept(output, HumanGeneAnalyzer.USCM_GENE_ANALYZER_ITEM);
        CreativeModeTabUtil.accept(output, HumanGeneSeparator.GENE_SEPARATOR_ITEM);
        CreativeModeTabUtil.accept(output, HumanGeneSeparator.WY_GENE_SEPARATOR_ITEM);
        CreativeModeTabUtil.accept(output, HumanGeneSeparator.USCM_GENE_SEPARATOR_ITEM);
        CreativeModeTabUtil.accept(output, HumanGeneRecombinator.GENE_RECOMBINATOR_ITEM);
        CreativeModeTabUtil.accept(output, HumanGeneRecombinator.WY_GENE_RECOMBINATOR_ITEM);
        CreativeModeTabUtil.accept(output, HumanGeneRecombinator.USCM_GENE_RECOMBINATOR_ITEM);
        CreativeModeTabUtil.accept(output, HumanGeneSplicer.GENE_SPLICER_ITEM);
        CreativeModeTabUtil.accept(output, HumanGeneSplicer.WY_GENE_SPLICER_ITEM);
        CreativeModeTabUtil.accept(output, HumanGeneSplicer.USCM_GENE_SPLICER_ITEM);
        CreativeModeTabUtil.accept(output, HumanItems.CANISTER);

        // The filled canisters come right after the empty one. If canisterFluids returns nothing,
        // only the empty canister is listed; otherwise the filled ones follow the order that call
        // yields.
        for (Fluid fluid : UniversalCanisterItem.canisterFluids()) {
            // Each entry is built by UniversalCanisterItem.filled from the fluid and the fixed
            // amount 8000, so every fluid gets exactly one entry with that same amount.
            CreativeModeTabUtil.accept(output, UniversalCanisterItem.filled(fluid, 8000));
        }

        CreativeModeTabUtil.accept(output, HumanItems.HONEY_BUCKET);
        CreativeModeTabUtil.accept(output, HumanItems.CRYOFLUID_BUCKET);

        // Checked while the tab is built. When it returns false, the three acid buckets are left
        // out and the capture cord follows the cryofluid bucket directly; the other entries keep
        // their order either way.
        if (AcidAvailability.available()) {
            CreativeModeTabUtil.accept(output, HumanChemicals.XENO_ACID_BUCKET);
            CreativeModeTabUtil.accept(output, HumanChemicals.NETHER_XENO_ACID_BUCKET);
            CreativeModeTabUtil.accept(output, HumanChemicals.IRRADIATED_XENO_ACID_BUCKET);
        }

        CreativeModeTabUtil.accept(output, HumanItems.TITANIUM_CAPTURE_CORD);
        CreativeModeTabUtil.accept(output, HumanItems.MILK_CANISTER);
        CreativeModeTabUtil.accept(output, HumanItems.POWDER_SNOW_CANISTER);
        // Tools close the list, steel before titanium. Each set runs axe, hoe, pickaxe, shovel,
        // sword, with the tactical knife between the two sets.
        CreativeModeTabUtil.accept(output, HumanItems.STEEL_AXE);
        CreativeModeTabUtil.accept(output, HumanItems.STEEL_HOE);
        CreativeModeTabUtil.accept(output, HumanItems.STEEL_PICKAXE);
        CreativeModeTabUtil.accept(output, HumanItems.STEEL_SHOVEL);
        CreativeModeTabUtil.accept(output, HumanItems.STEEL_SWORD);
        CreativeModeTabUtil.accept(output, HumanItems.TACTICAL_KNIFE);
        CreativeModeTabUtil.accept(output, HumanItems.TITANIUM_AXE);
        CreativeModeTabUtil.accept(output, HumanItems.TITANIUM_HOE);
        CreativeModeTabUtil.accept(output, HumanItems.TITANIUM_PICKAXE);
        CreativeModeTabUtil.accept(output, HumanItems.TITANIUM_SHOVEL);
        CreativeModeTabUtil.accept(output, HumanItems.TITANIUM_SWORD);
    };
}
