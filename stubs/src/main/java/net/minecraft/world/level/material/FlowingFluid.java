// Stand-in for Minecraft 1.21.1's FlowingFluid: only what this project calls.
package net.minecraft.world.level.material;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LiquidBlockContainer;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * A fluid with a source and a flowing form. Spreading is plain: down first, then sideways with
 * the amount lowered by the drop-off; flowing blocks recompute their amount from their neighbours.
 */
public abstract class FlowingFluid extends Fluid {
    public static final BooleanProperty FALLING = BlockStateProperties.FALLING;
    public static final IntegerProperty LEVEL = BlockStateProperties.LEVEL_FLOWING;
    private static final Direction[] SIDES = {Direction.NORTH, Direction.EAST, Direction.SOUTH, Direction.WEST};

    @Override protected void createFluidStateDefinition(StateDefinition.Builder<Fluid, FluidState> builder) { builder.add(FALLING); }

    public abstract Fluid getFlowing();
    public abstract Fluid getSource();
    protected abstract boolean canConvertToSource(Level level);
    protected abstract void beforeDestroyingBlock(LevelAccessor level, BlockPos pos, BlockState state);
    protected abstract int getSlopeFindDistance(LevelReader level);
    protected abstract int getDropOff(LevelReader level);

    public FluidState getFlowing(int amount, boolean falling) {
        return getFlowing().defaultFluidState().setValue(LEVEL, amount).setValue(FALLING, falling);
    }
    public FluidState getSource(boolean falling) {
        return getSource().defaultFluidState().setValue(FALLING, falling);
    }
    protected static int getLegacyLevel(FluidState state) {
        return state.isSource() ? 0 : 8 - Math.min(state.getAmount(), 8) + (state.getValue(FALLING) ? 8 : 0);
    }

    /**
     * Simpler than Minecraft: every empty neighbour pulls flow toward it, with no look at the
     * block there or below, and falling fluid gets no downward push.
     */
    @Override protected Vec3 getFlow(BlockGetter level, BlockPos pos, FluidState state) {
        double dx = 0, dz = 0;
        float own = state.getOwnHeight();
        for (Direction d : SIDES) {
            FluidState other = level.getFluidState(pos.relative(d));
            if (!other.isEmpty() && !isSame(other.getType())) continue;
            float diff = other.isEmpty() ? 0.0f : own - other.getOwnHeight();
            if (other.isEmpty()) diff = own;
            dx += d.getStepX() * diff;
            dz += d.getStepZ() * diff;
        }
        return new Vec3(dx, 0.0, dz).normalize();
    }

    /**
     * Minecraft also notifies neighbours after a change and schedules with a spread delay, not
     * getTickDelay.
     */
    @Override protected void tick(Level level, BlockPos pos, FluidState state) {
        if (!state.isSource()) {
            FluidState updated = getNewLiquid(level, pos, level.getBlockState(pos));
            if (updated.isEmpty()) {
                level.setBlock(pos, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
                return;
            }
            if (!updated.equals(state)) {
                state = updated;
                level.setBlock(pos, updated.createLegacyBlock(), Block.UPDATE_CLIENTS);
                level.scheduleTick(pos, updated.getType(), getTickDelay(level));
            }
        }
        spread(level, pos, state);
    }

    /**
     * Unlike Minecraft, no side is chosen by searching getSlopeFindDistance blocks for a drop, and
     * a source that can fall also spreads sideways, where Minecraft needs three source neighbours.
     */
    protected void spread(Level level, BlockPos pos, FluidState state) {
        if (state.isEmpty()) return;
        BlockPos below = pos.below();
        BlockState belowState = level.getBlockState(below);
        if (canHoldFluid(level, below, belowState, Direction.DOWN, getFlowing(8, true))) {
            FluidState falling = getFlowing(8, true);
            if (!sameFluidAtLeast(level.getFluidState(below), falling)) spreadTo(level, below, belowState, Direction.DOWN, falling);
            if (!state.isSource()) return;
        }
        int amount = state.getValue(FALLING) ? 7 : state.getAmount() - getDropOff(level);
        if (state.isSource()) amount = 8 - getDropOff(level);
        if (amount <= 0) return;
        FluidState side = getFlowing(amount, false);
        for (Direction d : SIDES) {
            BlockPos np = pos.relative(d);
            BlockState ns = level.getBlockState(np);
            if (canHoldFluid(level, np, ns, d, side) && !sameFluidAtLeast(level.getFluidState(np), side)) {
                spreadTo(level, np, ns, d, side);
            }
        }
    }

    private boolean sameFluidAtLeast(FluidState there, FluidState incoming) {
        return !there.isEmpty() && isSame(there.getType()) && (there.isSource() || there.getAmount() >= incoming.getAmount());
    }

    /**
     * Minecraft also refuses doors, signs, ladders, portals and similar blocks, and otherwise asks
     * whether the block blocks motion.
     */
    private boolean canHoldFluid(BlockGetter level, BlockPos pos, BlockState state, Direction dir, FluidState incoming) {
        FluidState there = state.getFluidState();
        if (!there.isEmpty() && !isSame(there.getType()) && !there.canBeReplacedWith(level, pos, incoming.getType(), dir)) return false;
        if (state.getBlock() instanceof LiquidBlockContainer container) {
            return container.canPlaceLiquid(null, level, pos, state, incoming.getType());
        }
        return state.isAir() || state.canBeReplaced(incoming.getType()) || (!there.isEmpty() && isSame(there.getType()));
    }

    /** Places the fluid at pos: into a container block, or as its own block after the old one is dropped. */
    protected void spreadTo(LevelAccessor level, BlockPos pos, BlockState blockState, Direction direction, FluidState fluidState) {
        if (blockState.getBlock() instanceof LiquidBlockContainer container) {
            container.placeLiquid(level, pos, blockState, fluidState);
            return;
        }
        // Minecraft calls beforeDestroyingBlock for every non-air block; here blocks that already
        // hold fluid skip it.
        if (!blockState.isAir() && blockState.getFluidState().isEmpty()) beforeDestroyingBlock(level, pos, blockState);
        level.setBlock(pos, fluidState.createLegacyBlock(), Block.UPDATE_ALL);
        level.scheduleTick(pos, fluidState.getType(), getTickDelay(level));
    }

    /** The state a flowing block should have now, from the fluid above and beside it. */
    protected FluidState getNewLiquid(Level level, BlockPos pos, BlockState blockState) {
        // Skips Minecraft's check that block shapes let fluid pass from each neighbour or from
        // above.
        int best = 0, sources = 0;
        for (Direction d : SIDES) {
            FluidState n = level.getFluidState(pos.relative(d));
            if (n.isEmpty() || !isSame(n.getType())) continue;
            if (n.isSource()) sources++;
            best = Math.max(best, n.getAmount());
        }
        if (sources >= 2 && canConvertToSource(level)) {
            BlockState under = level.getBlockState(pos.below());
            FluidState underFluid = under.getFluidState();
            if (under.isSolid() || (underFluid.isSource() && isSame(underFluid.getType()))) return getSource(false);
        }
        FluidState above = level.getFluidState(pos.above());
        if (!above.isEmpty() && isSame(above.getType())) return getFlowing(8, true);
        int amount = best - getDropOff(level);
        return amount <= 0 ? Fluids.EMPTY.defaultFluidState() : getFlowing(amount, false);
    }

    @Override public float getOwnHeight(FluidState state) { return state.getAmount() / 9.0f; }
    @Override public float getHeight(FluidState state, BlockGetter level, BlockPos pos) {
        FluidState above = level.getFluidState(pos.above());
        return !above.isEmpty() && isSame(above.getType()) ? 1.0f : getOwnHeight(state);
    }
    @Override public VoxelShape getShape(FluidState state, BlockGetter level, BlockPos pos) {
        return state.getAmount() == 9 ? Shapes.block() : Shapes.box(0.0, 0.0, 0.0, 1.0, Math.max(getHeight(state, level, pos), 1.0 / 16), 1.0);
    }
}
