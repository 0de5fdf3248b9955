package com.sytenia.common.gameplay.block.entity.power.impl;

import com.sytenia.common.gameplay.block.entity.power.PowerNodeBlockEntity;
import com.sytenia.common.gameplay.block.power.PowerMode;
import com.sytenia.common.gameplay.power.PowerNode;
import com.sytenia.common.registry.init.HumanBlockEntityTypes;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.tags.BiomeTags;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Air-driven, fuel-free generator. It connects only on its bottom face and
 * produces only while it sees open sky.
 *
 * <p>Output depends on altitude, biome and weather, recomputed on a staggered
 * cadence (acting on change) and published through {@link PowerMode#PROPERTY}:
 * <pre>
 *   under sky, below {@link #MED_HEIGHT}, not exposed        LOW   ( 48)
 *   under sky, {@link #MED_HEIGHT}-{@link #MAX_HEIGHT} or exposed biome   MED   ( 96)
 *   under sky, at/above {@link #MAX_HEIGHT}            MAX   (160)
 *   thundering (under sky)                             MAX
 *   no sky access                                      OFF
 * </pre>
 */
public class AerokineticGeneratorBlockEntity extends PowerNodeBlockEntity implements PowerNode.PowerProducer {

    /** Output per mode. */
    public static final long LOW_OUTPUT = 48L;
    public static final long MED_OUTPUT = 96L;
    public static final long MAX_OUTPUT = 160L;

    /** Altitude bands (block Y). */
    public static final int MED_HEIGHT = 80;
    public static final int MAX_HEIGHT = 160;

    private static final int SENSE_INTERVAL_TICKS = 40;

    private long cachedOutput;
    /**
     * Neither cached field is saved. After a load the output stays 0 until the first sense, which
     * is at most 40 ticks away.
     */
    private PowerMode cachedMode = PowerMode.OFF;

    public AerokineticGeneratorBlockEntity(final BlockPos pos, final BlockState blockState) {
        super(HumanBlockEntityTypes.AEROKINETIC_GENERATOR.get(), pos, blockState);
    }

    @Override
    public void serverTick(final Level level, final BlockPos pos, final BlockState state) {
        super.serverTick(level, pos, state);

        // Adding the position hash gives each generator a fixed phase in the 40-tick cycle, so
        // generators sense on different ticks. The sum can be negative, but a zero remainder still
        // comes once per cycle.
        if ((level.getGameTime() + pos.hashCode()) % SENSE_INTERVAL_TICKS != 0) {
            return;
        }

        final PowerMode mode = sense(level, pos);
        if (mode != this.cachedMode) {
            this.cachedMode = mode;
            this.cachedOutput = switch (mode) {
                case OFF -> 0L;
                case LOW -> LOW_OUTPUT;
                case MED -> MED_OUTPUT;
                case MAX -> MAX_OUTPUT;
            };
        }
        // This is checked even when the mode did not change, so a blockstate that disagrees with
        // the sensed mode (for example right after a load) is corrected on the next sense.
        if (state.getValue(PowerMode.PROPERTY) != mode) {
            level.setBlock(pos, state.setValue(PowerMode.PROPERTY, mode), Block.UPDATE_ALL);
        }
    }

    /** Weather/altitude read for the generator at {@code pos}. */
    private static PowerMode sense(final Level level, final BlockPos pos) {
        // No open sky above → no air intake.
        if (!level.canSeeSky(pos.above())) {
            return PowerMode.OFF;
        }
        final int altitude = pos.getY();
        if (altitude >= MAX_HEIGHT) {
            return PowerMode.MAX;
        }
        final Holder<Biome> biome = level.getBiome(pos);
        final boolean exposed = biome.is(BiomeTags.IS_MOUNTAIN)
                || biome.is(BiomeTags.IS_HILL)
                || biome.is(BiomeTags.IS_OCEAN)
                || biome.is(BiomeTags.IS_BEACH);
        // Thunder is checked only after the sky check, so a covered generator stays OFF in storms.
        // At or above MAX_HEIGHT it is already MAX.
        if (level.isThundering()) {
            return PowerMode.MAX;
        }
        // An exposed biome lifts a generator below MED_HEIGHT to MED. Y 60 on a beach gives MED,
        // and Y 60 in a plain forest gives LOW.
        if (altitude < MED_HEIGHT && !exposed) {
            return PowerMode.LOW;
        }
        return PowerMode.MED;
    }

    @Override
    public long getAvailablePower() {
        // No storage: the cached output on the server, nothing on the client.
        return this.level != null && !this.level.isClientSide ? this.cachedOutput : 0L;
    }

    @Override
    public long extractPower(final long maxAmount) {
        return maxAmount;
    }

    @Override
    public boolean canConnectOn(final Direction face) {
        // Only the bottom face connects, so cables must come from below.
        return face == Direction.DOWN;
    }
}
