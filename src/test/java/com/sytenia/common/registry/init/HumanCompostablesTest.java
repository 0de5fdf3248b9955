package com.sytenia.common.registry.init;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.sytenia.common.registry.init.item.HumanBlockItems;

import net.fabricmc.loader.impl.launch.StandInStart;
import net.minecraft.world.level.block.ComposterBlock;

import org.junit.jupiter.api.Test;

/** The kelp block is compostable with a chance of 1 once the mod has started. */
class HumanCompostablesTest {

    @Test
    void kelpBlockAlwaysRaisesTheComposter() {
        StandInStart.boot();
        assertEquals(HumanCompostables.KELP_BLOCK_CHANCE,
            ComposterBlock.COMPOSTABLES.getFloat(HumanBlockItems.KELP_BLOCK.get()));
        assertEquals(1.0F, HumanCompostables.KELP_BLOCK_CHANCE);
    }
}
