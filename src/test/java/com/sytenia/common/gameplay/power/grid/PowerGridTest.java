package com.sytenia.common.gameplay.power.grid;

import static com.sytenia.AsAPlayer.place;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sytenia.common.gameplay.block.entity.power.impl.BatteryBlockEntity;
import com.sytenia.common.registry.init.item.HumanBlockItems;

import net.fabricmc.loader.impl.launch.StandInStart;
import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Job 3.1: grids of generators, cables, batteries and consumers balance on the server tick. */
class PowerGridTest {
    private static MinecraftServer server;
    private static ServerLevel level;

    @BeforeAll
    static void boot() {
        server = StandInStart.boot();
        level = server.overworld();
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
