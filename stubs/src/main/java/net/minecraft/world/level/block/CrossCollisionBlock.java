// Stand-in for Minecraft 1.21.1's CrossCollisionBlock: only what this project calls.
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
import java.util.Map;

/** A post with arms toward each connected horizontal side (fences, bars, panes). */
public abstract class CrossCollisionBlock extends Block implements SimpleWaterloggedBlock {
    public static final BooleanProperty NORTH = PipeBlock.NORTH;
    public static final BooleanProperty EAST = PipeBlock.EAST;
    public static final BooleanProperty SOUTH = PipeBlock.SOUTH;
    public static final BooleanProperty WEST = PipeBlock.WEST;
    public static final BooleanProperty WATERLOGGED = BlockStateProperties.WATERLOGGED;
    protected static final Map<Direction, BooleanProperty> PROPERTY_BY_DIRECTION = Map.of(Direction.NORTH, NORTH, Direction.EAST, EAST, Direction.SOUTH, SOUTH, Direction.WEST, WEST);
    private final float halfWidth;

    /**
     * Only nodeWidth is used, and it is halved: FenceBlock's 4 gives a post and arms from 6 to 10,
     * all 16 tall. Minecraft treats nodeWidth and extensionWidth as half-widths and builds
     * separate shapes from the heights, so a fence's collision is 24 tall.
     */
    protected CrossCollisionBlock(float nodeWidth, float extensionWidth, float nodeHeight, float extensionHeight, float collisionHeight, BlockBehaviour.Properties properties) {
        super(properties);
        this.halfWidth = nodeWidth / 2.0f;
    }
    @Override protected abstract MapCodec<? extends CrossCollisionBlock> codec();
    @Override protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) { builder.add(NORTH, EAST, WEST, SOUTH, WATERLOGGED); }
    @Override protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        double a = 8 - halfWidth, b = 8 + halfWidth;
        VoxelShape shape = Block.box(a, 0, a, b, 16, b);
        if (state.getValue(NORTH)) shape = Shapes.or(shape, Block.box(a, 0, 0, b, 16, a));
        if (state.getValue(SOUTH)) shape = Shapes.or(shape, Block.box(a, 0, b, b, 16, 16));
        if (state.getValue(WEST)) shape = Shapes.or(shape, Block.box(0, 0, a, a, 16, b));
        if (state.getValue(EAST)) shape = Shapes.or(shape, Block.box(b, 0, a, 16, 16, b));
        return shape;
    }
    /**
     * Any CrossCollisionBlock counts as a connection here, so a fence joins bars or panes but
     * never a fence gate. Minecraft's fences join only fences of the same kind, gates facing them,
     * and sturdy faces of blocks not excluded from connecting.
     */
    protected boolean connectsTo(BlockState neighbour, Direction side, BlockGetter level, BlockPos neighbourPos) {
        return neighbour.getBlock() instanceof CrossCollisionBlock || neighbour.isFaceSturdy(level, neighbourPos, side.getOpposite());
    }
    @Override public BlockState getStateForPlacement(BlockPlaceContext context) {
        BlockState state = defaultBlockState().setValue(WATERLOGGED, inWater(context));
        BlockPos pos = context.getClickedPos();
        for (var e : PROPERTY_BY_DIRECTION.entrySet()) {
            BlockPos np = pos.relative(e.getKey());
            state = state.setValue(e.getValue(), connectsTo(context.getLevel().getBlockState(np), e.getKey(), context.getLevel(), np));
        }
        return state;
    }
    @Override protected BlockState updateShape(BlockState state, Direction direction, BlockState neighborState, LevelAccessor level, BlockPos pos, BlockPos neighborPos) {
        if (state.getValue(WATERLOGGED)) level.scheduleTick(pos, Fluids.WATER, Fluids.WATER.getTickDelay(level));
        BooleanProperty p = PROPERTY_BY_DIRECTION.get(direction);
        return p == null ? state : state.setValue(p, connectsTo(neighborState, direction, level, neighborPos));
    }
    @Override protected BlockState rotate(BlockState state, Rotation rotation) {
        BlockState out = state;
        for (var e : PROPERTY_BY_DIRECTION.entrySet()) out = out.setValue(PROPERTY_BY_DIRECTION.get(rotation.rotate(e.getKey())), state.getValue(e.getValue()));
        return out;
    }
    @Override protected FluidState getFluidState(BlockState state) { return state.getValue(WATERLOGGED) ? Fluids.WATER.getSource(false) : super.getFluidState(state); }
    protected static boolean inWater(BlockPlaceContext context) { return context.getLevel().getFluidState(context.getClickedPos()).getType() == Fluids.WATER; }
}
