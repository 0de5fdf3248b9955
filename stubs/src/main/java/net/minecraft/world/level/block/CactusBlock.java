// Stand-in for Minecraft 1.21.1's CactusBlock: only what this project calls.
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

/** A stalk plant that grows one block up on random ticks once its age tops out. */
public class CactusBlock extends Block {
    protected static final VoxelShape COLLISION_SHAPE = Block.box(1, 0, 1, 15, 15, 15);
    protected static final VoxelShape OUTLINE_SHAPE = Block.box(1, 0, 1, 15, 16, 15);
    @Override protected VoxelShape getCollisionShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) { return COLLISION_SHAPE; }
    @Override protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) { return OUTLINE_SHAPE; }
    public static final IntegerProperty AGE = BlockStateProperties.AGE_15;

    /**
     * No survival check or contact damage here, unlike vanilla, where cactus breaks beside solid
     * blocks or off sand and hurts entities touching it.
     */
    public CactusBlock(BlockBehaviour.Properties properties) {
        super(properties);
        registerDefaultState(defaultBlockState().setValue(AGE, 0));
    }
    @Override protected MapCodec<? extends CactusBlock> codec() { return simpleCodec(CactusBlock::new); }
    @Override protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) { builder.add(AGE); }
    @Override protected void randomTick(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
        BlockPos above = pos.above();
        if (!level.isEmptyBlock(above)) return;
        int height = 1;
        while (level.getBlockState(pos.below(height)).is(this)) height++;
        if (height >= 3) return;
        int age = state.getValue(AGE);
        int max = AGE.getPossibleValues().size() - 1;
        if (age == max) {
            // Unlike vanilla, no neighbour update follows on the new top block.
            level.setBlockAndUpdate(above, defaultBlockState());
            level.setBlock(pos, state.setValue(AGE, 0), Block.UPDATE_NONE);
        } else {
            level.setBlock(pos, state.setValue(AGE, age + 1), Block.UPDATE_NONE);
        }
    }
}
