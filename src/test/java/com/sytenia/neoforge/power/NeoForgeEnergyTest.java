/*
 * Checks that the mod's cables and power items reach NeoForge's IEnergyStorage capability. A
 * smoker is given a ForeignCell through a capability registration. A cable fed by an infinite
 * generator must then push energy into the smoker, offer energy on its other faces and stop once
 * its east port is set to OFF through the port menu. The battery pack and wiring tool stacks are
 * charged and drained through their item capability. The server, level and player are booted once
 * and shared by both tests.
 */
package com.sytenia.neoforge.power;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sytenia.common.gameplay.item.power.BatteryItem;
import com.sytenia.common.gameplay.item.power.ToolCharge;
import com.sytenia.common.gameplay.power.external.CablePortMenu;
import com.sytenia.common.gameplay.power.external.PortMode;
import com.sytenia.common.registry.init.item.HumanBlockItems;
import com.sytenia.common.registry.init.item.HumanItems;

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
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent;
import net.neoforged.neoforge.energy.IEnergyStorage;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** On NeoForge: cables and power items meet other mods through NeoForge's energy capability. */
class NeoForgeEnergyTest {
    private static MinecraftServer server;
    private static ServerLevel level;
    private static ServerPlayer player;

    @BeforeAll
    static void boot() {
        server = StandInStart.boot("neoforge");
        level = server.overworld();
        player = StandInStart.player();
    }

    /**
     * Uses the item on the center of the position with the hit on its top face, through the shared
     * player's main hand.
     */
    static void place(Item item, BlockPos pos) {
        new ItemStack(item).useOn(new UseOnContext(player, InteractionHand.MAIN_HAND, new BlockHitResult(Vec3.atCenterOf(pos), Direction.UP, pos, false)));
    }

    /** Another mod's machine: a smoker holding energy it only takes in. */
    static final class ForeignCell implements IEnergyStorage {
        /**
         * Energy held, kept at or below 10,000 by receiveEnergy.
         */
        int stored;

        @Override public int receiveEnergy(int amount, boolean simulate) {
            // Takes no more than the room left: with 9,800 stored, an offer of 500 takes 200.
            int taken = Math.min(amount, 10_000 - stored);
            // A simulated call reports the amount without storing it.
            if (!simulate) stored += taken;
            return taken;
        }
        /**
         * Never gives energy back, as canExtract also reports, so the cable can only fill it.
         */
        @Override public int extractEnergy(int amount, boolean simulate) { return 0; }
        @Override public int getEnergyStored() { return stored; }
        @Override public int getMaxEnergyStored() { return 10_000; }
        @Override public boolean canExtract() { return false; }
        @Override public boolean canReceive() { return true; }
    }

    @Test
    void cableFeedsAnotherModsMachineByItsPortModeAndOffersEnergyOnOtherFaces() {
        BlockPos cable = new BlockPos(4000, 71, 0);
        // The smoker is east of the cable, the generator below it and a furnace west of it.
        BlockPos machine = cable.east();
        ForeignCell cell = new ForeignCell();
        // The provider returns the cell only for the smoker at this position, on every side, and
        // null for any other smoker.
        new RegisterCapabilitiesEvent().registerBlockEntity(Capabilities.EnergyStorage.BLOCK, BlockEntityType.SMOKER,
                (smoker, side) -> smoker.getBlockPos().equals(machine) ? cell : null);
        place(HumanBlockItems.INFINITE_POWER_GENERATOR.get(), cable.below());
        place(HumanBlockItems.CABLE.get(), cable);
        level.setBlock(machine, Blocks.SMOKER.defaultBlockState(), Block.UPDATE_ALL);
        level.setBlock(cable.west(), Blocks.FURNACE.defaultBlockState(), Block.UPDATE_ALL);
        server.runTicks(5);
        // AUTO is expected as the starting mode of a face that touches a machine taking energy.
        assertTrue(cell.stored > 0, "AUTO fills a machine that takes energy");

        // A machine without energy of its own draws from the cable's face (the cable's capability).
        IEnergyStorage face = level.getCapability(Capabilities.EnergyStorage.BLOCK, cable, Direction.WEST);
        // Draws 500 for real from the west face; any positive amount passes.
        assertTrue(face.extractEnergy(500, false) > 0);

        // Using the cable opens its port menu; the east button cycles AUTO, OUT, IN, BOTH, OFF.
        level.getBlockState(cable).useWithoutItem(level, player, new BlockHitResult(Vec3.atCenterOf(cable), Direction.UP, cable, false));
        CablePortMenu menu = assertInstanceOf(CablePortMenu.class, player.containerMenu);
        assertTrue(menu.hasExternal(Direction.EAST));
        // Four presses from AUTO step through OUT, IN and BOTH to OFF; the button id is the east
        // direction's 3D data value.
        for (int i = 0; i < 4; i++) menu.clickMenuButton(player, Direction.EAST.get3DDataValue());
        assertEquals(PortMode.OFF, menu.getMode(Direction.EAST));
        // Two ticks after closing let the mode change take effect before the baseline is read.
        player.closeContainer();
        server.runTicks(2);
        int before = cell.stored;
        server.runTicks(5);
        // With the east port OFF, five more ticks must add nothing to the cell.
        assertEquals(before, cell.stored);
    }

    @Test
    void batteryPackAndWiringToolTakeEnergyFromOtherModsChargers() {
        ItemStack pack = new ItemStack(HumanItems.BATTERY_PACK.get());
        IEnergyStorage packEnergy = pack.getCapability(Capabilities.EnergyStorage.ITEM);
        // An empty pack takes the whole 1,000, and the item's own getStored reads the same amount,
        // so the capability writes the stack's charge.
        assertEquals(1_000, packEnergy.receiveEnergy(1_000, false));
        assertEquals(1_000, ((BatteryItem) pack.getItem()).getStored(pack));
        // Drawing 400 of 1,000 leaves 600.
        assertEquals(400, packEnergy.extractEnergy(400, false));
        assertEquals(600, packEnergy.getEnergyStored());

        ItemStack tool = new ItemStack(HumanItems.WIRING_TOOL.get());
        // Starting at 0 leaves the transfer cap as the only limit.
        ToolCharge.setStored(tool, 0);
        IEnergyStorage toolEnergy = tool.getCapability(Capabilities.EnergyStorage.ITEM);
        // An offer of 1,000,000 is cut to MAX_TRANSFER in one call; the cast matches the
        // capability's int return.
        assertEquals((int) ToolCharge.MAX_TRANSFER, toolEnergy.receiveEnergy(1_000_000, false));
        assertEquals(ToolCharge.MAX_TRANSFER, ToolCharge.getStored(tool));
        // The tool gives nothing back through the capability.
        assertEquals(0, toolEnergy.extractEnergy(100, false));
    }
}
