/*
 * Checks tool tiers on stacks made after boot. The titanium pickaxe is correct on titanium
 * plating, with speed 7 and durability 1000. On the ash block it is neither correct nor fast. A
 * steel sword has durability 500 and is repaired by steel ingots but not by brass ingots.
 */
package com.sytenia.common.registry.init;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sytenia.common.registry.init.block.CoreBlocks;
import com.sytenia.common.registry.init.block.HumanTitaniumBlocks;
import com.sytenia.common.registry.init.item.HumanItems;

import net.fabricmc.loader.impl.launch.StandInStart;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;

import org.junit.jupiter.api.Test;

/** The steel and titanium tiers mine the mod's metal blocks, and steel tools repair with steel ingots. */
class HumanTiersTest {

    @Test
    void titaniumPickaxeMinesTitaniumButNotAshAndSteelRepairsWithSteel() {
        StandInStart.boot();
        ItemStack pickaxe = new ItemStack(HumanItems.TITANIUM_PICKAXE.get());
        BlockState titanium = HumanTitaniumBlocks.TITANIUM_PLATING.get().defaultBlockState();
        assertTrue(pickaxe.isCorrectToolForDrops(titanium));
        assertEquals(7.0F, pickaxe.getDestroySpeed(titanium));
        assertEquals(1000, pickaxe.getMaxDamage());

        // Ash is a shovel block: the pickaxe is neither fast nor correct on it.
        BlockState ash = CoreBlocks.ASH_BLOCK.get().defaultBlockState();
        assertFalse(pickaxe.isCorrectToolForDrops(ash));
        // A speed of 1.0 is what the pickaxe gives on a block it is not suited to, so it mines ash
        // no faster than an empty hand.
        assertEquals(1.0F, pickaxe.getDestroySpeed(ash));

        ItemStack sword = new ItemStack(HumanItems.STEEL_SWORD.get());
        assertEquals(500, sword.getMaxDamage());
        assertTrue(sword.getItem().isValidRepairItem(sword, new ItemStack(HumanItems.STEEL_INGOT.get())));
        // Brass serves as the check against a repair rule that would take any ingot.
        assertFalse(sword.getItem().isValidRepairItem(sword, new ItemStack(HumanItems.BRASS_INGOT.get())));
    }
}
