/*
 * Starts the mod on the common side and drives its per-server-tick work. initialize runs once at
 * start-up: it logs the mod's id and version, then calls each registry and system class's
 * initialize in a fixed sequence, so that class's content is registered under the shared MOD
 * handle. tickServer is the common tick entry point. It walks every loaded level, running that
 * level's power grid, item pipes, fluid pipes, freeze status and ash fall, then ticks patrols once
 * for the whole server. MOD and LOGGER are the handle and log that the other classes here reach
 * through Human.
 */
package com.sytenia;

import com.blib.api.BLibAPI;
import com.blib.api.common.mod.v1.BLibMod;
import com.sytenia.common.data.HumanReloadListeners;
import com.sytenia.common.data.fixer.migration.HumanDataMigrations;
import com.sytenia.common.gameplay.fluid.pipe.FluidPipeSystem;
import com.sytenia.common.gameplay.freeze.FrozenSolid;
import com.sytenia.common.gameplay.gene.Genes;
import com.sytenia.common.gameplay.item.pipe.ItemPipeSystem;
import com.sytenia.common.gameplay.level.patrol.HumanPatrols;
import com.sytenia.common.gameplay.power.PowerSystem;
import com.sytenia.common.gameplay.worldgen.biome.NukedAshPlacement;
import com.sytenia.common.network.HumanServerListener;
import com.sytenia.common.network.SentryChemServerListener;
import com.sytenia.common.registry.init.HumanAquarium;
import com.sytenia.common.registry.init.HumanBlockEntityTypes;
import com.sytenia.common.registry.init.HumanBlocks;
import com.sytenia.common.registry.init.HumanChemicals;
import com.sytenia.common.registry.init.HumanCommands;
import com.sytenia.common.registry.init.HumanCompostables;
import com.sytenia.common.registry.init.HumanCosmetics;
import com.sytenia.common.registry.init.HumanCrates;
import com.sytenia.common.registry.init.HumanCreativeBlocks;
import com.sytenia.common.registry.init.HumanDataComponents;
import com.sytenia.common.registry.init.HumanDataSyncKeys;
import com.sytenia.common.registry.init.HumanDistributor;
import com.sytenia.common.registry.init.HumanEntityTypes;
import com.sytenia.common.registry.init.HumanFabrication;
import com.sytenia.common.registry.init.HumanFacades;
import com.sytenia.common.registry.init.HumanFluids;
import com.sytenia.common.registry.init.HumanGameRules;
import com.sytenia.common.registry.init.HumanGeologist;
import com.sytenia.common.registry.init.HumanMachinist;
import com.sytenia.common.registry.init.HumanManuals;
import com.sytenia.common.registry.init.HumanMenuTypes;
import com.sytenia.common.registry.init.HumanMetalFixtures;
import com.sytenia.common.registry.init.HumanMobEffects;
import com.sytenia.common.registry.init.HumanParticles;
import com.sytenia.common.registry.init.HumanQuarry;
import com.sytenia.common.registry.init.HumanRecipes;
import com.sytenia.common.registry.init.HumanSigns;
import com.sytenia.common.registry.init.HumanSoundEvents;
import com.sytenia.common.registry.init.HumanStructureTypes;
import com.sytenia.common.registry.init.HumanUraniumProcessor;
import com.sytenia.common.registry.init.HumanVaporizer;
import com.sytenia.common.registry.init.HumanVillagerPoiTypes;
import com.sytenia.common.registry.init.HumanVillagerProfessions;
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
import com.sytenia.common.registry.init.item.HumanArmorItems;
import com.sytenia.common.registry.init.item.HumanBlockItems;
import com.sytenia.common.registry.init.item.HumanGunItems;
import com.sytenia.common.registry.init.item.HumanItems;
import com.sytenia.common.registry.init.item.HumanSpawnEggItems;
import com.sytenia.common.registry.init.item.block.HumanCompositeBlockItems;
import com.sytenia.common.registry.init.item.block.HumanTitaniumBlockItems;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Shared bootstrap of the mod on every loader: the BLib mod handle, the logger, and the one call that
 * sets every part going.
 */
public class Human {
    /**
     * The BLib handle that registrations, HumanResources' namespace and the client's networking
     * calls go through. It is created when Human is first loaded, which can happen before
     * initialize runs, since merely reading this field loads the class.
     */
    public static final BLibMod MOD = BLibAPI.createMod("avp_human");
    /**
     * Logs under the same name the mod handle is created with; both this class's and the client's
     * initialize write their start-up lines here.
     */
    public static final Logger LOGGER = LoggerFactory.getLogger("avp_human");
    /**
     * One placement object serves every level, so whatever it keeps between ticks is shared by all
     * of them; tickServer calls its tick once per level on each server tick.
     */
    private static final NukedAshPlacement NUKED_ASH = new NukedAshPlacement();

    /**
     * Each call below makes the JVM load its class at that point, so static fields built in those
     * classes are created in exactly this listed order. A class placed earlier cannot count on a
     * later one having been loaded by this method.
     */
    public static void initialize() {
        // The id and version are read back from the BLib handle, not from constants.
        LOGGER.info("Initializing {} {}", MOD.id(), MOD.version());
        HumanSoundEvents.initialize();
        HumanDataComponents.initialize();
        HumanMobEffects.initialize();
        HumanDataSyncKeys.initialize();
        HumanFluids.initialize();
        HumanChemicals.initialize();
        HumanParticles.initialize();
        // All block registries run before any item registry, and the item registries run before
        // the block entity and menu types that follow them.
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
        HumanCosmetics.initialize();
        HumanItems.initialize();
        HumanManuals.initialize();
        HumanGunItems.initialize();
        HumanArmorItems.initialize();
        HumanBlockItems.initialize();
        HumanTitaniumBlockItems.initialize();
        HumanCompositeBlockItems.initialize();
        HumanBlockEntityTypes.initialize();
        HumanCreativeBlocks.initialize();
        HumanMenuTypes.initialize();
        HumanVaporizer.initialize();
        HumanUraniumProcessor.initialize();
        HumanDistributor.initialize();
        // Entity types are registered immediately before the spawn egg items.
        HumanEntityTypes.initialize();
        HumanSpawnEggItems.initialize();
        HumanGeologist.initialize();
        HumanMachinist.initialize();
        HumanVillagerPoiTypes.initialize();
        HumanVillagerProfessions.initialize();
        HumanRecipes.initialize();
        HumanGameRules.initialize();
        HumanCompostables.initialize();
        HumanCreativeModeTabs.initialize();
        // The server-side network listeners are set up after every content registry above has
        // loaded.
        HumanServerListener.initialize();
        SentryChemServerListener.initialize();
        HumanCommands.initialize();
        HumanReloadListeners.initialize();
        Genes.initialize();
        HumanCrates.initialize();
        HumanFabrication.initialize();
        HumanQuarry.initialize();
        HumanStructureTypes.initialize();
        // Data migrations run last, after every registry class above has been loaded.
        HumanDataMigrations.initialize();
    }

    /**
     * Runs once at the end of each server tick, from each loader's tick event: the power grids balance and the
     * pipes move after the levels ticked their block entities; frozen creatures re-broadcast their status to late
     * trackers; patrols and the nuked biome's ash fall tick with the server.
     */
    public static void tickServer(MinecraftServer server) {
        // getAllLevels covers each loaded dimension. Each system below is fetched through
        // get(level) and ticked with that same level.
        for (ServerLevel level : server.getAllLevels()) {
            // Within one level, the power grid ticks first, then the item pipes, then the fluid
            // pipes. Each level finishes all five steps before the next level starts, so keep this
            // order in mind when adding a system.
            PowerSystem.get(level).tick(level);
            ItemPipeSystem.get(level).tick(level);
            FluidPipeSystem.get(level).tick(level);
            FrozenSolid.tickLevel(level);
            NUKED_ASH.tick(level);
        }
        // This call sits outside the loop, so patrols tick once per server tick rather than once
        // per level.
        HumanPatrols.tick(server);
    }
}
