package com.sytenia;

import com.blib.api.BLibAPI;
import com.blib.api.common.mod.v1.BLibMod;
import com.sytenia.common.registry.init.HumanBlockEntityTypes;
import com.sytenia.common.registry.init.HumanBlocks;
import com.sytenia.common.registry.init.HumanDataComponents;
import com.sytenia.common.registry.init.HumanEntityTypes;
import com.sytenia.common.registry.init.HumanFluids;
import com.sytenia.common.registry.init.HumanMenuTypes;
import com.sytenia.common.registry.init.HumanMobEffects;
import com.sytenia.common.registry.init.HumanRecipes;
import com.sytenia.common.registry.init.HumanSoundEvents;
import com.sytenia.common.registry.init.block.CoreBlocks;
import com.sytenia.common.registry.init.item.HumanBlockItems;
import com.sytenia.common.registry.init.item.HumanItems;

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
        HumanFluids.initialize();
        HumanBlocks.initialize();
        CoreBlocks.initialize();
        HumanItems.initialize();
        HumanBlockItems.initialize();
        HumanBlockEntityTypes.initialize();
        HumanMenuTypes.initialize();
        HumanEntityTypes.initialize();
        HumanRecipes.initialize();
    }
}
