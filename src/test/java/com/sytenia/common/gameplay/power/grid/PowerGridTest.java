package com.sytenia.common.gameplay.power.grid;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sytenia.common.gameplay.block.entity.power.impl.BatteryBlockEntity;
import com.sytenia.common.gameplay.power.external.CablePortMenu;
import com.sytenia.common.gameplay.power.external.PortMode;
import com.sytenia.common.registry.init.item.HumanBlockItems;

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
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent;
import net.neoforged.neoforge.energy.IEnergyStorage;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Jobs 3.1-3.3 and 3.11: grids of generators, cables, batteries and consumers balance on the server tick. */
class PowerGridTest {
    private static MinecraftServer server;
    private static ServerLevel level;
    private static ServerPlayer player;

    @BeforeAll
    static void boot() {
        server = StandInStart.boot();
        level = server.overworld();
        player = StandInStart.player();
    }

    /** Places a block item at pos as a player clicking there would. */
    static void place(Item item, BlockPos pos) {
        ItemStack stack = new ItemStack(item);
        player.setItemInHand(InteractionHand.MAIN_HAND, stack);
        stack.useOn(new UseOnContext(player, InteractionHand.MAIN_HAND, new BlockHitResult(Vec3.atCenterOf(pos), Direction.UP, pos, false)));
        player.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
    }

    /** Another mod's machine: a smoker holding energy it takes in (NeoForge's energy capability). */
    static final class ForeignCell implements IEnergyStorage {
        int stored;

        @Override public int receiveEnergy(int amount, boolean simulate) {
            int taken = Math.min(amount, 10_000 - stored);
            if (!simulate) stored += taken;
            return taken;
        }
        @Override public int extractEnergy(int amount, boolean simulate) { return 0; }
        @Override public int getEnergyStored() { return stored; }
        @Override public int getMaxEnergyStored() { return 10_000; }
        @Override public boolean canExtract() { return false; }
        @Override public boolean canReceive() { return true; }
    }

    @Test
    void cableFeedsAnotherModsMachineByItsPortModeAndOffersEnergyOnOtherFaces() {
        BlockPos cable = new BlockPos(1010, 71, 0);
        BlockPos machine = cable.east();
        ForeignCell cell = new ForeignCell();
        new RegisterCapabilitiesEvent().registerBlockEntity(Capabilities.EnergyStorage.BLOCK, BlockEntityType.SMOKER,
                (smoker, side) -> smoker.getBlockPos().equals(machine) ? cell : null);
        place(HumanBlockItems.INFINITE_POWER_GENERATOR.get(), cable.below());
        place(HumanBlockItems.CABLE.get(), cable);
        level.setBlock(machine, Blocks.SMOKER.defaultBlockState(), 3);
        level.setBlock(cable.west(), Blocks.FURNACE.defaultBlockState(), 3);
        server.runTicks(5);
        assertTrue(cell.stored > 0, "AUTO fills a machine that takes energy");

        // A machine without energy of its own draws from the cable's face (the cable's NeoForge capability).
        IEnergyStorage face = level.getCapability(Capabilities.EnergyStorage.BLOCK, cable, Direction.WEST);
        assertTrue(face.extractEnergy(500, false) > 0);

        // Using the cable opens its port menu; the east button cycles AUTO, OUT, IN, BOTH, OFF.
        level.getBlockState(cable).useWithoutItem(level, player, new BlockHitResult(Vec3.atCenterOf(cable), Direction.UP, cable, false));
        CablePortMenu menu = assertInstanceOf(CablePortMenu.class, player.containerMenu);
        assertTrue(menu.hasExternal(Direction.EAST));
        for (int i = 0; i < 4; i++) menu.clickMenuButton(player, Direction.EAST.get3DDataValue());
        assertEquals(PortMode.OFF, menu.getMode(Direction.EAST));
        player.closeContainer();
        server.runTicks(2);
        int before = cell.stored;
        server.runTicks(5);
        assertEquals(before, cell.stored);
    }

    @Test
    void solarPanelChargesABatteryThroughACable() {
        long time = level.getDayTime();
        level.setDayTime(6000L);
        BlockPos battery = new BlockPos(1000, 70, 0);
        place(HumanBlockItems.BATTERY.get(), battery);
        place(HumanBlockItems.CABLE.get(), battery.above());
        place(HumanBlockItems.SOLAR_PANEL.get(), battery.above(2));
        server.runTicks(100);
        level.setDayTime(time);
        BatteryBlockEntity be = assertInstanceOf(BatteryBlockEntity.class, level.getBlockEntity(battery));
        assertTrue(be.getStoredPower() > 0, "stored " + be.getStoredPower());
    }
}
