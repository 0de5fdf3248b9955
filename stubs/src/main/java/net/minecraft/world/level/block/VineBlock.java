// Stand-in for Minecraft 1.21.1's VineBlock: only what this project calls.
package net.minecraft.world.level.block;

import com.mojang.serialization.MapCodec;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * There is no placement logic, survival check or random-tick spreading, so faces stay exactly as
 * set. Vanilla VineBlock has all three.
 */
public class VineBlock extends Block {
    public static final BooleanProperty UP = PipeBlock.UP;
    public static final BooleanProperty NORTH = PipeBlock.NORTH;
    public static final BooleanProperty EAST = PipeBlock.EAST;
    public static final BooleanProperty SOUTH = PipeBlock.SOUTH;
    public static final BooleanProperty WEST = PipeBlock.WEST;

    public VineBlock(BlockBehaviour.Properties properties) {
        super(properties);
        registerDefaultState(defaultBlockState().setValue(UP, false).setValue(NORTH, false).setValue(EAST, false).setValue(SOUTH, false).setValue(WEST, false));
    }
    @Override protected MapCodec<? extends VineBlock> codec() { return simpleCodec(VineBlock::new); }
    @Override protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) { builder.add(UP, NORTH, EAST, SOUTH, WEST); }
    @Override protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        VoxelShape s = Shapes.empty();
        if (state.getValue(UP)) s = Shapes.or(s, Block.box(0, 15, 0, 16, 16, 16));
        if (state.getValue(WEST)) s = Shapes.or(s, Block.box(0, 0, 0, 1, 16, 16));
        if (state.getValue(EAST)) s = Shapes.or(s, Block.box(15, 0, 0, 16, 16, 16));
        if (state.getValue(NORTH)) s = Shapes.or(s, Block.box(0, 0, 0, 16, 16, 1));
        if (state.getValue(SOUTH)) s = Shapes.or(s, Block.box(0, 0, 15, 16, 16, 16));
        return s.isEmpty() ? Shapes.block() : s;
    }
}
