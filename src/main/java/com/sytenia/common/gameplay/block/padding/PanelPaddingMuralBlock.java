package com.sytenia.common.gameplay.block.padding;

import java.util.ArrayDeque;
import java.util.HashSet;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.IntegerProperty;

/** A mural block that joins with connected murals into 3x3 tiles. */
public class PanelPaddingMuralBlock extends Block {
    /**
     * The block's piece within a 3x3 tile lying in the plane whose normal is this property's axis:
     * {@code 0} when the block is not part of a complete tile, otherwise {@code 1} to {@code 9}
     * for its position in the tile. {@code 0} on every axis is the default.
     */
    public static final IntegerProperty PLANE_X = IntegerProperty.create("plane_x", 0, 9);

    /**
     * Same meaning as PLANE_X, for the Y and Z normals.
     */
    public static final IntegerProperty PLANE_Y = IntegerProperty.create("plane_y", 0, 9);
    public static final IntegerProperty PLANE_Z = IntegerProperty.create("plane_z", 0, 9);

    /** Bound on one flood fill; a run reaching this size is left untiled. */
    public static final int MAX_RUN = 1024;

    /** The plane normals checked on every change. */
    private static final Direction.Axis[] AXES = { Direction.Axis.X, Direction.Axis.Y, Direction.Axis.Z };

    public PanelPaddingMuralBlock(BlockBehaviour.Properties properties) {
        super(properties);
        registerDefaultState(stateDefinition.any()
                .setValue(PLANE_X, 0)
                .setValue(PLANE_Y, 0)
                .setValue(PLANE_Z, 0));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(PLANE_X, PLANE_Y, PLANE_Z);
    }

    /** Placing a mural retiles the murals around it. */
    @Override
    protected void onPlace(BlockState state, Level level, BlockPos pos, BlockState oldState, boolean movedByPiston) {
        super.onPlace(state, level, pos, oldState, movedByPiston);
        // Skipped when only the state changes. tile() rewrites states of this same block, and
        // without this guard each of those writes would start another retile.
        if (level instanceof ServerLevel serverLevel && !state.is(oldState.getBlock())) {
            rejoin(serverLevel, pos, this);
        }
    }

    @Override
    protected void onRemove(BlockState state, Level level, BlockPos pos, BlockState newState, boolean movedByPiston) {
        super.onRemove(state, level, pos, newState, movedByPiston);
        // By now the position already holds newState, so the removed block is not a mural and the
        // fill does not count it. Its neighbours still seed the retile.
        if (level instanceof ServerLevel serverLevel && !state.is(newState.getBlock())) {
            rejoin(serverLevel, pos, this);
        }
    }

    /** The property holding the tile piece for the plane with the given normal. */
    public static IntegerProperty planeProperty(Direction.Axis normal) {
        return switch (normal) {
            case X -> PLANE_X;
            case Y -> PLANE_Y;
            case Z -> PLANE_Z;
        };
    }

    /**
     * Retile the murals around {@code origin}. For each plane normal, every run of connected murals
     * touching the origin or one of its four in-plane neighbours is flood-filled once and its tile
     * pieces rewritten; runs that reach {@link #MAX_RUN} are left as they are.
     */
    static void rejoin(ServerLevel level, BlockPos origin, Block block) {
        for (Direction.Axis normal : AXES) {
            // Kept per normal, so a run reached from several seeds is tiled only once.
            HashSet<BlockPos> walked = new HashSet<>();
            // A removal can split one run into up to four, and each neighbouring seed picks up its
            // own piece.
            for (var seed : seeds(origin, normal)) {
                if (walked.contains(seed) || !isMural(level, seed, block)) {
                    continue;
                }
                Set<BlockPos> run = walk(level, seed, block, normal);
                walked.addAll(run);
                // The fill stops near MAX_RUN, so a run of this size may be larger than what was
                // walked. Its old pieces are left as they are.
                if (run.size() >= MAX_RUN) {
                    continue;
                }
                tile(level, run, normal);
            }
        }
    }

    /** The origin and its four neighbours in the plane with the given normal. */
    private static BlockPos[] seeds(BlockPos origin, Direction.Axis normal) {
        Direction.Axis u = uAxis(normal);
        Direction.Axis v = vAxis(normal);
        return new BlockPos[] {
                origin,
                origin.relative(u, 1),
                origin.relative(u, -1),
                origin.relative(v, 1),
                origin.relative(v, -1)
        };
    }

    /** Breadth-first flood fill of connected murals in the plane, from {@code seed}, up to {@link #MAX_RUN}. */
    private static Set<BlockPos> walk(ServerLevel level, BlockPos seed, Block block, Direction.Axis normal) {
        HashSet<BlockPos> run = new HashSet<>();
        ArrayDeque<BlockPos> queue = new ArrayDeque<>();
        Direction.Axis u = uAxis(normal);
        Direction.Axis v = vAxis(normal);
        // Copied with immutable() because the origin may be a mutable position.
        run.add(seed.immutable());
        queue.add(seed.immutable());
        // The run can overshoot MAX_RUN by up to 3, because one step adds as many as four
        // neighbours.
        while (!queue.isEmpty() && run.size() < MAX_RUN) {
            BlockPos pos = queue.poll();
            for (var next : new BlockPos[] {
                pos.relative(u, 1), pos.relative(u, -1), pos.relative(v, 1), pos.relative(v, -1)
            }) {
                // isMural treats unloaded positions as not murals, so a run is cut at chunks that
                // are not loaded.
                if (!run.contains(next) && isMural(level, next, block)) {
                    run.add(next);
                    queue.add(next);
                }
            }
        }
        return run;
    }

    /**
     * Write the tile pieces of one run. Tiles are aligned to the run's lowest u and v; blocks not in
     * a complete 3x3 tile get {@code 0}. Only changed states are written.
     */
    private static void tile(ServerLevel level, Set<BlockPos> run, Direction.Axis normal) {
        Direction.Axis u = uAxis(normal);
        Direction.Axis v = vAxis(normal);
        int minU = Integer.MAX_VALUE;
        int minV = Integer.MAX_VALUE;
        for (var pos : run) {
            minU = Math.min(minU, pos.get(u));
            minV = Math.min(minV, pos.get(v));
        }
        IntegerProperty property = planeProperty(normal);
        for (var pos : run) {
            int du = pos.get(u) - minU;
            int dv = pos.get(v) - minV;
            int piece = 0; // lone until the label proves otherwise
            // du and dv are never negative, so % 3 gives a column and row from 0 to 2. For
            // example, du 4 and dv 2 give column 1, row 2, piece 1 + 1 + 6 = 8.
            if (wholeTile(run, pos, u, v, du % 3, dv % 3)) {
                piece = 1 + du % 3 + 3 * (dv % 3);
            }
            BlockState state = level.getBlockState(pos);
            if (state.getValue(property) != piece) {
                // Neighbours are not notified and shape updates are skipped. onPlace still runs,
                // and its same-block guard stops it from retiling again.
                level.setBlock(pos, state.setValue(property, piece), Block.UPDATE_CLIENTS | Block.UPDATE_KNOWN_SHAPE);
            }
        }
    }

    /** Whether all nine blocks of the tile containing {@code pos} at ({@code col}, {@code row}) are in the run. */
    private static boolean wholeTile(Set<BlockPos> run, BlockPos pos, Direction.Axis u, Direction.Axis v, int col, int row) {
        // The tile's first block, at column 0 and row 0.
        BlockPos corner = pos.relative(u, -col).relative(v, -row);
        for (int i = 0; i < 3; i++) {
            for (int j = 0; j < 3; j++) {
                if (!run.contains(corner.relative(u, i).relative(v, j))) {
                    return false;
                }
            }
        }
        return true;
    }

    private static boolean isMural(ServerLevel level, BlockPos pos, Block block) {
        return level.isLoaded(pos) && level.getBlockState(pos).is(block);
    }

    /** The two in-plane axes for a normal, in a fixed order. */
    static Direction.Axis uAxis(Direction.Axis normal) {
        // Normal X gives (Z, Y), Y gives (X, Z), and Z gives (X, Y). Piece numbers depend on this
        // order, so changing it renumbers every tile.
        return normal == Direction.Axis.X ? Direction.Axis.Z : Direction.Axis.X;
    }

    static Direction.Axis vAxis(Direction.Axis normal) {
        return normal == Direction.Axis.Y ? Direction.Axis.Z : Direction.Axis.Y;
    }
}
