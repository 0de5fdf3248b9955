package com.sytenia.common.gameplay.block.entity.power.impl;

import com.sytenia.common.gameplay.block.entity.power.PowerNodeBlockEntity;
import com.sytenia.common.gameplay.block.power.PowerMode;
import com.sytenia.common.gameplay.power.PowerNode;
import com.sytenia.common.registry.init.HumanBlockEntityTypes;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LightLayer;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Solar panel: produces power only when it can see the sky. The output follows the sensed {@link PowerMode}
 * ({@code OFF/LOW/MED/MAX}), which is also written to the block state. {@link #getAvailablePower} is the current output
 * (0 in the dark). The sky is sensed at a slow cadence, offset by position so panels don't all sense on the same tick.
 */
public class SolarPanelBlockEntity extends PowerNodeBlockEntity implements PowerNode.PowerProducer {

    /**
     * Output for each sensed mode; serverTick maps OFF to 0 and LOW, MED and MAX to these.
     */
    public static final long LOW_OUTPUT = 32L;
    public static final long MED_OUTPUT = 64L;
    public static final long MAX_OUTPUT = 96L;
    /** Re-sense the sky this often (ticks); offset by {@code BlockPos} so panels don't all sense on the same tick. */
    private static final int SENSE_INTERVAL_TICKS = 40;

    // Minecraft sun arc within the 24000-tick day (0 = sunrise, 6000 = noon, 12000 = sunset, 13000-23000 = night).
    private static final long DAY_LENGTH = 24000L;
    private static final long SUNRISE = 23000L;
    private static final long SUNSET = 13000L;
    private static final long DAWN_END = 0L;
    private static final long DUSK_START = 12000L;
    private static final long PEAK_START = 4000L;
    private static final long PEAK_END = 9000L;

    /**
     * Changes only on a sensing tick, and getAvailablePower reports it only on the server.
     */
    private long cachedOutput;
    private PowerMode cachedMode = PowerMode.OFF;

    public SolarPanelBlockEntity(BlockPos pos, BlockState state) {
        super(HumanBlockEntityTypes.SOLAR_PANEL.get(), pos, state);
    }

    @Override
    public void serverTick(Level level, BlockPos pos, BlockState state) {
        super.serverTick(level, pos, state);

        // Only sense the sky every SENSE_INTERVAL_TICKS, offset by position.
        if ((level.getGameTime() + pos.hashCode()) % SENSE_INTERVAL_TICKS != 0) {
            return;
        }

        PowerMode mode = sense(level, pos);
        if (mode != cachedMode) { // output and mode change together
            cachedMode = mode;
            cachedOutput = switch (mode) {
                case OFF -> 0L;
                case LOW -> LOW_OUTPUT;
                case MED -> MED_OUTPUT;
                case MAX -> MAX_OUTPUT;
            };
        }
        // Compares against the freshly sensed mode, not cachedMode, so a block state that differs
        // from it is rewritten even when the cache did not change.
        if (state.getValue(PowerMode.PROPERTY) != mode) {
            level.setBlock(pos, state.setValue(PowerMode.PROPERTY, mode), Block.UPDATE_ALL);
        }
    }

    /**
     * How strongly the sun is shining onto this panel right now:
     * <ul>
     *   <li>No sky above, no sky light, or night time: {@code OFF}.</li>
     *   <li>Rain, or the dawn/dusk part of the day: {@code LOW}.</li>
     *   <li>Peak hours 4000-9000: {@code MAX}, otherwise {@code MED}.</li>
     * </ul>
     */
    private static PowerMode sense(Level level, BlockPos pos) {
        // The sky is tested one block above, since the panel itself fills pos.
        BlockPos skySpace = pos.above();
        if (!level.canSeeSky(skySpace) || level.getBrightness(LightLayer.SKY, skySpace) == 0) {
            return PowerMode.OFF;
        }
        // Folds the running day counter into one day, e.g. 30000 becomes 6000.
        long time = level.getDayTime() % DAY_LENGTH;
        // Daylight wraps past midnight: 23500 and 500 are day, 13000 is night.
        boolean daylight = time >= SUNRISE || time < SUNSET;
        if (!daylight) {
            return PowerMode.OFF;
        }
        // Rain is checked before the hour, so even noon gives LOW while raining.
        if (level.isRaining()) {
            return PowerMode.LOW;
        }
        boolean dawn = time >= SUNRISE || time >= DUSK_START;
        if (dawn) {
            return PowerMode.LOW;
        }
        // PEAK_END is exclusive: 9000 already gives MED.
        boolean peak = time >= PEAK_START && time < PEAK_END;
        return peak ? PowerMode.MAX : PowerMode.MED;
    }

    @Override
    public long getAvailablePower() {
        // Reports 0 on the client and before a level is set, so only the server copy supplies
        // power.
        return level == null || level.isClientSide ? 0L : cachedOutput;
    }

    @Override
    public long extractPower(long maxAmount) {
        return maxAmount; // the panel's output is already bounded (cachedOutput)
    }

    @Override
    public boolean canConnectOn(Direction side) {
        // Only the bottom face connects.
        return side == Direction.DOWN;
    }

    @Override
    public boolean joinsNeighbour(Direction side, PowerNodeBlockEntity neighbor) {
        // Links only to other panels on its horizontal faces.
        return side.getAxis().isHorizontal() && neighbor instanceof SolarPanelBlockEntity;
    }
}
