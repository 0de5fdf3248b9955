/*
 * Provides a single-block ammo chest that can face any horizontal direction and hold water, backed
 * by an AmmoChestBlockEntity. On placement it faces the player and takes water from the target
 * spot. Using it opens the entity's menu on the server. The entity's components carry the contents
 * onto items in two cases: a creative break of a non-empty chest, and pick-block. The item tooltip
 * lists the stored stacks. The client ticker drives the lid animation, and scheduled server ticks
 * make the entity recheck whether it is open.
 */
package com.sytenia.common.gameplay.block;

import com.sytenia.common.gameplay.block.entity.AmmoChestBlockEntity;
import com.sytenia.common.registry.init.HumanBlockEntityTypes;
import com.mojang.serialization.MapCodec;

import java.util.List;
import java.util.Objects;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.piglin.PiglinAi;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.ItemContainerContents;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.AbstractChestBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.ChestBlock;
import net.minecraft.world.level.block.DoubleBlockCombiner;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.SimpleWaterloggedBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.level.pathfinder.PathComputationType;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class AmmoChestBlock extends AbstractChestBlock<AmmoChestBlockEntity> implements SimpleWaterloggedBlock {
    /**
     * simpleCodec builds the codec from the properties constructor, and codec() returns it.
     */
    public static final MapCodec<AmmoChestBlock> CODEC = simpleCodec(AmmoChestBlock::new);

    public static final DirectionProperty FACING = HorizontalDirectionalBlock.FACING;
    public static final BooleanProperty WATERLOGGED = BlockStateProperties.WATERLOGGED;

    /**
     * The box is in sixteenths of a block: a 14 by 14 footprint inset by one pixel on each side,
     * 14 pixels tall.
     */
    protected static final VoxelShape SHAPE = Block.box(1, 0, 1, 15, 14, 15);

    public AmmoChestBlock(BlockBehaviour.Properties properties) {
        // The block entity type comes from a supplier, so it is resolved only when it is needed.
        // requireNonNull throws if the registry field is null at that point.
        super(properties, () -> Objects.requireNonNull(HumanBlockEntityTypes.AMMO_CHEST).get());

        // The default state sets FACING and WATERLOGGED, so both must stay registered in
        // createBlockStateDefinition.
        registerDefaultState(stateDefinition.any()
                .setValue(FACING, Direction.NORTH)
                .setValue(WATERLOGGED, false));
    }

    @Override
    public void appendHoverText(@NotNull ItemStack itemStack, Item.@NotNull TooltipContext tooltipContext, @NotNull List<Component> textComponents, @NotNull TooltipFlag tooltipType) {
        super.appendHoverText(itemStack, tooltipContext, textComponents, tooltipType);

        // added counts tooltip lines written for stacks, and total counts every non-empty stack in
        // the container.
        int added = 0;
        int total = 0;

        // An item with no CONTAINER component falls back to ItemContainerContents.EMPTY and adds
        // no lines.
        for (var accessor : itemStack.getOrDefault(DataComponents.CONTAINER, ItemContainerContents.EMPTY).nonEmptyItems()) {
            total++;

            // The test passes while added is 0 to 4, so at most five stacks are listed. With seven
            // stacks, five are named and the summary line reports 2 more.
            if (added <= 4) {
                ++added;
                // This reuses the shulker box translation keys for the name and count line.
                textComponents.add(Component.translatable("container.shulkerBox.itemCount", accessor.getHoverName(), accessor.getCount()));
            }
        }

        // The summary line appears only when some stacks were left unlisted.
        if (total - added > 0) {
            textComponents.add(Component.translatable("container.shulkerBox.more", total - added)
                         .withStyle(ChatFormatting.ITALIC));
        }
    }

    @Override
    protected @NotNull MapCodec<? extends AbstractChestBlock<AmmoChestBlockEntity>> codec() {
        return CODEC;
    }

    @Nullable
    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(@NotNull Level level, @NotNull BlockState blockState, @NotNull BlockEntityType<T> blockEntityType) {
        // A ticker is returned only when level.isClientSide is set, and it only runs lidAnimateTick.
        // On the other side no ticker runs.
        return level.isClientSide ?
                createTickerHelper(blockEntityType, HumanBlockEntityTypes.AMMO_CHEST.get(), AmmoChestBlockEntity::lidAnimateTick) : null;
    }

    @Override
    public @NotNull DoubleBlockCombiner.NeighborCombineResult<? extends ChestBlockEntity> combine(@NotNull BlockState state, @NotNull Level level, @NotNull BlockPos pos, boolean override) {
        // acceptNone means the chest never pairs with a neighbour into a double chest, so each
        // block is its own container.
        return DoubleBlockCombiner.Combiner::acceptNone;
    }

    @Override
    protected @NotNull VoxelShape getShape(@NotNull BlockState state, @NotNull BlockGetter level, @NotNull BlockPos pos, @NotNull CollisionContext context) {
        return SHAPE;
    }

    @Nullable
    @Override
    public BlockEntity newBlockEntity(@NotNull BlockPos pos, @NotNull BlockState state) {
        return new AmmoChestBlockEntity(pos, state);
    }

    @Override
    protected @NotNull RenderShape getRenderShape(@NotNull BlockState state) {
        // ENTITYBLOCK_ANIMATED leaves drawing to the block entity renderer instead of a block
        // model.
        return RenderShape.ENTITYBLOCK_ANIMATED;
    }

    @Nullable
    public BlockState getStateForPlacement(BlockPlaceContext blockPlaceContext) {
        // The fluid is read at the placement position before the block replaces it.
        FluidState fluidState = blockPlaceContext.getLevel().getFluidState(blockPlaceContext.getClickedPos());
        // WATERLOGGED is true only when the fluid at the placement position is exactly
        // Fluids.WATER. Other fluids leave it false.
        return this.defaultBlockState().setValue(FACING, blockPlaceContext.getHorizontalDirection().getOpposite())
                .setValue(WATERLOGGED, fluidState.getType() == Fluids.WATER);
    }

    @Override
    protected @NotNull InteractionResult useWithoutItem(@NotNull BlockState state, @NotNull Level level, @NotNull BlockPos pos, @NotNull Player player, @NotNull BlockHitResult hitResult) {
        // When level.isClientSide is set, this returns early without opening anything. The menu is
        // opened only on the other side.
        if (level.isClientSide) {
            return InteractionResult.SUCCESS;
        } else if (!ChestBlock.isChestBlockedAt(level, pos) &&
                level.getBlockEntity(pos) instanceof AmmoChestBlockEntity ammo) {
            player.openMenu(ammo);
            // Opening the chest angers nearby piglins, the same as opening a vanilla chest.
            PiglinAi.angerNearbyPiglins(player, true);
            return InteractionResult.CONSUME;
        } else {
            return InteractionResult.PASS;
        }
    }

    @Override
    public @NotNull BlockState playerWillDestroy(@NotNull Level level, @NotNull BlockPos pos, @NotNull BlockState state, @NotNull Player player) {
        BlockEntity blockentity = level.getBlockEntity(pos);
        if (blockentity instanceof AmmoChestBlockEntity ammoChestBlockEntity) {
            // The chest item is spawned by hand only on the server, for a creative player, and
            // only when the chest holds something. An empty chest spawns nothing here.
            if (!level.isClientSide && player.isCreative() && !ammoChestBlockEntity.isEmpty()) {
                ItemStack itemstack = asItem().getDefaultInstance();
                // collectComponents copies the block entity's data onto the stack, so the dropped
                // chest keeps its contents.
                itemstack.applyComponents(blockentity.collectComponents());
                // The item is spawned at the centre of the block by adding 0.5 to each coordinate.
                ItemEntity itementity = new ItemEntity(level, (double) pos.getX() + 0.5D, (double) pos.getY() + 0.5D, (double) pos.getZ() + 0.5D, itemstack);
                itementity.setDefaultPickUpDelay();
                level.addFreshEntity(itementity);
            }
        }

        // super still runs after the extra drop, so the usual break handling is kept.
        return super.playerWillDestroy(level, pos, state, player);
    }

    @Override
    public @NotNull ItemStack getCloneItemStack(@NotNull LevelReader levelReader, @NotNull BlockPos pos, @NotNull BlockState state) {
        ItemStack itemStack = super.getCloneItemStack(levelReader, pos, state);
        // ifPresent skips the copy when no AMMO_CHEST entity is at the position, and the plain
        // item is returned.
        levelReader.getBlockEntity(pos, HumanBlockEntityTypes.AMMO_CHEST.get()).ifPresent((entity) -> {
            entity.saveToItem(itemStack, levelReader.registryAccess());
        });
        return itemStack;
    }

    @Override
    protected @NotNull BlockState rotate(BlockState state, Rotation rotation) {
        // Rotation turns only FACING. WATERLOGGED is kept as it was.
        return state.setValue(FACING, rotation.rotate(state.getValue(FACING)));
    }

    @Override
    protected @NotNull BlockState mirror(BlockState state, Mirror mirror) {
        // The mirror is turned into the rotation it gives for the current facing, and then rotate
        // applies it.
        return state.rotate(mirror.getRotation(state.getValue(FACING)));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(FACING, WATERLOGGED);
    }

    @Override
    protected @NotNull FluidState getFluidState(BlockState state) {
        // This must agree with WATERLOGGED: a waterlogged chest reports Fluids.WATER,
        // and any other state defers to super.
        return state.getValue(WATERLOGGED) ? Fluids.WATER.getSource(false) : super.getFluidState(state);
    }

    @Override
    protected @NotNull BlockState updateShape(BlockState state, @NotNull Direction direction, @NotNull BlockState neighborState, @NotNull LevelAccessor levelAccessor, @NotNull BlockPos pos, @NotNull BlockPos neighborPos) {
        if (state.getValue(WATERLOGGED)) {
            // While waterlogged, a neighbour change schedules a tick of the water itself, using
            // that fluid's own getTickDelay delay.
            levelAccessor.scheduleTick(pos, Fluids.WATER, Fluids.WATER.getTickDelay(levelAccessor));
        }

        return super.updateShape(state, direction, neighborState, levelAccessor, pos, neighborPos);
    }

    @Override
    protected boolean isPathfindable(@NotNull BlockState state, @NotNull PathComputationType pathComputationType) {
        // Returning false for every computation type keeps mobs from planning paths through the
        // chest.
        return false;
    }

    @Override
    protected void tick(@NotNull BlockState blockState, @NotNull ServerLevel serverLevel, @NotNull BlockPos blockPos, @NotNull RandomSource randomSource) {
        // On a scheduled server tick, only an AmmoChestBlockEntity at the position is told to
        // recheck its open state. Any other entity is ignored.
        BlockEntity blockEntity = serverLevel.getBlockEntity(blockPos);
        if (blockEntity instanceof AmmoChestBlockEntity ammoChestBlockEntity)
            ammoChestBlockEntity.recheckOpen();
    }
}
