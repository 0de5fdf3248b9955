package com.sytenia.common.gameplay.cosmetic;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Base class for cosmetic blocks that occupy a multi-cell footprint.
 *
 * <p>Every cell is a block of this type carrying its index in the {@code cell} property; the
 * {@link #FACING} value rotates every cell about the vertical axis around the core, so the world
 * position of cell {@code i} is {@code core + rotate(cells[i])}.
 *
 * <p>Placement is all-or-nothing: it only succeeds if every cell lands on replaceable, unobstructed,
 * in-bounds space. Breaking any cell breaks the whole piece, and a non-core cell whose core is gone
 * or no longer matches turns into air.
 *
 * <p>{@code cells[i]} is expressed as {@code [xRight, yUp, zBack]} relative to a core facing north.
 * Per-cell collision boxes come from {@link CosmeticModelTables#BOXES}.
 */
public abstract class CosmeticMultiblock extends HorizontalDirectionalBlock {

    /** Largest supported footprint. */
    public static final int MAX_CELLS = 12;

    /**
     * {@code cell = 0 .. cellCount-1}, not 0 .. MAX_CELLS.
     */
    private static final IntegerProperty[] CELL_BY_COUNT = new IntegerProperty[MAX_CELLS + 1];

    static {
        // Starts at 2 because a single-cell piece needs no index property, so slots 0 and 1 stay
        // null. Each property's range is 0 .. i-1, which keeps a cell value from ever exceeding
        // the piece's own count.
        for (int i = 2; i <= MAX_CELLS; i++)
            CELL_BY_COUNT[i] = IntegerProperty.create("cell", 0, i - 1);
    }

    /** Elemental boxes per cell: one int[6] (x1,y1,z1,x2,y2,z2) per cell. */
    private final int[][] boxes;

    /** Lazily built VoxelShapes, indexed by (mount, facing) slot and cell. */
    private final VoxelShape[][] shapes;

    protected CosmeticMultiblock(BlockBehaviour.Properties properties, String tableName) {
        super(properties);
        // A table name with no entry leaves boxes null, and buildShape then falls back to a full
        // cube for every cell.
        this.boxes = CosmeticModelTables.BOXES.get(tableName);
        // The 12 slots are 3 mounts times 4 horizontal facings, matching slot = mount * 4 +
        // facing.get2DDataValue() in getShape; this 12 is not MAX_CELLS.
        this.shapes = new VoxelShape[12][MAX_CELLS];

        // Reached while constructing, so cellCount() must not depend on subclass fields. The block
        // state definition is built from it in the super constructor, before those fields are set.
        registerDefaultState(withCell(stateDefinition.any().setValue(FACING, Direction.NORTH), 0));
    }

    /** Number of cells. */
    protected abstract int cellCount();

    /** The {@code cell} property, or {@code null} for a single-cell block (no index needed). */
    @Nullable
    protected final IntegerProperty cellProperty() {
        // A count above MAX_CELLS is clamped so the array lookup cannot overflow; such a piece's
        // cells only index 0 .. 11.
        int n = Math.min(cellCount(), MAX_CELLS);
        return n < 2 ? null : CELL_BY_COUNT[n];
    }

    /**
     * The cell index this particular block occupies, or 0 if it has no cell property.
     */
    public final int cell(BlockState state) {
        IntegerProperty cell = cellProperty();
        // The hasProperty check makes a state without this property read as cell 0 instead of
        // throwing.
        return (cell != null && state.hasProperty(cell)) ? state.getValue(cell) : 0;
    }

    /** {@link #cell(BlockState)} for any state; 0 if the block is not a {@link CosmeticMultiblock}. */
    public static int cellOf(BlockState state) {
        return state.getBlock() instanceof CosmeticMultiblock mb ? mb.cell(state) : 0;
    }

    /**
     * Returns {@code state} with its cell property set to {@code cell}. No-op for single-cell blocks.
     */
    protected final BlockState withCell(BlockState state, int cell) {
        IntegerProperty prop = cellProperty();
        return (prop != null && state.hasProperty(prop))
                ? state.setValue(prop, cell)
                : state;
    }

    /**
     * The elemental models' footprint in model space, index == cell.
     */
    public abstract int[][] cells();

    /**
     * Index of the cell the player places directly; 0 by default.
     */
    public int anchorCell() {
        return 0;
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.@NotNull Builder<Block, BlockState> builder) {
        builder.add(FACING);
        IntegerProperty cell = cellProperty();
        if (cell != null)
            builder.add(cell);
    }

    // =================================================================================================================
    // Core positions ↔ rotation about the vertical
    // =================================================================================================================

    /**
     * World position of the cell {@code cell} whose core is {@code core} (inverse of
     * {@link #fromCell}).
     */
    public static BlockPos cellPos(BlockPos core, Direction facing, int[] cell) {
        // Example facing NORTH with cell [1, 0, 2]: clockwise of north is east, so this is core +
        // 1 east + 2 south. With facing EAST the same cell is 1 south and 2 west.
        return core.relative(facing.getClockWise(), cell[0])
                .above(cell[1])
                .relative(facing.getOpposite(), cell[2]);
    }

    /** Core position implied by a cell that was hit/placed at {@code pos}. */
    public static BlockPos fromCell(BlockPos pos, Direction facing, int[] cell) {
        // Negates every offset of cellPos, so fromCell(cellPos(core, f, c), f, c) == core for the
        // same facing and cell.
        return pos.relative(facing.getClockWise(), -cell[0])
                .below(cell[1])
                .relative(facing.getOpposite(), -cell[2]);
    }

    /**
     * The core of this specific cell's instance, with the cell index clamped to the last model id.
     */
    public BlockPos corePos(BlockPos pos, BlockState state) {
        int cell = cell(state);
        // Clamping keeps an index at or past cells().length from throwing; such a cell resolves
        // its core through the last entry.
        int id   = Math.min(cell, cells().length - 1);
        return fromCell(pos, state.getValue(FACING), cells()[id]);
    }

    /**
     * {@link #corePos} that tolerates a non-{@link CosmeticMultiblock} at {@code pos} (returns {@code pos}).
     */
    public static BlockPos corePosOrSelf(BlockGetter level, BlockPos pos) {
        BlockState s = level.getBlockState(pos);
        return s.getBlock() instanceof CosmeticMultiblock mb ? mb.corePos(pos, s) : pos;
    }

    /**
     * True if {@code pos} is a cell of the instance anchored at {@code core}.
     */
    public boolean isCellOf(BlockGetter level, BlockPos pos, BlockPos core) {
        BlockState state = level.getBlockState(pos);
        return state.is(this) && corePos(pos, state).equals(core);
    }

    // =================================================================================================================
    // Placement : all-or-nothing
    // =================================================================================================================

    /**
     * The facing the piece is placed with; by default it faces the player. {@code null} cancels placement.
     */
    @Nullable
    protected Direction placementFacing(BlockPlaceContext ctx) {
        return ctx.getHorizontalDirection().getOpposite();
    }

    @Override
    @Nullable
    public BlockState getStateForPlacement(@NotNull BlockPlaceContext context) {
        Direction facing = placementFacing(context);
        if (facing == null) return null;

        BlockPos click = context.getClickedPos();
        Level level    = context.getLevel();
        int[][] cells  = cells();
        // The clicked position holds the anchor cell, so the core is found by undoing the anchor's
        // offset.
        BlockPos core  = fromCell(click, facing, cells[anchorCell()]); // the placed cell implies the core

        // every other cell must land on replaceable, in-bounds, unobstructed space
        for (int i = 0; i < cells.length; i++) {
            // The anchor's own position is checked by the normal placement path.
            if (i == anchorCell()) continue;
            BlockPos target = cellPos(core, facing, cells[i]);
            // The maximum build height is exclusive and the minimum inclusive, so every cell stays
            // within the level's build range.
            if (!level.getBlockState(target).canBeReplaced(context)
                    || !level.getWorldBorder().isWithinBounds(target)
                    || target.getY() >= level.getMaxBuildHeight()
                    || target.getY() < level.getMinBuildHeight()) return null;
            // Entities standing in any cell's space cancel placement; the check uses the default
            // state's shape.
            if (!level.isUnobstructed(defaultBlockState(), target, CollisionContext.empty())) return null;
        }

        // Returning null from any check above means nothing is placed, not even the anchor.
        return withCell(defaultBlockState().setValue(FACING, facing), anchorCell());
    }

    @Override
    public void setPlacedBy(@NotNull Level level, @NotNull BlockPos pos, @NotNull BlockState state, @Nullable LivingEntity placer, @NotNull ItemStack item) {
        super.setPlacedBy(level, pos, state, placer, item);
        // Other cells are set only on the server; clients receive them through the block updates.
        if (level.isClientSide) return;

        Direction facing = state.getValue(FACING);
        int[][] cells    = cells();
        BlockPos core    = fromCell(pos, state.getValue(FACING), cells[anchorCell()]);

        // withCell keeps every other property of the placed state, such as facing and any subclass
        // property, on all cells.
        for (int i = 0; i < cells.length; i++)
            if (i != anchorCell())
                level.setBlock(cellPos(core, facing, cells[i]), withCell(state, i), Block.UPDATE_ALL);

        // When the placed cell is not the core, the core's block entity gets the item's components here.
        if (anchorCell() != 0) {
            // When anchorCell() is not 0, the placed position is not the core. A core without a
            // block entity skips this step.
            BlockEntity be = level.getBlockEntity(core);
            if (be != null) {
                be.applyComponentsFromItemStack(item);
                be.setChanged();
            }
        }
    }

    // =================================================================================================================
    // Wholeness : break as a unit, survive neighbour updates
    // =================================================================================================================

    @Override
    @NotNull
    protected BlockState updateShape(@NotNull BlockState state, @NotNull Direction direction, @NotNull BlockState neighbor, @NotNull LevelAccessor level, @NotNull BlockPos pos, @NotNull BlockPos neighborPos) {
        // Only non-core cells check their core. Each cell that turns to air updates its
        // neighbours, so the removal spreads through adjacent cells.
        if (cell(state) != 0) {
            BlockState core = level.getBlockState(corePos(pos, state));
            // core gone, replaced by another piece, or facing differently => this cell goes too
            if (!core.is(this) || cell(core) != 0 || core.getValue(FACING) != state.getValue(FACING))
                return Blocks.AIR.defaultBlockState();
        }
        return super.updateShape(state, direction, neighbor, level, pos, neighborPos);
    }

    /**
     * Breaking any non-core cell also destroys the core, which drops the item unless the player is in creative.
     */
    @Override
    @NotNull
    public BlockState playerWillDestroy(@NotNull Level level, @NotNull BlockPos pos, @NotNull BlockState state, @NotNull Player player) {
        if (!level.isClientSide) {
            BlockPos core = corePos(pos, state);
            // Called for every broken cell; for the core itself, core equals pos.
            beforeCoreBroken(level, core, player);
            // Breaking the core relies on the normal drop and then the updateShape cascade. Only a
            // matching block at the core position is destroyed, dropping loot unless the player is
            // in creative.
            if (cell(state) != 0 && level.getBlockState(core).is(this))
                level.destroyBlock(core, !player.isCreative(), player);
        }
        return super.playerWillDestroy(level, pos, state, player);
    }

    /**
     * Called on the server before a cell of the piece is broken by a player.
     */
    protected void beforeCoreBroken(Level level, BlockPos core, Player player) {}

    /**
     * A creative middle-click on any cell yields the whole item.
     */
    @NotNull
    public ItemStack getCloneItemStack(@NotNull LevelReader level, @NotNull BlockPos pos, @NotNull BlockState state) {
        return new ItemStack(this);
    }

    // =================================================================================================================
    // Rendering/interaction shape : the model's own boxes, per {facing, cell}
    // =================================================================================================================

    @Override
    @NotNull
    protected VoxelShape getShape(@NotNull BlockState state, @NotNull BlockGetter level, @NotNull BlockPos pos, @NotNull CollisionContext context) {
        Direction facing = state.getValue(FACING);
        int cell  = cell(state);
        int mount = mountIndex(state);
        // one cache slot per (cell, facing, mount); mount defaults to 0
        int slot  = mount * 4 + facing.get2DDataValue();
        VoxelShape s = shapes[slot][cell];
        if (s == null) shapes[slot][cell] = s = buildShape(facing, cell, mount);
        return s;
    }

    protected int mountIndex(BlockState state) {
        return 0;
    }

    private VoxelShape buildShape(Direction facing, int cell, int mount) {
        // A missing table, missing cell row or null box yields a full cube.
        if (boxes == null || cell >= boxes.length || boxes[cell] == null) return Shapes.block();

        int[] b = boxes[cell];
        double ax, ay, az, bx, by, bz;

        // mounts: 0 == identity; 1 and 2 swap the Y and Z extents, mirroring one of them.
        if (mount == 1) {
            // Example: slab [0,0,0,16,4,16] becomes x 0..16, y 0..16, z 0..4, a wall on the north
            // side.
            ax = b[0]; ay = 16 - b[5]; az = b[1];
            bx = b[3]; by = 16 - b[2]; bz = b[4];
        } else if (mount == 2) {
            // Example: the same slab becomes x 0..16, y 0..16, z 12..16, a wall on the south side.
            ax = b[0]; ay = b[2]; az = 16 - b[4];
            bx = b[3]; by = b[5]; bz = 16 - b[1];
        } else {
            ax = b[0]; ay = b[1]; az = b[2];
            bx = b[3]; by = b[4]; bz = b[5];
        }

        VoxelShape shape;
        switch (facing) {
            // A half turn mirrors x and z; a box at x 0..4 moves to x 12..16.
            case SOUTH -> shape = Block.box(16 - bx, ay, 16 - bz, 16 - ax, by, 16 - az);
            // These rotations match cellPos: for WEST, the model's right points north, so z = 16 -
            // x, and its back points east, so x = z.
            case WEST  -> shape = Block.box(az, ay, 16 - bx, bz, by, 16 - ax);
            case EAST  -> shape = Block.box(16 - bz, ay, ax, 16 - az, by, bx);
            default    -> shape = Block.box(ax, ay, az, bx, by, bz); // NORTH: model space as-is
        }
        return shape;
    }
}
