package com.sytenia.common.gameplay.block.entity.power.impl;

import com.sytenia.common.gameplay.block.entity.power.PowerNodeBlockEntity;
import com.sytenia.common.gameplay.block.power.HydroelectricGeneratorBlock;
import com.sytenia.common.gameplay.block.power.PowerMode;
import com.sytenia.common.gameplay.power.PowerNode;
import com.sytenia.common.registry.init.HumanBlockEntityTypes;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FlowingFluid;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.NotNull;

/**
 * Water wheel: a power producer driven by water next to its sections.
 *
 * <p>Sections placed in a row along the axle form wheels of up to
 * {@link #MAX_SECTIONS} blocks. Every {@link #SENSE_INTERVAL_TICKS} ticks the
 * first section of each wheel senses the water around the whole wheel and
 * writes the resulting mode, output and spin to every section.
 *
 * <ul>
 * <li>MAX: every section has falling water on it.</li>
 * <li>MED: strong flow, or falling water on only part of the wheel.</li>
 * <li>LOW: weak flow or few wet sections.</li>
 * </ul>
 *
 * Water pushing on both the front and back of a section jams the wheel.
 */
public class HydroelectricGeneratorBlockEntity extends PowerNodeBlockEntity implements PowerNode.PowerProducer {

    /**
     * Each mode's output is applied per section. Every section of a wheel gets the same value, so
     * each of a full ten-section wheel's sections offers 256 at MAX.
     */
    public static final long LOW_OUTPUT_PER_SECTION = 64L;
    public static final long MED_OUTPUT_PER_SECTION = 128L;
    public static final long MAX_OUTPUT_PER_SECTION = 256L;


    /**
     * These strengths also select the mode in the switch in applyToWheel: 1 is LOW, 2 is MED and 3
     * is MAX.
     */
    public static final int STRENGTH_FALLING = 3;
    public static final int STRENGTH_NEAR = 2;
    public static final int STRENGTH_FAR = 1;
    /**
     * A flow with a fluid amount of 6 or more counts as near (2). An amount of 2 to 5 counts as
     * far (1), and 1 or less is ignored.
     */
    private static final int AMOUNT_TWO_BLOCKS_OUT = 6;
    private static final int AMOUNT_WEAKEST = 1;
    private static final int SENSE_INTERVAL_TICKS = 40;
    private static final int MAX_SECTIONS = 10;
    /**
     * Bounds the backward scan, so a long row costs at most 256 lookups per section.
     */
    private static final int MAX_SCAN_BACK = 256;

    /**
     * Mode and output are written by the wheel's first section, not by this entity's own tick.
     * Only spin is saved, so output is 0 after a load until the next sense.
     */
    private long cachedOutput;
    private PowerMode cachedMode = PowerMode.OFF;
    private static final String NBT_SPIN = "spin";
    private int cachedSpin;

    public HydroelectricGeneratorBlockEntity(BlockPos pos, BlockState state) {
        super(HumanBlockEntityTypes.HYDROELECTRIC_GENERATOR.get(), pos, state);
    }


    @Override
    public void serverTick(Level level, BlockPos blockPos, BlockState blockState) {
        super.serverTick(level, blockPos, blockState);
        // Every section ticks, but work only happens on every 40th game tick, the same tick for
        // all wheels.
        if (level.getGameTime() % SENSE_INTERVAL_TICKS != 0L) return;

        Direction axle = axleAxis(blockState);
        if (axle == null) return;

        // Only the first section of each wheel senses and writes to the rest, so the work is done
        // once per wheel.
        if (!isWheelStart(level, blockPos, blockState, axle)) return;

        List<BlockPos> sections = collectWheel(level, blockPos, blockState, axle);
        applyToWheel(level, sections, blockState);
    }

    /**
     * The wheel's axis: perpendicular to the facing direction.
     * Returns {@code null} if the block state has no FACING.
     */
    private static Direction axleAxis(BlockState blockState) {
        if (!blockState.hasProperty(HydroelectricGeneratorBlock.FACING)) return null;
        // For example, facing NORTH gives an axle running EAST.
        return blockState.getValue(HydroelectricGeneratorBlock.FACING).getClockWise();
    }

    /**
     * True when {@code pos} holds the same block as {@code reference}
     * with the same facing.
     */
    public static boolean isSection(BlockGetter level, BlockPos pos, BlockState reference) {
        BlockState state = level.getBlockState(pos);
        // Facing must match too, so rows with different facings never merge into one wheel.
        return state.getBlock() == reference.getBlock()
                && state.hasProperty(HydroelectricGeneratorBlock.FACING)
                && state.getValue(HydroelectricGeneratorBlock.FACING) == reference.getValue(HydroelectricGeneratorBlock.FACING);
    }

    /**
     * True when {@code pos} is the start of its wheel: the number of matching
     * sections behind it is a multiple of {@link #MAX_SECTIONS}.
     */
    public static boolean isWheelStart(Level level, BlockPos pos, BlockState blockState, Direction axle) {
        int backwards = sectionsBehind(level, pos, blockState, axle.getOpposite());
        // With 13 sections in a row, the sections with 0 and 10 sections behind them start wheels
        // of 10 and 3.
        return backwards % MAX_SECTIONS == 0;
    }

    private static int sectionsBehind(Level level, BlockPos pos, BlockState blockState, Direction back) {
        int count = 0;
        BlockPos cursor = pos.relative(back);
        while (count < MAX_SCAN_BACK && isSection(level, cursor, blockState)) {
            count++;
            cursor = cursor.relative(back);
        }
        return count;
    }

    /**
     * Groups the wheel: starts here and walks along the axis for up to
     * {@link #MAX_SECTIONS} matching blocks.
     */
    private static List<BlockPos> collectWheel(Level level, BlockPos first, BlockState blockState, Direction axle) {
        ArrayList<BlockPos> sections = new ArrayList<>();
        BlockPos cursor = first;
        // Stops at the first gap or at 10 sections. The section right after a full wheel has a
        // multiple of 10 behind it and starts the next wheel.
        while (sections.size() < MAX_SECTIONS && isSection(level, cursor, blockState)) {
            sections.add(cursor);
            cursor = cursor.relative(axle);
        }
        return sections;
    }

    /**
     * Senses the water around these sections and applies the resulting mode,
     * output and spin to each of them.
     *
     * <p>The best strength found is scaled by the share of wet sections.
     * MAX needs falling water on every section; water on both the front and
     * back of a section jams the wheel and turns it off.</p>
     */
    private void applyToWheel(Level level, List<BlockPos> sections, BlockState blockState) {
        // FACING is present here because serverTick returns early when axleAxis finds none.
        Direction facing = blockState.getValue(HydroelectricGeneratorBlock.FACING);

        int best = 0;
        int dry = 0;
        boolean allFalling = true;
        boolean jammed = false;
        int forward = 0, backward = 0;

        for (BlockPos section : sections) {
            BlockPos bladeBelow = section.below();
            BlockPos bladeAbove = section.above();

            // Forward current
            int frontFlow = Math.max(Math.max(
                    flowStrength(level, section.relative(facing), facing.getOpposite()),
                    flowStrength(level, bladeBelow.relative(facing), facing.getOpposite())),
                    flowStrength(level, bladeAbove.relative(facing), facing.getOpposite()));

            // Falling water on the front face
            frontFlow = Math.max(frontFlow,
                    fallingOnFace(level, section.relative(facing), bladeBelow.relative(facing)));
            // Both arguments are the same cell, because the upper row has only one cell to check
            // on this face.
            frontFlow = Math.max(frontFlow,
                    fallingOnFace(level, bladeAbove.relative(facing), bladeAbove.relative(facing)));

            // Backward current
            int backFlow = Math.max(Math.max(
                    flowStrength(level, section.relative(facing.getOpposite()), facing),
                    flowStrength(level, bladeBelow.relative(facing.getOpposite()), facing)),
                    flowStrength(level, bladeAbove.relative(facing.getOpposite()), facing));
            backFlow = Math.max(backFlow,
                    fallingOnFace(level, section.relative(facing.getOpposite()), bladeBelow.relative(facing.getOpposite())));
            backFlow = Math.max(backFlow,
                    fallingOnFace(level, bladeAbove.relative(facing.getOpposite()), bladeAbove.relative(facing.getOpposite())));

            // Falling directly onto the top block
            int falling = Math.max(fallingStrength(level, section), fallingStrength(level, bladeAbove));

            // Conflicting currents on the same wheel freeze it
            if (frontFlow > 0 && backFlow > 0) {
                // Breaking leaves later sections unvisited. The partial counters do not matter,
                // because jammed forces strength 0 and OFF.
                jammed = true;
                break;
            }

            // Strongest water on this section
            int strength = Math.max(falling, Math.max(frontFlow, backFlow));
            // A section with no water at all counts as dry and rules out MAX.
            if (strength <= 0) {
                dry++;
                allFalling = false;
            } else if (strength < STRENGTH_FALLING) {
                allFalling = false;
            }
            best = Math.max(best, strength);

            // Count sections driven forward or backward
            if (frontFlow > 0) forward++;
            else if (backFlow > 0) backward++;
        }

        // Sections touching water
        int wet = sections.size() - dry;

        // Scale the best strength by the share of wet sections
        int strengthLevel = 0;
        if (!jammed && wet > 0) {
            // Float division avoids truncation. Best 3 with 4 of 10 sections wet gives 1.2, which
            // rounds to LOW. With 7 of 10 wet it gives 2.1, which rounds to MED.
            float scaled = (float) (best * wet) / sections.size();
            // Clamped to 1..3, so any wet wheel that is not jammed gives at least LOW.
            strengthLevel = Math.max(AMOUNT_WEAKEST, Math.min(STRENGTH_FALLING, Math.round(scaled)));
        }

        // MAX only when every section has falling water
        if (strengthLevel >= STRENGTH_FALLING && !allFalling) {
            // If every section is wet but one only has flow, best 3 still scales to 3. This line
            // drops it to MED.
            strengthLevel = STRENGTH_NEAR;
        }

        // Relies on the three strength constants being 1, 2 and 3. Any other value maps to OFF.
        PowerMode mode = switch (strengthLevel) {
            case AMOUNT_WEAKEST -> PowerMode.LOW;
            case STRENGTH_NEAR -> PowerMode.MED;
            case STRENGTH_FALLING -> PowerMode.MAX;
            default -> PowerMode.OFF;
        };

        // Direction of spin: forward current normal, backward reversed
        int spin = mode == PowerMode.OFF ? 0 : (backward > forward ? -1 : 1);

        // Apply the result to every section
        for (BlockPos section : sections) {
            if (level.getBlockEntity(section) instanceof HydroelectricGeneratorBlockEntity blockEntity) {
                // Spin is compared before it is overwritten, so only a real change triggers a save
                // and a client sync.
                boolean spinChanged = blockEntity.cachedSpin != spin;
                blockEntity.cachedMode = mode;
                blockEntity.cachedSpin = spin;
                if (spinChanged) {
                    // Save and sync the new spin to clients
                    blockEntity.setChanged();
                    // Flag 3 notifies neighbours and sends the change to clients.
                    level.sendBlockUpdated(section, level.getBlockState(section), level.getBlockState(section), Block.UPDATE_ALL);
                }
                blockEntity.cachedOutput = switch (mode) {
                    case OFF -> 0L;
                    case PowerMode.LOW -> LOW_OUTPUT_PER_SECTION;
                    case PowerMode.MED -> MED_OUTPUT_PER_SECTION;
                    case MAX -> MAX_OUTPUT_PER_SECTION;
                };
                // Keep the visual mode state in sync for rendering
                BlockState state = level.getBlockState(section);
                // The block is only set when the mode differs, which avoids a block update every
                // 40 ticks.
                if (state.hasProperty(PowerMode.PROPERTY) && state.getValue(PowerMode.PROPERTY) != mode) {
                    level.setBlock(section, state.setValue(PowerMode.PROPERTY, mode), Block.UPDATE_ALL);
                }
            }
        }
    }

    /**
     * 3 when water falls into the block above this position.
     */
    private static int fallingStrength(Level level, BlockPos section) {
        // Checks the cell above the given position. Passed bladeAbove, it looks two blocks above
        // the section.
        return isFalling(level, section.above()) ? STRENGTH_FALLING : 0;
    }

    /**
     * 3 when falling water is at either of the given positions on a face.
     */
    private static int fallingOnFace(Level level, BlockPos hubRow, BlockPos bladeRow) {
        return isFalling(level, hubRow) || isFalling(level, bladeRow) ? STRENGTH_FALLING : 0;
    }

    /**
     * True when the cell holds water that is falling: either the
     * <em>FALLING</em> property is set or the flow vector points downward.
     */
    private static boolean isFalling(Level level, BlockPos pos) {
        FluidState fluid = level.getFluidState(pos);
        if (!fluid.is(Fluids.WATER) && !fluid.is(Fluids.FLOWING_WATER)) return false;
        if (fluid.hasProperty(FlowingFluid.FALLING) && fluid.getValue(FlowingFluid.FALLING)) return true;
        // The downward flow test also catches water moving down without the FALLING flag set.
        return fluid.getFlow(level, pos).y < -1.0E-4;
    }

    /**
     * Strength of water at {@code pos} flowing horizontally toward the wheel.
     *
     * @param towardWheel the direction from {@code pos} toward the wheel
     * @return 2 for a deep flow, 1 for a shallow one, 0 otherwise
     */
    private static int flowStrength(Level level, BlockPos pos, Direction towardWheel) {
        FluidState fluid = level.getFluidState(pos);
        if (!fluid.is(Fluids.WATER) && !fluid.is(Fluids.FLOWING_WATER)) return 0;

        Vec3 flow = fluid.getFlow(level, pos);
        // Still or nearly still water gives no current.
        if (flow.lengthSqr() < 1.0E-4) return 0;

        // Dot product of the horizontal flow with the direction toward the wheel. A flow of (0.5,
        // 0, 0) toward EAST gives 0.5.
        double towards = flow.x * towardWheel.getStepX() + flow.z * towardWheel.getStepZ();
        if (towards <= 0.0) return 0;

        int amount = fluid.getAmount();
        if (amount <= AMOUNT_WEAKEST) return 0;
        return amount >= AMOUNT_TWO_BLOCKS_OUT ? STRENGTH_NEAR : STRENGTH_FAR;
    }

    /**
     * Signed spin of the last sense: {@code +1} forward, {@code -1}
     * backward, {@code 0} OFF.
     */
    public int getSpin() {
        return cachedSpin;
    }

    @Override
    protected void saveAdditional(@NotNull CompoundTag tag, HolderLookup.@NotNull Provider registries) {
        super.saveAdditional(tag, registries);
        tag.putInt(NBT_SPIN, cachedSpin);
    }

    @Override
    protected void loadAdditional(@NotNull CompoundTag tag, HolderLookup.@NotNull Provider registries) {
        super.loadAdditional(tag, registries);
        // Clamp the saved value to -1..1
        cachedSpin = Math.max(-1, Math.min(1, tag.getInt(NBT_SPIN)));
    }

    @Override
    public long getAvailablePower() {
        // Clients always report 0, because output is only computed on the server.
        return level != null && !level.isClientSide ? cachedOutput : 0L;
    }

    @Override
    public long extractPower(long maxAmount) {
        return maxAmount;
    }

    /**
     * Connects only along the axle, or on any horizontal side without FACING.
     */
    @Override
    public boolean canConnectOn(Direction direction) {
        BlockState state = getBlockState();
        if (!state.hasProperty(HorizontalDirectionalBlock.FACING))
            return direction.getAxis().isHorizontal();
        Direction facing = state.getValue(HorizontalDirectionalBlock.FACING);
        // Connects only on the two sides along the axle, the same sides axleAxis picks, and never
        // on the front or back.
        return direction == facing.getClockWise() || direction == facing.getCounterClockWise();
    }
}
