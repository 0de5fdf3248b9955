/*
 * Places electric cooking machines through MachineRig, each with a cable and, when powered, a
 * generator behind it, then runs the shared server and checks what each one has cooked. The helper
 * load fills a powered machine's input through its menu, the way a player would. One test shows
 * that an unpowered furnace does nothing, and another checks the industrial furnace's power draw
 * for its two kinds of input.
 */
package com.sytenia.common.gameplay.machine;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sytenia.common.gameplay.block.entity.machine.ElectricMachineBlockEntity;
import com.sytenia.common.gameplay.block.power.machine.ElectricMachineBlock;
import com.sytenia.common.registry.init.HumanBlocks;

import net.fabricmc.loader.impl.launch.StandInStart;
import net.minecraft.core.BlockPos;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;

import org.junit.jupiter.api.Test;

/** The electric furnace, smoker, blast furnace and industrial furnace cook on grid power. */
class CookingMachinesTest {

    /**
     * Machines are placed at z 600, with the cable at z 601 and the generator at z 602, so callers
     * space them 10 blocks apart on x to keep rigs from touching.
     */
    private static ElectricMachineBlockEntity load(int x, Block block, Item input, int count) {
        BlockPos pos = new BlockPos(x, 64, 600);
        ElectricMachineBlockEntity machine = MachineRig.place(pos, block, true);
        MachineRig.open(pos).getSlot(ElectricMachineBlockEntity.SLOT_INPUT).set(new ItemStack(input, count));
        // Closes the menu opened by MachineRig.open, so the next open or test starts with no menu
        // on the player.
        StandInStart.player().closeContainer();
        return machine;
    }

    @Test
    void furnaceSmokerAndBlastFurnaceCookVanillaRecipesOnPower() {
        ElectricMachineBlockEntity furnace = load(600, HumanBlocks.ELECTRIC_FURNACE.get(), Items.RAW_IRON, 2);
        ElectricMachineBlockEntity smoker = load(610, HumanBlocks.ELECTRIC_SMOKER.get(), Items.BEEF, 2);
        ElectricMachineBlockEntity blast = load(620, HumanBlocks.ELECTRIC_BLAST_FURNACE.get(), Items.RAW_IRON, 2);
        // The smoker and the blast furnace take only their own recipe types.
        assertTrue(!smoker.hasRecipeFor(new ItemStack(Items.RAW_IRON)) && !blast.hasRecipeFor(new ItemStack(Items.BEEF)));

        MachineRig.server().runTicks(205);
        // Comparing toString checks item and count together: after 205 ticks the furnace has made
        // only 1 ingot from its 2 raw iron, while the smoker and blast furnace below have finished
        // both.
        assertEquals(new ItemStack(Items.IRON_INGOT, 1).toString(), furnace.getItem(ElectricMachineBlockEntity.SLOT_OUTPUT).toString());
        assertEquals(Items.COOKED_BEEF, smoker.getItem(ElectricMachineBlockEntity.SLOT_OUTPUT).getItem());
        assertEquals(2, smoker.getItem(ElectricMachineBlockEntity.SLOT_OUTPUT).getCount());
        assertEquals(2, blast.getItem(ElectricMachineBlockEntity.SLOT_OUTPUT).getCount());
        // The furnace is still WORKING because its second raw iron is still cooking.
        assertEquals(MachineState.WORKING, MachineRig.level().getBlockState(furnace.getBlockPos()).getValue(ElectricMachineBlock.STATE));
    }

    @Test
    void withoutPowerTheFurnaceDoesNothing() {
        BlockPos pos = new BlockPos(630, 64, 600);
        // Unpowered: the rig lays the cable but no generator.
        ElectricMachineBlockEntity furnace = MachineRig.place(pos, HumanBlocks.ELECTRIC_FURNACE.get(), false);
        furnace.setItem(ElectricMachineBlockEntity.SLOT_INPUT, new ItemStack(Items.RAW_IRON));
        MachineRig.server().runTicks(250);
        assertEquals(1, furnace.getItem(ElectricMachineBlockEntity.SLOT_INPUT).getCount());
        assertTrue(furnace.getItem(ElectricMachineBlockEntity.SLOT_OUTPUT).isEmpty());
        assertEquals(ElectricMachineBlockEntity.STATUS_NO_POWER, furnace.getStatus());
    }

    @Test
    void industrialFurnaceSmeltsItsDataRecipesAndRawOreBlocksIntoMetalBlocks() {
        ElectricMachineBlockEntity cobble = load(640, HumanBlocks.ELECTRIC_INDUSTRIAL_FURNACE.get(), Items.COBBLESTONE, 1);
        ElectricMachineBlockEntity raw = load(650, HumanBlocks.ELECTRIC_INDUSTRIAL_FURNACE.get(), Items.RAW_IRON_BLOCK, 1);
        // A raw block is derived from the crafting recipes and tags, and draws eight times the power.
        assertEquals(ElectricMachineKind.INDUSTRIAL_FURNACE.powerPerTick() * 8, raw.getDrawPerTick());
        assertEquals(ElectricMachineKind.INDUSTRIAL_FURNACE.powerPerTick(), cobble.getDrawPerTick());

        // 105 ticks are enough for both the cobblestone and the raw block to finish.
        MachineRig.server().runTicks(105);
        assertEquals(Items.STONE, cobble.getItem(ElectricMachineBlockEntity.SLOT_OUTPUT).getItem());
        assertEquals(Items.IRON_BLOCK, raw.getItem(ElectricMachineBlockEntity.SLOT_OUTPUT).getItem());
        assertTrue(raw.getInput().isEmpty());
    }
}
