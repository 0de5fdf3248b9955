/*
 * Places each power generator by its item in its own x column of the overworld, then ticks the
 * server. Each test reads either the block's PowerMode property or how much power a battery gains
 * through a cable stacked above the generator. Checks after a change in surroundings wait 40 or 41
 * ticks, and the water-wheel test first aligns to gameTime % 40 == 39. The tests therefore treat
 * the sensed reading as refreshed on a 40-tick cycle. Day time and weather are set back after the
 * tests that change them.
 */
package com.sytenia.common.gameplay.block.entity.power.impl;

import static com.sytenia.AsAPlayer.place;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alien.common.gameplay.resonance.Resonance;
import com.blib.api.BLibAPI;
import com.sytenia.common.gameplay.block.power.PowerMode;
import com.sytenia.common.gameplay.block.power.ResonatorBlock;
import com.sytenia.common.registry.init.HumanCreativeBlocks;
import com.sytenia.common.registry.init.item.HumanBlockItems;

import net.fabricmc.loader.impl.launch.StandInStart;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LiquidBlock;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Each generator senses its surroundings and feeds the grid; the resonator draws from it. */
class GeneratorsTest {
    /**
     * Booted once in boot and shared by every test; distinct x coordinates keep the tests' blocks
     * apart.
     */
    private static MinecraftServer server;
    private static ServerLevel level;

    @BeforeAll
    static void boot() {
        server = StandInStart.boot();
        level = server.overworld();
    }

    /**
     * Generators expose their current output level as the PowerMode block-state property, read
     * here at pos.
     */
    static PowerMode mode(BlockPos pos) {
        return level.getBlockState(pos).getValue(PowerMode.PROPERTY);
    }

    @Test
    void solarPanelFollowsTheSun() {
        BlockPos panel = new BlockPos(2000, 70, 0);
        // The old day time is saved and restored at the end so other tests see the original clock.
        long time = level.getDayTime();
        // In the game's 24000-tick day, 6000 is noon and 18000 is midnight, giving MAX and OFF
        // respectively.
        level.setDayTime(6000L);
        place(HumanBlockItems.SOLAR_PANEL.get(), panel);
        server.runTicks(41);
        assertEquals(PowerMode.MAX, mode(panel));
        level.setDayTime(18000L);
        server.runTicks(40);
        assertEquals(PowerMode.OFF, mode(panel));
        level.setDayTime(time);
    }

    @Test
    void aerokineticGeneratorGainsWithAltitudeAndThunder() {
        BlockPos low = new BlockPos(2010, 70, 0);
        // The two generators differ only in height, 70 against 170, and in clear weather they read
        // LOW and MAX.
        BlockPos high = new BlockPos(2012, 170, 0);
        place(HumanBlockItems.AEROKINETIC_GENERATOR.get(), low);
        place(HumanBlockItems.AEROKINETIC_GENERATOR.get(), high);
        server.runTicks(41);
        assertEquals(PowerMode.LOW, mode(low));
        assertEquals(PowerMode.MAX, mode(high));
        // The arguments are clear ticks, weather ticks, raining and thundering. Zero clear ticks
        // and 6000 ticks of rain with thunder lift the low generator to MAX, and the last call
        // returns to clear weather.
        level.setWeatherParameters(0, 6000, true, true);
        server.runTicks(40);
        assertEquals(PowerMode.MAX, mode(low));
        level.setWeatherParameters(6000, 0, false, false);
    }

    @Test
    void waterWheelTurnsUnderFallingWater() {
        // The wheel's item sets it one block above the clicked spot (over the water's surface).
        BlockPos clicked = new BlockPos(2020, 70, 0);
        BlockPos wheel = clicked.above();
        place(HumanBlockItems.HYDROELECTRIC_GENERATOR.get(), clicked);
        server.runTicks(41);
        assertEquals(PowerMode.OFF, mode(wheel));
        while (level.getGameTime() % 40 != 39) server.tick();
        // LEVEL 8 marks the water as falling, which is what the wheel needs directly above it.
        level.setBlock(wheel.above(), Blocks.WATER.defaultBlockState().setValue(LiquidBlock.LEVEL, 8), Block.UPDATE_ALL);
        server.runTicks(2);
        assertEquals(PowerMode.MAX, mode(wheel));
        var be = assertInstanceOf(HydroelectricGeneratorBlockEntity.class, level.getBlockEntity(wheel));
        // At MAX the block entity offers exactly MAX_OUTPUT_PER_SECTION.
        assertEquals(HydroelectricGeneratorBlockEntity.MAX_OUTPUT_PER_SECTION, be.getAvailablePower());
    }

    @Test
    void thermoelectricGeneratorHeatsUpOnMagmaAndChargesABattery() {
        BlockPos gen = new BlockPos(2030, 70, 0);
        // The generator, the cable above it and the battery on top form one grid, so the battery's
        // gain measures the generator's output.
        place(HumanBlockItems.THERMOELECTRIC_GENERATOR.get(), gen);
        place(HumanBlockItems.CABLE.get(), gen.above());
        place(HumanBlockItems.BATTERY.get(), gen.above(2));
        server.runTicks(2);
        assertEquals(PowerMode.OFF, mode(gen));
        // Magma on three of the four horizontal sides heats three plates, and MED is the mode
        // expected for three.
        for (Direction side : new Direction[] {Direction.NORTH, Direction.EAST, Direction.SOUTH}) {
            level.setBlock(gen.relative(side), Blocks.MAGMA_BLOCK.defaultBlockState(), Block.UPDATE_ALL);
        }
        server.runTicks(2);
        assertEquals(PowerMode.MED, mode(gen));
        var battery = assertInstanceOf(BatteryBlockEntity.class, level.getBlockEntity(gen.above(2)));
        long before = battery.getStoredPower();
        server.runTicks(10);
        // Output per tick is heated plates times HEAT_PER_PLATE, so over ten ticks the battery
        // gains 10 × 3 × HEAT_PER_PLATE.
        assertEquals(10 * 3 * ThermoelectricGeneratorBlockEntity.HEAT_PER_PLATE, battery.getStoredPower() - before);
    }

    @Test
    void redstoneGeneratorGivesAConstantTrickle() {
        BlockPos gen = new BlockPos(2040, 70, 0);
        place(HumanBlockItems.REDSTONE_GENERATOR.get(), gen);
        place(HumanBlockItems.CABLE.get(), gen.above());
        place(HumanBlockItems.BATTERY.get(), gen.above(2));
        // Three ticks let the grid form before the baseline is read, so the measured window holds
        // only steady output.
        server.runTicks(3);
        var battery = assertInstanceOf(BatteryBlockEntity.class, level.getBlockEntity(gen.above(2)));
        long before = battery.getStoredPower();
        server.runTicks(20);
        // OUTPUT arrives every tick, so twenty ticks add 20 × OUTPUT.
        assertEquals(20 * RedstoneGeneratorBlockEntity.OUTPUT, battery.getStoredPower() - before);
    }

    @Test
    void infiniteGeneratorFillsABatteryAtItsTransferRate() {
        BlockPos gen = new BlockPos(2050, 70, 0);
        place(HumanBlockItems.INFINITE_POWER_GENERATOR.get(), gen);
        place(HumanBlockItems.CABLE.get(), gen.above());
        place(HumanBlockItems.BATTERY.get(), gen.above(2));
        server.runTicks(3);
        var battery = assertInstanceOf(BatteryBlockEntity.class, level.getBlockEntity(gen.above(2)));
        long before = battery.getStoredPower();
        server.runTicks(10);
        // The gain per tick is capped by the battery's MAX_TRANSFER_RATE, so ten ticks add 10 ×
        // MAX_TRANSFER_RATE.
        assertEquals(10 * BatteryBlockEntity.MAX_TRANSFER_RATE, battery.getStoredPower() - before);
    }

    @Test
    void creativeBatteryRunsTheResonatorWhichPulsesAndStopsWithoutPower() {
        BlockPos source = new BlockPos(2060, 70, 0);
        BlockPos resonator = source.above(2);
        place(HumanCreativeBlocks.CREATIVE_BATTERY_ITEM.get(), source);
        place(HumanBlockItems.CABLE.get(), source.above());
        place(HumanBlockItems.RESONATOR.get(), resonator);
        // avp_alien is declared only for these 25 ticks and forgotten in finally, even if ticking
        // throws. PULSES is cleared first so the check below sees only pulses from this run.
        BLibAPI.declareMod("avp_alien", "1.0.0");
        Resonance.PULSES.clear();
        try {
            server.runTicks(25);
        } finally {
            BLibAPI.forgetMod("avp_alien");
        }
        assertTrue(level.getBlockState(resonator).getValue(ResonatorBlock.ACTIVE));
        assertTrue(Resonance.PULSES.contains(resonator), "pulses " + Resonance.PULSES);
        // Removing the cable cuts the resonator off from the creative battery, and 25 more ticks
        // must turn ACTIVE off.
        level.removeBlock(source.above(), false);
        server.runTicks(25);
        assertFalse(level.getBlockState(resonator).getValue(ResonatorBlock.ACTIVE));
    }
}
