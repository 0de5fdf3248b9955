/*
 * Registers the kelp block item as compostable, with chance KELP_BLOCK_CHANCE, through a registry
 * made when this class loads.
 */
package com.sytenia.common.registry.init;

import com.blib.api.common.registry.v1.impl.BLibCompostableRegistry;
import com.sytenia.Human;
import com.sytenia.common.registry.init.item.HumanBlockItems;

public class HumanCompostables {
    private static final BLibCompostableRegistry REGISTRY = Human.MOD.registries().createCompostableRegistry();
    public static final float KELP_BLOCK_CHANCE = 1.0F;

    public static void initialize() {
        // Reads HumanBlockItems.KELP_BLOCK at call time, so that item must already be set before
        // initialize runs.
        REGISTRY.register(HumanBlockItems.KELP_BLOCK, KELP_BLOCK_CHANCE, false, false);
    }
}
