/*
 * A horizontal tap that attaches to the jungle log in its FACING direction and creates a
 * LatexTapBlockEntity, which is ticked only on the server. During placement, each horizontal look
 * direction is tried in turn, and the first one that both survives and passes tapsAvailable is
 * used. tapsAvailable flood-fills the trunk behind the tap. It requires enough logs and leaves
 * near them, then compares the number of existing taps with a limit that depends on the trunk's
 * footprint. updateShape removes the tap once its log stops qualifying.
 */
package com.sytenia.common.gameplay.block;

import com.sytenia.common.gameplay.block.entity.LatexTapBlockEntity;
import com.sytenia.common.registry.init.HumanBlockEntityTypes;
import com.mojang.serialization.MapCodec;

import java.util.ArrayDeque;
import java.util.HashSet;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class LatexTapBlock extends BaseEntityBlock {
    public static final MapCodec<LatexTapBlock> CODEC = simpleCodec(LatexTapBlock::new);
    public static final DirectionProperty FACING = HorizontalDirectionalBlock.FACING;
    public static final int MIN_TRUNK_LOGS = 4;
    /**
     * This is the vertical reach of the leaf scan above each log. The scan reaches one block
     * sideways.
     */
    public static final int LEAF_SEARCH_RADIUS = 6;
    /**
     * isLargeTrunk picks between this limit and MAX_TAPS_LARGE_TREE.
     */
    public static final int MAX_TAPS_SMALL_TREE = 1;
    public static final int MAX_TAPS_LARGE_TREE = 4;

    /**
     * Bounds the flood fill, so a very large log structure is only partly collected. This also
     * bounds the leaf and tap scans that run over the collected set.
     */
    private static final int MAX_TRUNK_SEARCH = 256;
    /**
     * Box units are sixteenths. SHAPE_NORTH is a 4x4 stub from the north face (z 0) to the centre
     * (z 8), and the other three shapes are the same stub rotated.
     */
    private static final VoxelShape SHAPE_NORTH = Block.box(6.0, 6.0, 0.0, 10.0, 10.0, 8.0);
    private static final VoxelShape SHAPE_SOUTH = Block.box(6.0, 6.0, 8.0, 10.0, 10.0, 16.0);
    private static final VoxelShape SHAPE_WEST = Block.box(0.0, 6.0, 6.0, 8.0, 10.0, 10.0);
    private static final VoxelShape SHAPE_EAST = Block.box(8.0, 6.0, 6.0, 16.0, 10.0, 10.0);

    public LatexTapBlock(BlockBehaviour.Properties properties) {
        super(properties);
        // NORTH is only the default. Placement sets FACING from the player's view.
        registerDefaultState(stateDefinition.any().setValue(FACING, Direction.NORTH));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(FACING);
    }

    @Override
    protected @NotNull MapCodec<? extends BaseEntityBlock> codec() {
        return CODEC;
    }

    @Override
    protected @NotNull RenderShape getRenderShape(@NotNull BlockState state) {
        return RenderShape.MODEL;
    }

    @Override
    protected @NotNull VoxelShape getShape(@NotNull BlockState state, @NotNull BlockGetter level, @NotNull BlockPos pos, @NotNull CollisionContext context) {
        return switch (state.getValue(FACING)) {
            case SOUTH -> SHAPE_SOUTH;
            case WEST -> SHAPE_WEST;
            case EAST -> SHAPE_EAST;
            // FACING only holds horizontal values, so this branch covers NORTH.
            default -> SHAPE_NORTH;
        };
    }

    @Override
    public @Nullable BlockState getStateForPlacement(BlockPlaceContext context) {
        Level level = context.getLevel();
        BlockPos pos = context.getClickedPos();
        // Directions come in order of how closely the player looks along them. Vertical ones are
        // skipped because FACING is horizontal, and FACING points at the log the tap hangs on.
        for (Direction direction : context.getNearestLookingDirections()) {
            if (direction.getAxis().isVertical()) {
                continue;
            }

            Direction facing = direction;
            BlockState state = defaultBlockState().setValue(FACING, facing);
            if (canSurvive(state, level, pos) && tapsAvailable(level, pos, facing)) {
                return state;
            }
        }

        // Null cancels the placement when no horizontal direction has a valid trunk with room
        // left.
        return null;
    }

    @Override
    protected boolean canSurvive(@NotNull BlockState state, @NotNull LevelReader level, @NotNull BlockPos pos) {
        // The block in the FACING direction must carry tag BlockTags.JUNGLE_LOGS.
        BlockPos trunk = pos.relative(state.getValue(FACING));
        return level.getBlockState(trunk).is(BlockTags.JUNGLE_LOGS);
    }

    /**
     * Only a neighbour change on the FACING side can remove the tap. Changes on every other side
     * are passed to the inherited handling.
     */
    @Override
    protected @NotNull BlockState updateShape(@NotNull BlockState state, @NotNull Direction direction, @NotNull BlockState neighborState, @NotNull LevelAccessor level, @NotNull BlockPos pos, @NotNull BlockPos neighborPos) {
        // Once the trunk block in FACING no longer qualifies, the tap becomes
        // Blocks.AIR.
        return direction == state.getValue(FACING) && !canSurvive(state, level, pos)
                ? Blocks.AIR.defaultBlockState()
                : super.updateShape(state, direction, neighborState, level, pos, neighborPos);
    }

    @Override
    public @Nullable BlockEntity newBlockEntity(@NotNull BlockPos pos, @NotNull BlockState state) {
        return new LatexTapBlockEntity(pos, state);
    }

    @Override
    public @Nullable <T extends BlockEntity> BlockEntityTicker<T> getTicker(@NotNull Level level, @NotNull BlockState state, @NotNull BlockEntityType<T> blockEntityType) {
        // Client levels get no ticker. On the server, the ticker is only returned for the
        // LATEX_TAP type.
        return level.isClientSide
                ? null
                : createTickerHelper(blockEntityType, HumanBlockEntityTypes.LATEX_TAP.get(), (tickLevel, tickPos, tickState, tickEntity) -> tickEntity.serverTick(tickLevel, tickPos, tickState));
    }

    /**
     * The trunk search starts at the block in front of tapPos along facing. If that block is not a
     * jungle log, the set is empty and the result is false.
     */
    public static boolean tapsAvailable(LevelReader level, BlockPos tapPos, Direction facing) {
        Set<BlockPos> trunk = collectTrunk(level, tapPos.relative(facing));
        if (trunk.size() < MIN_TRUNK_LOGS || !hasLeaves(level, trunk)) {
            return false;
        }

        // Example: a 2x2 trunk is large, so up to 3 existing taps still allow another. A single
        // column allows one tap, so any existing tap blocks a second.
        int limit = isLargeTrunk(trunk) ? MAX_TAPS_LARGE_TREE : MAX_TAPS_SMALL_TREE;
        return countTaps(level, trunk) < limit;
    }

    // Flood-fills connected logs starting at the given position, capped at MAX_TRUNK_SEARCH blocks.
    private static Set<BlockPos> collectTrunk(LevelReader level, BlockPos start) {
        // found is both the result and the visited set, so each log is queued at most once.
        Set<BlockPos> found = new HashSet<>();
        ArrayDeque<BlockPos> queue = new ArrayDeque<>();
        if (!level.getBlockState(start).is(BlockTags.JUNGLE_LOGS)) {
            return found;
        }

        queue.add(start);
        found.add(start);

        // The cap is checked only before each dequeue. One expansion can still add up to six logs,
        // so found may end slightly above MAX_TRUNK_SEARCH.
        while (!queue.isEmpty() && found.size() < MAX_TRUNK_SEARCH) {
            BlockPos current = queue.removeFirst();
            // All six directions are checked, so logs join through faces above, below and beside,
            // but never through edges or corners.
            for (Direction direction : Direction.values()) {
                BlockPos next = current.relative(direction);
                if (found.contains(next)) {
                    continue;
                }

                if (level.getBlockState(next).is(BlockTags.JUNGLE_LOGS)) {
                    found.add(next);
                    queue.add(next);
                }
            }
        }

        return found;
    }

    /**
     * Neighbouring logs' boxes overlap, so some positions are read more than once. An empty trunk
     * returns false.
     */
    private static boolean hasLeaves(LevelReader level, Set<BlockPos> trunk) {
        for (BlockPos log : trunk) {
            // Per log this scans a 3x7x3 box from one below-side corner up LEAF_SEARCH_RADIUS
            // blocks, 63 positions, and stops at the first tag BlockTags.LEAVES block.
            for (BlockPos offset : BlockPos.betweenClosed(
                    log.offset(-1, 0, -1),
                    log.offset(1, LEAF_SEARCH_RADIUS, 1))) {
                if (level.getBlockState(offset).is(BlockTags.LEAVES)) {
                    return true;
                }
            }
        }

        return false;
    }

    // A trunk spanning more than one block on both the X and Z axes counts as large.
    private static boolean isLargeTrunk(Set<BlockPos> trunk) {
        // These start at the opposite extremes, so the first log sets all four bounds.
        int minX = Integer.MAX_VALUE;
        int maxX = Integer.MIN_VALUE;
        int minZ = Integer.MAX_VALUE;
        int maxZ = Integer.MIN_VALUE;

        for (BlockPos log : trunk) {
            minX = Math.min(minX, log.getX());
            maxX = Math.max(maxX, log.getX());
            minZ = Math.min(minZ, log.getZ());
            maxZ = Math.max(maxZ, log.getZ());
        }

        // Any logs that spread along both X and Z count as large, including a single column with
        // one branch log on X and another on Z. A branch along one axis alone does not.
        return maxX > minX && maxZ > minZ;
    }

    /**
     * Counts taps on the four horizontal sides of every log that face back into that log.
     */
    private static int countTaps(LevelReader level, Set<BlockPos> trunk) {
        int taps = 0;
        for (BlockPos log : trunk) {
            for (Direction direction : Direction.Plane.HORIZONTAL) {
                BlockPos side = log.relative(direction);
                BlockState state = level.getBlockState(side);
                // The FACING check skips taps attached to some other log. Since each tap faces
                // exactly one log, no tap is counted twice.
                if (state.getBlock() instanceof LatexTapBlock
                        && side.relative(state.getValue(FACING)).equals(log)) {
                    taps++;
                }
            }
        }

        return taps;
    }
}
