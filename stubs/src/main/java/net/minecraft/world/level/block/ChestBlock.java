// Stand-in for Minecraft 1.21.1's ChestBlock: only what this project calls.
package net.minecraft.world.level.block;

import com.mojang.serialization.MapCodec;
import java.util.function.Supplier;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.CompoundContainer;
import net.minecraft.world.Container;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.ChestType;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.level.block.state.properties.EnumProperty;

/** A chest that pairs with a neighbour of the same block into a double chest. */
public class ChestBlock extends AbstractChestBlock<ChestBlockEntity> implements SimpleWaterloggedBlock {
    public static final DirectionProperty FACING = HorizontalDirectionalBlock.FACING;
    public static final EnumProperty<ChestType> TYPE = BlockStateProperties.CHEST_TYPE;
    public static final BooleanProperty WATERLOGGED = BlockStateProperties.WATERLOGGED;

    public ChestBlock(BlockBehaviour.Properties properties, Supplier<BlockEntityType<? extends ChestBlockEntity>> type) {
        super(properties, type);
        registerDefaultState(stateDefinition.any().setValue(FACING, Direction.NORTH).setValue(TYPE, ChestType.SINGLE).setValue(WATERLOGGED, false));
    }
    @Override protected MapCodec<? extends ChestBlock> codec() { return MapCodec.unit(() -> this); }
    @Override protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) { builder.add(FACING, TYPE, WATERLOGGED); }
    @Override public BlockEntity newBlockEntity(BlockPos pos, BlockState state) { return blockEntityType.get().create(pos, state); }
    @Override protected RenderShape getRenderShape(BlockState state) { return RenderShape.ENTITYBLOCK_ANIMATED; }

    /** The side on which the other half of a double chest sits. */
    public static Direction getConnectedDirection(BlockState state) {
        Direction facing = state.getValue(FACING);
        return state.getValue(TYPE) == ChestType.LEFT ? facing.getClockWise() : facing.getCounterClockWise();
    }
    /**
     * Only a redstone-conducting block above counts as blocking in this stub; Minecraft's chest
     * also counts as blocked when a cat sits on it.
     */
    public static boolean isChestBlockedAt(LevelAccessor level, BlockPos pos) {
        BlockPos above = pos.above();
        return level.getBlockState(above).isRedstoneConductor(level, above);
    }

    @Override public DoubleBlockCombiner.NeighborCombineResult<? extends ChestBlockEntity> combine(BlockState state, Level level, BlockPos pos, boolean override) {
        if (!(level.getBlockEntity(pos) instanceof ChestBlockEntity self)) return DoubleBlockCombiner.Combiner::acceptNone;
        if (!override && isChestBlockedAt(level, pos)) return DoubleBlockCombiner.Combiner::acceptNone;
        if (state.getValue(TYPE) == ChestType.SINGLE) return new DoubleBlockCombiner.Single<>(self);
        BlockPos otherPos = pos.relative(getConnectedDirection(state));
        BlockState other = level.getBlockState(otherPos);
        // Here the neighbour only has to be this block, hold a ChestBlockEntity and not be SINGLE.
        // Minecraft's chest also requires the same facing and the opposite half type, and it gives
        // no container when the neighbour half is blocked.
        if (other.is(this) && level.getBlockEntity(otherPos) instanceof ChestBlockEntity otherBe && other.getValue(TYPE) != ChestType.SINGLE) {
            return state.getValue(TYPE) == ChestType.RIGHT ? new DoubleBlockCombiner.Double<>(self, otherBe) : new DoubleBlockCombiner.Double<>(otherBe, self);
        }
        return new DoubleBlockCombiner.Single<>(self);
    }

    /** The container of the chest here: both halves joined for a double chest. */
    public static Container getContainer(ChestBlock chest, BlockState state, Level level, BlockPos pos, boolean override) {
        return chest.combine(state, level, pos, override).apply(new DoubleBlockCombiner.Combiner<ChestBlockEntity, Container>() {
            @Override public Container acceptDouble(ChestBlockEntity first, ChestBlockEntity second) { return new CompoundContainer(first, second); }
            @Override public Container acceptSingle(ChestBlockEntity single) { return single; }
            @Override public Container acceptNone() { return null; }
        });
    }
}
