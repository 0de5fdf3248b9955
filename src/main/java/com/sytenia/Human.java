package com.sytenia;

import com.sytenia.common.registry.init.HumanCrates;
import com.sytenia.common.registry.init.HumanCosmetics;
import com.sytenia.common.registry.init.HumanFabrication;
import com.sytenia.common.registry.init.HumanQuarry;
import com.blib.api.BLibAPI;
import com.blib.api.common.mod.v1.BLibMod;
import com.sytenia.common.gameplay.gene.Genes;
import com.sytenia.common.registry.init.HumanBlockEntityTypes;
import com.sytenia.common.registry.init.HumanAquarium;
import com.sytenia.common.registry.init.HumanBlocks;
import com.sytenia.common.registry.init.HumanDataSyncKeys;
import com.sytenia.common.registry.init.HumanFacades;
import com.sytenia.common.registry.init.HumanSigns;
import com.sytenia.common.registry.init.HumanCommands;
import com.sytenia.common.registry.init.HumanCreativeBlocks;
import com.sytenia.common.registry.init.HumanCompostables;
import com.sytenia.common.registry.init.HumanDataComponents;
import com.sytenia.common.registry.init.HumanEntityTypes;
import com.sytenia.common.registry.init.HumanFluids;
import com.sytenia.common.registry.init.HumanDistributor;
import com.sytenia.common.registry.init.HumanGameRules;
import com.sytenia.common.registry.init.HumanManuals;
import com.sytenia.common.registry.init.HumanMenuTypes;
import com.sytenia.common.registry.init.HumanUraniumProcessor;
import com.sytenia.common.registry.init.HumanVaporizer;
import com.sytenia.common.registry.init.HumanMetalFixtures;
import com.sytenia.common.registry.init.HumanMobEffects;
import com.sytenia.common.registry.init.HumanRecipes;
import com.sytenia.common.registry.init.HumanSoundEvents;
import com.sytenia.common.registry.init.HumanStructureTypes;
import com.sytenia.common.registry.init.block.CoreBlocks;
import com.sytenia.common.registry.init.block.HumanCompositeBlocks;
import com.sytenia.common.registry.init.block.HumanFerroaluminumBlocks;
import com.sytenia.common.registry.init.block.HumanIndustrialConcreteBlocks;
import com.sytenia.common.registry.init.block.HumanIndustrialGlassBlocks;
import com.sytenia.common.registry.init.block.HumanMuralBlocks;
import com.sytenia.common.registry.init.block.HumanPaddingBlocks;
import com.sytenia.common.registry.init.block.HumanPlasticBlocks;
import com.sytenia.common.registry.init.block.HumanSteelBlocks;
import com.sytenia.common.registry.init.block.HumanTitaniumBlocks;
import com.sytenia.common.registry.init.block.HumanUscmBlocks;
import com.sytenia.common.registry.init.block.HumanWyBlocks;
import com.sytenia.common.registry.init.creative_mode_tab.HumanCreativeModeTabs;
import com.sytenia.common.registry.init.item.HumanBlockItems;
import com.sytenia.common.registry.init.item.HumanItems;
import com.sytenia.common.registry.init.item.block.HumanCompositeBlockItems;
import com.sytenia.common.registry.init.item.block.HumanTitaniumBlockItems;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Shared bootstrap of the mod on every loader: the BLib mod handle, the logger, and the one call that
 * sets every part going.
 */
public class Human {
    public static final BLibMod MOD = BLibAPI.createMod("avp_human");
    public static final Logger LOGGER = LoggerFactory.getLogger("avp_human");

    public static void initialize() {
        LOGGER.info("Initializing {} {}", MOD.id(), MOD.version());
        HumanSoundEvents.initialize();
        HumanDataComponents.initialize();
        HumanMobEffects.initialize();
        HumanDataSyncKeys.initialize();
        HumanFluids.initialize();
        com.sytenia.common.registry.init.HumanChemicals.initialize();
        com.sytenia.common.registry.init.HumanParticles.initialize();
        HumanBlocks.initialize();
        CoreBlocks.initialize();
        HumanTitaniumBlocks.initialize();
        HumanSteelBlocks.initialize();
        HumanFerroaluminumBlocks.initialize();
        HumanCompositeBlocks.initialize();
        HumanPlasticBlocks.initialize();
        HumanIndustrialGlassBlocks.initialize();
        HumanIndustrialConcreteBlocks.initialize();
        HumanPaddingBlocks.initialize();
        HumanMuralBlocks.initialize();
        HumanMetalFixtures.initialize();
        HumanSigns.initialize();
        HumanUscmBlocks.initialize();
        HumanWyBlocks.initialize();
        HumanFacades.initialize();
        HumanAquarium.initialize();
        com.sytenia.common.registry.init.HumanCosmetics.initialize();
        HumanItems.initialize();
        HumanManuals.initialize();
        com.sytenia.common.registry.init.item.HumanGunItems.initialize();
        com.sytenia.common.registry.init.item.HumanArmorItems.initialize();
        HumanBlockItems.initialize();
        HumanTitaniumBlockItems.initialize();
        HumanCompositeBlockItems.initialize();
        HumanBlockEntityTypes.initialize();
        HumanCreativeBlocks.initialize();
        HumanMenuTypes.initialize();
        HumanVaporizer.initialize();
        HumanUraniumProcessor.initialize();
        HumanDistributor.initialize();
        HumanEntityTypes.initialize();
        com.sytenia.common.registry.init.item.HumanSpawnEggItems.initialize();
        com.sytenia.common.registry.init.HumanGeologist.initialize();
        com.sytenia.common.registry.init.HumanMachinist.initialize();
        com.sytenia.common.registry.init.HumanVillagerPoiTypes.initialize();
        com.sytenia.common.registry.init.HumanVillagerProfessions.initialize();
        HumanRecipes.initialize();
        HumanGameRules.initialize();
        HumanCompostables.initialize();
        HumanCreativeModeTabs.initialize();
        com.sytenia.common.network.HumanServerListener.initialize();
        com.sytenia.common.network.SentryChemServerListener.initialize();
        HumanCommands.initialize();
        com.sytenia.common.data.HumanReloadListeners.initialize();
        Genes.initialize();
        HumanCrates.initialize();
        HumanCosmetics.initialize();
        HumanFabrication.initialize();
        HumanQuarry.initialize();
        HumanStructureTypes.initialize();
        com.sytenia.common.data.fixer.migration.HumanDataMigrations.initialize();
    }
}
