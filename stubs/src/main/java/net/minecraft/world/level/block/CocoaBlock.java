// Stand-in for Minecraft 1.21.1's CocoaBlock: only what this project calls.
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
 * This stub declares no canSurvive and no bonemeal support, so a pod keeps whatever the base class
 * gives. Minecraft's cocoa needs a jungle log on its facing side and can be bonemealed.
 */
public class CocoaBlock extends HorizontalDirectionalBlock {
    public static final IntegerProperty AGE = BlockStateProperties.AGE_2;

    public CocoaBlock(BlockBehaviour.Properties properties) {
        super(properties);
        registerDefaultState(defaultBlockState().setValue(FACING, Direction.NORTH).setValue(AGE, 0));
    }
    @Override protected MapCodec<? extends CocoaBlock> codec() { return simpleCodec(CocoaBlock::new); }
    @Override protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) { builder.add(FACING, AGE); }
    @Override protected boolean isRandomlyTicking(BlockState state) { return state.getValue(AGE) < 2; }
    @Override protected void randomTick(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
        int age = state.getValue(AGE);
        if (age < 2 && random.nextInt(5) == 0) level.setBlock(pos, state.setValue(AGE, age + 1), Block.UPDATE_CLIENTS);
    }
    @Override protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        int a = state.getValue(AGE), w = 4 + a * 2, h = 5 + a * 2;
        double lo = 8 - w / 2.0, hi = 8 + w / 2.0;
        return switch (state.getValue(FACING)) {
            case SOUTH -> Block.box(lo, 12 - h, 15 - w, hi, 12, 15);
            case WEST -> Block.box(1, 12 - h, lo, 1 + w, 12, hi);
            case EAST -> Block.box(15 - w, 12 - h, lo, 15, 12, hi);
            default -> Block.box(lo, 12 - h, 1, hi, 12, 1 + w);
        };
    }
}
