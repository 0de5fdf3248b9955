/*
 * Registers a ForeignCell as the Team Reborn energy storage of one smoker, then places an infinite
 * power generator and a cable beside it, with a furnace on the cable's other side. After server
 * ticks, it checks that the cable pushes energy into the cell, and that the cable's west face
 * offers energy that can be extracted. It then switches the cable's east port to OFF through the
 * CablePortMenu and confirms that further ticks add nothing to the cell.
 */
package com.sytenia.fabric.power;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sytenia.common.gameplay.power.external.CablePortMenu;
import com.sytenia.common.gameplay.power.external.PortMode;
import com.sytenia.common.registry.init.item.HumanBlockItems;

import net.fabricmc.fabric.api.transfer.v1.transaction.Transaction;
import net.fabricmc.fabric.api.transfer.v1.transaction.TransactionContext;
import net.fabricmc.loader.impl.launch.StandInStart;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

import team.reborn.energy.api.EnergyStorage;

/** On Fabric: cables meet other mods' machines through Team Reborn Energy. */
class FabricEnergyTest {

    /** Another mod's machine: a smoker holding energy it only takes in (no transaction rollback needed here). */
    static final class ForeignCell implements EnergyStorage {
        /**
         * Energy held so far; the test reads it directly to see what the cable delivered.
         */
        long stored;

        @Override public boolean supportsExtraction() { return false; }
        @Override public long insert(long amount, TransactionContext transaction) {
            // The amount taken is capped by the room left under 10,000, so with 9,800 stored an
            // offer of 500 takes 200.
            long taken = Math.min(amount, 10_000 - stored);
            stored += taken;
            return taken;
        }
        /**
         * Extraction is refused, so energy flows only from the cable into the cell.
         */
        @Override public long extract(long amount, TransactionContext transaction) { return 0; }
        @Override public long getAmount() { return stored; }
        @Override public long getCapacity() { return 10_000; }
    }

    @Test
    void cableFeedsAnotherModsMachineByItsPortModeAndOffersEnergyOnOtherFaces() {
        MinecraftServer server = StandInStart.boot("fabric");
        ServerLevel level = server.overworld();
        ServerPlayer player = StandInStart.player();
        BlockPos cable = new BlockPos(4100, 71, 0);
        BlockPos machine = cable.east();
        ForeignCell cell = new ForeignCell();
        // The lookup is registered for every smoker, but it returns the cell only for the smoker
        // at machine; any other smoker gets null.
        EnergyStorage.SIDED.registerForBlockEntity((smoker, side) -> smoker.getBlockPos().equals(machine) ? cell : null, BlockEntityType.SMOKER);
        for (Item item : new Item[] {HumanBlockItems.INFINITE_POWER_GENERATOR.get(), HumanBlockItems.CABLE.get()}) {
            // The generator's hit is aimed at cable.below() and the cable's hit at cable itself,
            // with both placed by the shared player from fresh stacks.
            BlockPos at = item == HumanBlockItems.CABLE.get() ? cable : cable.below();
            new ItemStack(item).useOn(new UseOnContext(player, InteractionHand.MAIN_HAND, new BlockHitResult(Vec3.atCenterOf(at), Direction.UP, at, false)));
        }
        level.setBlock(machine, Blocks.SMOKER.defaultBlockState(), Block.UPDATE_ALL);
        // The furnace to the west has no energy storage of its own, so the cable's west face is
        // left open.
        level.setBlock(cable.west(), Blocks.FURNACE.defaultBlockState(), Block.UPDATE_ALL);
        // Five ticks give the cable time to push energy east into the cell.
        server.runTicks(5);
        assertTrue(cell.stored > 0, "AUTO fills a machine that takes energy");

        // A machine without energy of its own draws from the cable's face.
        EnergyStorage face = EnergyStorage.SIDED.find(level, cable, Direction.WEST);
        try (Transaction transaction = Transaction.openOuter()) {
            // The cable's west face must give up some of the 500 requested.
            assertTrue(face.extract(500, transaction) > 0);
            transaction.commit();
        }

        level.getBlockState(cable).useWithoutItem(level, player, new BlockHitResult(Vec3.atCenterOf(cable), Direction.UP, cable, false));
        CablePortMenu menu = assertInstanceOf(CablePortMenu.class, player.containerMenu);
        // Four presses of the east face's button move its port mode to OFF.
        for (int i = 0; i < 4; i++) menu.clickMenuButton(player, Direction.EAST.get3DDataValue());
        assertEquals(PortMode.OFF, menu.getMode(Direction.EAST));
        player.closeContainer();
        // Two ticks let the new mode settle before the baseline is taken; the next five ticks must
        // leave the stored amount unchanged.
        server.runTicks(2);
        long before = cell.stored;
        server.runTicks(5);
        assertEquals(before, cell.stored);
    }
}
