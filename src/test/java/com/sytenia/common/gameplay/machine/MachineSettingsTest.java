/*
 * Sets side ports, the item filter, priority and speed cards through an electric furnace's menu,
 * as a player would, then checks the machine's face rules, its share of a limited grid and its job
 * length. Each test uses its own spot near x 900 to 940, z 900 in the shared world, and closes the
 * menu before the checks.
 */
package com.sytenia.common.gameplay.machine;

import com.sytenia.common.gameplay.block.entity.machine.ElectricMachineBlockEntity;
import com.sytenia.common.gameplay.menu.machine.ElectricMachineMenu;
import com.sytenia.common.gameplay.power.upgrade.UpgradeCard;
import com.sytenia.common.registry.init.HumanBlocks;
import com.sytenia.common.registry.init.item.HumanItems;

import net.fabricmc.loader.impl.launch.StandInStart;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** Side configuration, priority and upgrades, set through the machine's menu. */
class MachineSettingsTest {

    @Test
    void sidePortsAndTheFilterDecideWhatPipesMayPutIn() {
        ServerPlayer player = StandInStart.player();
        BlockPos pos = new BlockPos(900, 64, 900);
        ElectricMachineBlockEntity furnace = MachineRig.place(pos, HumanBlocks.ELECTRIC_FURNACE.get(), true);
        ItemStack raw = new ItemStack(Items.RAW_IRON);
        // Facing north: items go in on the top and the left (east), out on the bottom and the right.
        assertTrue(furnace.canPlaceItemThroughFace(0, raw, Direction.UP));
        assertTrue(furnace.canPlaceItemThroughFace(0, raw, Direction.EAST));
        assertFalse(furnace.canPlaceItemThroughFace(0, new ItemStack(Items.COBBLESTONE), Direction.UP), "nothing smelts cobblestone");
        assertTrue(furnace.canTakeItemThroughFace(1, new ItemStack(Items.IRON_INGOT), Direction.DOWN));

        ElectricMachineMenu menu = MachineRig.open(pos);
        // The false flag picks the item port, not the fluid one, so this turns the top face off
        // for items.
        menu.clickMenuButton(player, ElectricMachineMenu.portButton(MachinePorts.Face.TOP, false, MachinePorts.Mode.OFF));
        // A furnace has no tank: a fluid port stays off.
        menu.clickMenuButton(player, ElectricMachineMenu.portButton(MachinePorts.Face.BACK, true, MachinePorts.Mode.IN));
        menu.setCarried(new ItemStack(Items.BEEF));
        // The filter is taken from the carried stack when the button is pressed.
        menu.clickMenuButton(player, ElectricMachineMenu.BUTTON_SET_FILTER);
        // The cursor is emptied before closing, so closing the menu hands no beef back to the
        // player.
        menu.setCarried(ItemStack.EMPTY);
        player.closeContainer();

        // With the top port off, that face offers no slots at all.
        assertEquals(0, furnace.getSlotsForFace(Direction.UP).length);
        assertFalse(furnace.canPlaceItemThroughFace(0, raw, Direction.UP));
        assertEquals(MachinePorts.Mode.OFF, furnace.getFluidPort(MachinePorts.Face.BACK));
        // East still takes input, yet raw iron is now refused because the filter holds beef.
        assertFalse(furnace.canPlaceItemThroughFace(0, raw, Direction.EAST), "the filter lets only beef through");
    }

    @Test
    void criticalPriorityGetsTheLimitedSupplyFirst() {
        ServerLevel level = MachineRig.level();
        // Two redstone generators (16 each) on one cable run feed two furnaces that each need 30.
        for (int x = 920; x <= 923; x++) level.setBlockAndUpdate(new BlockPos(x, 64, 901), HumanBlocks.CABLE.get().defaultBlockState());
        level.setBlockAndUpdate(new BlockPos(921, 64, 902), HumanBlocks.REDSTONE_GENERATOR.get().defaultBlockState());
        level.setBlockAndUpdate(new BlockPos(922, 64, 902), HumanBlocks.REDSTONE_GENERATOR.get().defaultBlockState());
        // Placed unpowered, so the furnaces get power only from the redstone generators on the
        // shared run.
        ElectricMachineBlockEntity normal = MachineRig.place(new BlockPos(920, 64, 900), HumanBlocks.ELECTRIC_FURNACE.get(), false);
        BlockPos criticalPos = new BlockPos(923, 64, 900);
        ElectricMachineBlockEntity critical = MachineRig.place(criticalPos, HumanBlocks.ELECTRIC_FURNACE.get(), false);
        MachineRig.open(criticalPos).clickMenuButton(StandInStart.player(),
                ElectricMachineMenu.BUTTON_SET_PRIORITY + MachinePriority.CRITICAL.ordinal());
        StandInStart.player().closeContainer();
        normal.setItem(0, new ItemStack(Items.RAW_IRON));
        critical.setItem(0, new ItemStack(Items.RAW_IRON));

        // The supply is 2 times 16 = 32; the critical furnace takes 30, which leaves 2, far short
        // of the 30 the normal furnace needs.
        MachineRig.server().runTicks(210);
        assertEquals(Items.IRON_INGOT, critical.getItem(1).getItem());
        assertTrue(normal.getItem(1).isEmpty(), "what is left of the supply does not cover the second furnace");
    }

    @Test
    void speedCardsShiftClickedInShortenTheJobAndRaiseTheDraw() {
        ServerPlayer player = StandInStart.player();
        BlockPos pos = new BlockPos(940, 64, 900);
        ElectricMachineBlockEntity furnace = MachineRig.place(pos, HumanBlocks.ELECTRIC_FURNACE.get(), true);
        ElectricMachineMenu menu = MachineRig.open(pos);
        // The menu's last nine slots are the hotbar, so this is the index of player inventory slot
        // 0.
        int hotbar = menu.slots.size() - 9;
        player.getInventory().setItem(0, new ItemStack(HumanItems.SPEED_UPGRADE.get(), 2));
        // Shift-clicking the two speed cards moves them into the upgrade slots; the raw iron below
        // goes to the input.
        menu.clicked(hotbar, 0, ClickType.QUICK_MOVE, player);
        player.getInventory().setItem(0, new ItemStack(Items.RAW_IRON));
        menu.clicked(hotbar, 0, ClickType.QUICK_MOVE, player);
        player.closeContainer();
        assertEquals(2, MachineUpgrades.count(furnace.getUpgrades(), UpgradeCard.SPEED));
        assertEquals(Items.RAW_IRON, furnace.getInput().getItem());
        assertTrue(furnace.getDrawPerTick() > ElectricMachineKind.FURNACE.powerPerTick());

        // Two cards triple the speed: the 200-tick smelt takes 67.
        MachineRig.server().runTicks(75);
        assertEquals(Items.IRON_INGOT, furnace.getItem(1).getItem());
    }
}
