package com.sytenia.common.gameplay.block.entity.power.impl;

import com.sytenia.common.gameplay.block.IndustrialFurnaceBlock;
import com.sytenia.common.gameplay.block.entity.power.PowerNodeBlockEntity;
import com.sytenia.common.gameplay.block.power.PowerMode;
import com.sytenia.common.gameplay.power.PowerNode;
import com.sytenia.common.registry.init.HumanBlockEntityTypes;
import com.sytenia.common.registry.init.HumanBlocks;

import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BlastFurnaceBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.FurnaceBlock;
import net.minecraft.world.level.block.SmokerBlock;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Thermoelectric generator: each of its plated faces (the four sides and the bottom) that touches a hot block adds
 * {@link #HEAT_PER_PLATE} to its output. The number of hot plates also sets the {@link PowerMode} written to the block state.
 * It connects to the power network only on its top face.
 */
public class ThermoelectricGeneratorBlockEntity extends PowerNodeBlockEntity implements PowerNode.PowerProducer {

    /** Output per hot plate. */
    public static final long HEAT_PER_PLATE = 200L;
    /** The faces carrying a plate: the four sides and the bottom — up is the connector. */
    private static final Direction[] PLATED_FACES = { Direction.NORTH, Direction.EAST, Direction.SOUTH, Direction.WEST, Direction.DOWN };
    /** Heat is sensed at this cadence (offset by position). */
    private static final int SENSE_INTERVAL_TICKS = 40;

    /** Output with every plate hot. */
    public static final long MAX_OUTPUT = 1000L;

    /** Blocks that always count as hot; furnaces count only while lit. */
    private static final Set<Block> HOT_BLOCKS = Set.of(
            Blocks.LAVA, Blocks.LAVA_CAULDRON,
            Blocks.FIRE, Blocks.SOUL_FIRE, Blocks.CAMPFIRE, Blocks.SOUL_CAMPFIRE, Blocks.MAGMA_BLOCK);

    /**
     * Overwritten on every sensing tick, not only when the mode changes.
     */
    private long cachedOutput;
    private PowerMode cachedMode = PowerMode.OFF;
    /** Sense on the next tick regardless of the cadence. */
    private boolean senseNow = true;

    /** A neighbour changed: sense the heat on the next tick. */
    public void neighbourChanged() {
        // Consumed by the next serverTick, which then senses regardless of the cadence.
        senseNow = true;
    }

    public ThermoelectricGeneratorBlockEntity(BlockPos pos, BlockState state) {
        super(HumanBlockEntityTypes.THERMOELECTRIC_GENERATOR.get(), pos, state);
    }

    @Override
    public void serverTick(Level level, BlockPos pos, BlockState state) {
        super.serverTick(level, pos, state);
        // senseNow starts true, so a new entity senses on its first tick instead of waiting up to
        // 40 ticks.
        if (!senseNow && (level.getGameTime() + pos.hashCode()) % SENSE_INTERVAL_TICKS != 0) return;
        senseNow = false;

        int hotPlates = countHotPlates(level, pos);
        // e.g. 3 hot plates give 600, and all five give 1000, equal to MAX_OUTPUT.
        long heat = hotPlates * HEAT_PER_PLATE;
        // Five hot plates give MAX, 3-4 MED, 1-2 LOW, 0 OFF.
        PowerMode mode = hotPlates >= PLATED_FACES.length ? PowerMode.MAX
                : hotPlates >= 3 ? PowerMode.MED
                : hotPlates >= 1 ? PowerMode.LOW : PowerMode.OFF;
        cachedOutput = heat;
        cachedMode = mode;
        if (state.getValue(PowerMode.PROPERTY) != mode) {
            level.setBlock(pos, state.setValue(PowerMode.PROPERTY, mode), Block.UPDATE_ALL);
        }
    }

    /** How many of the plated faces touch a hot block ({@link #isHot hot}). */
    private static int countHotPlates(Level level, BlockPos pos) {
        int hot = 0;
        for (Direction side : PLATED_FACES) {
            // UP is not in PLATED_FACES, so heat above the generator adds nothing.
            if (isHot(level.getBlockState(pos.relative(side)))) hot++;
        }
        return hot;
    }

    /** A heat source: one of {@link #HOT_BLOCKS}, or a lit furnace, blast furnace, smoker or industrial furnace. */
    private static boolean isHot(BlockState neighbour) {
        // LIT is read only after is() matches, because getValue throws for a property the block
        // lacks.
        if (HOT_BLOCKS.contains(neighbour.getBlock())) return true;
        if (neighbour.is(Blocks.FURNACE)) return neighbour.getValue(FurnaceBlock.LIT);
        if (neighbour.is(Blocks.BLAST_FURNACE)) return neighbour.getValue(BlastFurnaceBlock.LIT);
        if (neighbour.is(Blocks.SMOKER)) return neighbour.getValue(SmokerBlock.LIT);
        // Short-circuit: LIT is read only on an industrial furnace.
        return neighbour.is(HumanBlocks.INDUSTRIAL_FURNACE.get()) && neighbour.getValue(IndustrialFurnaceBlock.LIT);
    }

    /**
     * The mode from the last sensing tick; OFF until the first one.
     */
    public PowerMode getPowerMode() {
        return cachedMode;
    }

    @Override
    public long getAvailablePower() {
        // Reports 0 on the client and before a level is set, so only the server copy supplies
        // power.
        return level == null || level.isClientSide ? 0L : cachedOutput;
    }

    @Override
    public long extractPower(long maxAmount) {
        return maxAmount; // output already bounded by getAvailablePower
    }

    @Override
    public boolean canConnectOn(Direction side) {
        // Only the top face connects.
        return side == Direction.UP;
    }
}
