/*
 * Calls MachineUpgrades directly on a plain four-slot container, with no machine placed, to check
 * which upgrade cards may go in and how the cards change job time and power draw. The server is
 * booted once for the class so the card items exist.
 */
package com.sytenia.common.gameplay.machine;

import com.sytenia.common.gameplay.power.upgrade.UpgradeCard;
import com.sytenia.common.registry.init.item.HumanItems;

import net.fabricmc.loader.impl.launch.StandInStart;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** Upgrade cards: the registered cards go into a machine's upgrade slots and change its work. */
class MachineUpgradesTest {

    /**
     * Boots before any test, because the card items come from registry entries.
     */
    @BeforeAll
    static void boot() {
        StandInStart.boot();
    }

    @Test
    void speedCardsAndHubChipFillAMachinesSlots() {
        SimpleContainer slots = new SimpleContainer(4);
        ItemStack speed = new ItemStack(HumanItems.SPEED_UPGRADE.get());
        ItemStack hub = new ItemStack(HumanItems.HUB_UPGRADE.get());

        assertTrue(MachineUpgrades.mayPlace(slots, 0, speed));
        slots.setItem(0, speed);
        // Speed cards stack across slots; the hub chip is one per machine.
        assertTrue(MachineUpgrades.mayPlace(slots, 1, speed.copy()));
        slots.setItem(1, speed.copy());
        assertTrue(MachineUpgrades.mayPlace(slots, 2, hub));
        slots.setItem(2, hub);
        // A second hub chip is refused even though slot 3 is empty.
        assertFalse(MachineUpgrades.mayPlace(slots, 3, hub.copy()));

        assertTrue(MachineUpgrades.hasHub(slots));
        assertEquals(2, MachineUpgrades.count(slots, UpgradeCard.SPEED));
        // Two speed cards shorten a 200-tick job and raise the power multiplier above 1.
        assertTrue(MachineUpgrades.effectiveTicks(slots, 200) < 200);
        assertTrue(MachineUpgrades.drawMultiplier(slots) > 1.0);
    }

    @Test
    void sentryCardsAndBatteryUpgradesOtherThanRedstoneAreRefused() {
        SimpleContainer slots = new SimpleContainer(4);
        // Range and capacity cards are refused even in an empty first slot; redstone is the one
        // card here that is accepted.
        assertFalse(MachineUpgrades.mayPlace(slots, 0, new ItemStack(HumanItems.RANGE_UPGRADE.get())));
        assertFalse(MachineUpgrades.mayPlace(slots, 0, new ItemStack(HumanItems.CAPACITY_UPGRADE.get())));
        assertTrue(MachineUpgrades.mayPlace(slots, 0, new ItemStack(HumanItems.REDSTONE_UPGRADE.get())));
    }
}
