/*
 * Checks four grid-powered processing machines: the grinder, the press, the hydrator and the
 * freezer. Each test places its machines through MachineRig, puts inputs straight into slots or
 * fills them by a bucket use, and runs the shared server for a set number of ticks. It then reads
 * the output slots, the fluid tank and the input. Every machine sits on the row y 64, z 700 at its
 * own x, so tests running in the same level never touch each other's blocks.
 */
package com.sytenia.common.gameplay.machine;

import com.sytenia.common.gameplay.block.entity.machine.ElectricMachineBlockEntity;
import com.sytenia.common.gameplay.fluid.FluidContent;
import com.sytenia.common.registry.init.HumanBlocks;
import com.sytenia.common.registry.init.HumanFluids;
import com.sytenia.common.registry.init.item.HumanItems;

import net.fabricmc.loader.impl.launch.StandInStart;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** Grinder, press, hydrator and freezer on grid power, with buckets in and out. */
class ProcessingMachinesTest {

    /**
     * Only x varies between machines; the trailing true is handed to MachineRig.place as it
     * stands.
     */
    private static ElectricMachineBlockEntity machine(int x, Block block) {
        return MachineRig.place(new BlockPos(x, 64, 700), block, true);
    }

    @Test
    void grinderRunsItsRecipesWithChancedOutputsAndReversesCraftingOtherwise() {
        ElectricMachineBlockEntity grinder = machine(700, HumanBlocks.ELECTRIC_GRINDER.get());
        // The second grinder gets an iron block so the reverse-crafting path is tested apart from
        // the cobblestone recipe in the first grinder.
        ElectricMachineBlockEntity decrafter = machine(710, HumanBlocks.ELECTRIC_GRINDER.get());
        grinder.setItem(0, new ItemStack(Items.COBBLESTONE, 2));
        decrafter.setItem(0, new ItemStack(Items.IRON_BLOCK));
        // Nothing makes a stick in the data, so there is nothing to reverse.
        assertFalse(grinder.hasRecipeFor(new ItemStack(Items.STICK)));

        // Both grinders tick together on the shared server, so one run covers both jobs.
        MachineRig.server().runTicks(205);
        // Slot 0 is the input, so outputs are summed over every slot from 1 on, because the same
        // item may land in more than one output slot.
        int gravel = 0, flint = 0;
        for (int slot = 1; slot < grinder.getContainerSize(); slot++) {
            ItemStack out = grinder.getItem(slot);
            if (out.is(Items.GRAVEL)) gravel += out.getCount();
            if (out.is(Items.FLINT)) flint += out.getCount();
        }
        // Two cobblestone run two jobs, and each gives one gravel.
        assertEquals(2, gravel);
        // Flint is a chanced extra, so only an upper bound can be asserted: at most one per job,
        // two in all.
        assertTrue(flint <= 2, "flint is a 10% extra per job");
        // The iron block's 3x3 recipe is reversed into its nine ingots.
        assertEquals(new ItemStack(Items.IRON_INGOT, 9).toString(), decrafter.getItem(1).toString());
        assertTrue(decrafter.getInput().isEmpty());
    }

    @Test
    void pressSqueezesHoneycombIntoHoneyAndFillsABucketFromItsTank() {
        ElectricMachineBlockEntity press = machine(720, HumanBlocks.ELECTRIC_PRESS.get());
        // The fill slot index comes from the press layout, not from a fixed number.
        int fill = ElectricMachineKind.PRESS.layout().fillSlot();
        press.setItem(0, new ItemStack(Items.HONEYCOMB, 4));
        press.setItem(fill, new ItemStack(Items.BUCKET));

        // After 310 ticks three honeycombs are pressed at 250 each, so the tank holds 750. That is
        // short of the 1000 a bucket needs, so the bucket stays empty.
        MachineRig.server().runTicks(310);
        assertEquals(3 * 250, press.getFluid().amount());
        assertEquals(Items.BUCKET, press.getItem(fill).getItem());

        // The fourth honeycomb makes a full bucket's worth, which goes into the bucket.
        MachineRig.server().runTicks(100);
        assertEquals(HumanItems.HONEY_BUCKET.get(), press.getItem(fill).getItem());
        assertTrue(press.getFluid().isEmpty());
        assertTrue(press.getInput().isEmpty());
    }

    @Test
    void hydratorDrawsItsOwnWaterThenWetsASponge() {
        // No fluid is given to the hydrator; its tank has to fill on its own.
        ElectricMachineBlockEntity hydrator = machine(730, HumanBlocks.ELECTRIC_HYDRATOR.get());
        hydrator.setItem(0, new ItemStack(Items.SPONGE));

        // After 45 ticks the tank holds 500 water, and the sponge cannot run until it reaches
        // 1000.
        MachineRig.server().runTicks(45);
        assertEquals(FluidContent.of(Fluids.WATER, 500), hydrator.getFluid());
        assertTrue(hydrator.getItem(1).isEmpty(), "the sponge waits for 1000 mB");

        // Another 150 ticks bring the tank to 1000 and finish the job, and the wet sponge appears
        // in output slot 1.
        MachineRig.server().runTicks(150);
        assertEquals(Items.WET_SPONGE, hydrator.getItem(1).getItem());
        assertTrue(hydrator.getInput().isEmpty());
    }

    @Test
    void freezerFreezesItemsOrTheWaterPouredInByBucket() {
        ServerLevel level = MachineRig.level();
        ServerPlayer player = StandInStart.player();
        // One freezer works on items and the other on water poured into its tank.
        ElectricMachineBlockEntity items = machine(740, HumanBlocks.ELECTRIC_FREEZER.get());
        ElectricMachineBlockEntity tank = machine(750, HumanBlocks.ELECTRIC_FREEZER.get());
        items.setItem(0, new ItemStack(Items.ICE, 9));

        BlockPos pos = tank.getBlockPos();
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.WATER_BUCKET));
        // Using the water bucket on the top face of the block state stands in for a player's
        // right-click. The bucket comes back empty and the tank gains 1000.
        level.getBlockState(pos).useItemOn(player.getMainHandItem(), level, player, InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.atCenterOf(pos), Direction.UP, pos, false));
        assertEquals(Items.BUCKET, player.getMainHandItem().getItem());
        assertEquals(FluidContent.of(Fluids.WATER, 1000), tank.getFluid());
        // Honey freezes into nothing, so the freezer's tank refuses it.
        assertEquals(0, tank.insert(HumanFluids.HONEY.get(), 1000, true));

        MachineRig.server().runTicks(205);
        // The nine ice in the item freezer turn into packed ice.
        assertEquals(Items.PACKED_ICE, items.getItem(1).getItem());
        assertTrue(items.getInput().isEmpty());
        // The 1000 water in the tank freezes into one ice and leaves the tank empty.
        assertEquals(Items.ICE, tank.getItem(1).getItem());
        assertTrue(tank.getFluid().isEmpty());
        // The player is shared across tests, so the hand is emptied again.
        player.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
    }
}
