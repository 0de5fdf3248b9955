// Stand-in for Minecraft 1.21.1's WallBlock: only what this project calls.
package net.minecraft.world.level.block;

import com.mojang.serialization.MapCodec;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.minecraft.world.level.block.state.properties.WallSide;

/**
 * TALL sides are drawn like LOW sides at height 14, and no code here ever sets TALL. Vanilla uses
 * height 16 for TALL and picks it from the block above.
 */
public class WallBlock extends Block implements SimpleWaterloggedBlock {
    public static final BooleanProperty UP = BlockStateProperties.UP;
    public static final EnumProperty<WallSide> EAST_WALL = BlockStateProperties.EAST_WALL;
    public static final EnumProperty<WallSide> NORTH_WALL = BlockStateProperties.NORTH_WALL;
    public static final EnumProperty<WallSide> SOUTH_WALL = BlockStateProperties.SOUTH_WALL;
    public static final EnumProperty<WallSide> WEST_WALL = BlockStateProperties.WEST_WALL;
    public static final BooleanProperty WATERLOGGED = BlockStateProperties.WATERLOGGED;

    public WallBlock(BlockBehaviour.Properties properties) {
        super(properties);
        registerDefaultState(defaultBlockState().setValue(UP, true).setValue(NORTH_WALL, WallSide.NONE).setValue(EAST_WALL, WallSide.NONE)
                .setValue(SOUTH_WALL, WallSide.NONE).setValue(WEST_WALL, WallSide.NONE).setValue(WATERLOGGED, false));
    }
    @Override protected MapCodec<? extends WallBlock> codec() { return simpleCodec(WallBlock::new); }
    @Override protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) { builder.add(UP, NORTH_WALL, EAST_WALL, WEST_WALL, SOUTH_WALL, WATERLOGGED); }
    private static EnumProperty<WallSide> side(Direction d) {
        return switch (d) { case NORTH -> NORTH_WALL; case SOUTH -> SOUTH_WALL; case WEST -> WEST_WALL; default -> EAST_WALL; };
    }
    private boolean connects(BlockState n, BlockGetter level, BlockPos np, Direction d) {
        // Vanilla also joins walls to iron bars, panes and in-line fence gates, and skips sturdy
        // faces of certain excluded blocks.
        return n.getBlock() instanceof WallBlock || n.isFaceSturdy(level, np, d.getOpposite());
    }
    @Override protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        VoxelShape shape = state.getValue(UP) ? Block.box(4, 0, 4, 12, 16, 12) : Shapes.empty();
        if (state.getValue(NORTH_WALL) != WallSide.NONE) shape = Shapes.or(shape, Block.box(5, 0, 0, 11, 14, 11));
        if (state.getValue(SOUTH_WALL) != WallSide.NONE) shape = Shapes.or(shape, Block.box(5, 0, 5, 11, 14, 16));
        if (state.getValue(WEST_WALL) != WallSide.NONE) shape = Shapes.or(shape, Block.box(0, 0, 5, 11, 14, 11));
        if (state.getValue(EAST_WALL) != WallSide.NONE) shape = Shapes.or(shape, Block.box(5, 0, 5, 16, 14, 11));
        return shape;
    }
    @Override public BlockState getStateForPlacement(BlockPlaceContext context) {
        BlockState state = defaultBlockState().setValue(WATERLOGGED, inWater(context));
        BlockPos pos = context.getClickedPos();
        int count = 0;
        for (Direction d : new Direction[]{Direction.NORTH, Direction.EAST, Direction.SOUTH, Direction.WEST}) {
            BlockPos np = pos.relative(d);
            boolean c = connects(context.getLevel().getBlockState(np), context.getLevel(), np, d);
            if (c) count++;
            state = state.setValue(side(d), c ? WallSide.LOW : WallSide.NONE);
        }
        // With one connection north and one east, count is 2, so there is no post. Vanilla raises
        // the post at such corners.
        return state.setValue(UP, count != 2);
    }
    @Override protected BlockState updateShape(BlockState state, Direction direction, BlockState neighborState, LevelAccessor level, BlockPos pos, BlockPos neighborPos) {
        if (state.getValue(WATERLOGGED)) level.scheduleTick(pos, Fluids.WATER, Fluids.WATER.getTickDelay(level));
        // Vertical updates return the state unchanged, and UP is never recomputed after placement.
        // Vanilla recomputes both from the block above.
        if (direction.getAxis() == Direction.Axis.Y) return state;
        return state.setValue(side(direction), connects(neighborState, level, neighborPos, direction) ? WallSide.LOW : WallSide.NONE);
    }
    @Override protected FluidState getFluidState(BlockState state) { return state.getValue(WATERLOGGED) ? Fluids.WATER.getSource(false) : super.getFluidState(state); }
    protected static boolean inWater(BlockPlaceContext context) { return context.getLevel().getFluidState(context.getClickedPos()).getType() == Fluids.WATER; }
}
