package com.sytenia.common.gameplay.power.grid;

import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sytenia.common.gameplay.block.entity.power.impl.BatteryBlockEntity;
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
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Job 3.1: grids of generators, cables, batteries and consumers balance on the server tick. */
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
