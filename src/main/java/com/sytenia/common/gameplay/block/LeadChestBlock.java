/*
 * A single chest that can be waterlogged, stores its items in a LeadChestBlockEntity, and keeps
 * those items on the item stack when it is broken in creative or picked with pick-block. Placement
 * sets FACING from the player and WATERLOGGED from the fluid already there. rotate and mirror
 * change only FACING, and getFluidState and updateShape make a waterlogged chest act as still
 * water. Using the chest on the server opens the block entity's menu. Scheduled server ticks call
 * recheckOpen. appendHoverText lists the stored items from the stack's CONTAINER component, and
 * playerWillDestroy and getCloneItemStack copy the block entity's components onto the stack.
 */
package com.sytenia.common.gameplay.block;

import com.sytenia.common.gameplay.block.entity.LeadChestBlockEntity;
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
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.level.pathfinder.PathComputationType;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Chest block whose state carries FACING and WATERLOGGED. Menus open only on the server, and the
 * lid only animates where world.isClientSide is set.
 */
public class LeadChestBlock extends AbstractChestBlock<LeadChestBlockEntity> implements SimpleWaterloggedBlock
{
    /**
     * Returned by codec(), it rebuilds the block from its Properties alone through the
     * constructor.
     */
    public static final MapCodec<LeadChestBlock> CODEC = simpleCodec(LeadChestBlock::new);
    public static final DirectionProperty FACING = HorizontalDirectionalBlock.FACING;
    public static final BooleanProperty WATERLOGGED = BlockStateProperties.WATERLOGGED;
    /**
     * Box coordinates are in sixteenths of a block: inset one pixel on each side, giving a 14 by
     * 14 footprint, and 14 tall. getShape returns this box for every state, whatever FACING is.
     */
    protected static final VoxelShape SHAPE = Block.box(1.0, 0.0, 1.0, 15.0, 14.0, 15.0);

    public LeadChestBlock(BlockBehaviour.Properties properties) {
        // The block entity type is passed as a supplier, so HumanBlockEntityTypes.LEAD_CHEST is
        // read only when the supplier is called, not at construction. requireNonNull throws at
        // that point if the field is still null.
        super(properties, () -> {
            return Objects.requireNonNull(HumanBlockEntityTypes.LEAD_CHEST).get();
        });
        // Gives both properties a defined value for any default-state use: FACING is fixed to
        // NORTH and WATERLOGGED to false.
        registerDefaultState(this.stateDefinition.any().setValue(FACING, Direction.NORTH).setValue(WATERLOGGED, false));
    }

    /**
     * Shows at most five stored stacks, then one italic line counting the rest, using the shulker
     * box translation keys.
     */
    public void appendHoverText(@NotNull ItemStack stack, @NotNull Item.TooltipContext context, @NotNull List<Component> tooltipComponents, @NotNull TooltipFlag tooltipFlag) {
        super.appendHoverText(stack, context, tooltipComponents, tooltipFlag);
        // i counts the item lines added and j counts all non-empty stacks. Example: 8 stacks give
        // i = 5 and j = 8, so five item lines plus a "3 more" line.
        int i = 0;
        int j = 0;

        // With no CONTAINER component the EMPTY contents are used, so the loop adds nothing and
        // only the super tooltip shows.
        for (ItemStack itemStack : stack.getOrDefault(DataComponents.CONTAINER, ItemContainerContents.EMPTY).nonEmptyItems()) {
            ++j;
            // The check comes before the increment, so i is 0 to 4 here and the lines stop at
            // five.
            if (i <= 4) {
                ++i;
                tooltipComponents.add(Component.translatable("container.shulkerBox.itemCount", new Object[]{itemStack.getHoverName(), itemStack.getCount()}));
            }
        }

        // This is positive only when there are more than five stacks.
        if (j - i > 0) {
            tooltipComponents.add(Component.translatable("container.shulkerBox.more", new Object[]{j - i}).withStyle(ChatFormatting.ITALIC));
        }

    }

    protected @NotNull MapCodec<? extends AbstractChestBlock<LeadChestBlockEntity>> codec() {
        return CODEC;
    }

    /**
     * The result calls acceptNone on whatever combiner it is given, so neighbouring chests never
     * merge into a double chest and every lookup sees this chest alone.
     */
    public @NotNull DoubleBlockCombiner.NeighborCombineResult<? extends ChestBlockEntity> combine(@NotNull BlockState state, @NotNull Level world, @NotNull BlockPos pos, boolean includeBlocked) {
        return DoubleBlockCombiner.Combiner::acceptNone;
    }

    protected @NotNull VoxelShape getShape(@NotNull BlockState state, @NotNull BlockGetter world, @NotNull BlockPos pos, @NotNull CollisionContext context) {
        return SHAPE;
    }

    public @Nullable BlockEntity newBlockEntity(@NotNull BlockPos pos, @NotNull BlockState state) {
        return new LeadChestBlockEntity(pos, state);
    }

    /**
     * createTickerHelper yields null when the requested type is not LEAD_CHEST, so a different
     * block entity type gets no ticker here.
     */
    public @Nullable <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level world, @NotNull BlockState state, @NotNull BlockEntityType<T> type) {
        // Returns no ticker when isClientSide is false, so the lid animation only ticks on that
        // side.
        return world.isClientSide ? createTickerHelper(type, HumanBlockEntityTypes.LEAD_CHEST.get(), (tickWorld, tickPos, tickState, blockEntity) -> {
            LeadChestBlockEntity.lidAnimateTick(tickWorld, tickPos, tickState, blockEntity);
        }) : null;
    }

    /**
     * ENTITYBLOCK_ANIMATED leaves out the static block model and lets the block entity renderer
     * draw the chest, which lets the lid animate.
     */
    protected @NotNull RenderShape getRenderShape(@NotNull BlockState state) {
        return RenderShape.ENTITYBLOCK_ANIMATED;
    }

    /**
     * FACING is the opposite of the placer's horizontal look direction, so the front faces the
     * player. Example: looking north places a chest facing south.
     */
    public BlockState getStateForPlacement(BlockPlaceContext ctx) {
        FluidState fluidState = ctx.getLevel().getFluidState(ctx.getClickedPos());
        // WATERLOGGED is true only when the fluid already at the target is WATER. That is
        // the fluid getFluidState reports back, so placing the chest keeps the fluid it replaced.
        return this.defaultBlockState().setValue(FACING, ctx.getHorizontalDirection().getOpposite()).setValue(WATERLOGGED, fluidState.getType() == Fluids.WATER);
    }

    protected @NotNull InteractionResult useWithoutItem(@NotNull BlockState state, Level world, @NotNull BlockPos pos, @NotNull Player player, @NotNull BlockHitResult hit) {
        // On the isClientSide side the menu is never opened; only the result is returned.
        if (world.isClientSide) {
            return InteractionResult.SUCCESS;
        } else if (!ChestBlock.isChestBlockedAt(world, pos) && world.getBlockEntity(pos) instanceof LeadChestBlockEntity leadChestBlockEntity) {
            player.openMenu(leadChestBlockEntity);
            // Nearby piglins are told that the player opened this container.
            PiglinAi.angerNearbyPiglins(player, true);
            return InteractionResult.CONSUME;
        } else {
            return InteractionResult.PASS;
        }
    }

    public @NotNull BlockState playerWillDestroy(Level world, @NotNull BlockPos pos, @NotNull BlockState state
            , @NotNull Player player)
    {
        BlockEntity blockEntity = world.getBlockEntity(pos);
        if (blockEntity instanceof LeadChestBlockEntity leadChestBlockEntity) {
            // Runs only on the server, when player.isCreative() is true and isEmpty() is
            // false on the block entity. Without this drop the contents would be lost on that
            // break.
            if (!world.isClientSide && player.isCreative() && !leadChestBlockEntity.isEmpty()) {
                // The dropped stack starts as the default item and takes every component the block
                // entity collects. It spawns at the block's centre (+0.5 on each axis) with the
                // default pickup delay.
                ItemStack itemStack = this.asItem().getDefaultInstance();
                itemStack.applyComponents(blockEntity.collectComponents());
                ItemEntity itemEntity = new ItemEntity(world, (double)pos.getX() + 0.5, (double)pos.getY() + 0.5, (double)pos.getZ() + 0.5, itemStack);
                itemEntity.setDefaultPickUpDelay();
                world.addFreshEntity(itemEntity);
            }
        }

        // The super call runs in every case, after any drop.
        return super.playerWillDestroy(world, pos, state, player);
    }

    /**
     * Pick-block copies the block entity's data into the stack when a LEAD_CHEST block entity is
     * at pos. Otherwise it returns the plain item from super unchanged.
     */
    public @NotNull ItemStack getCloneItemStack(@NotNull LevelReader world, @NotNull BlockPos pos, @NotNull BlockState state) {
        ItemStack itemStack = super.getCloneItemStack(world, pos, state);
        world.getBlockEntity(pos, HumanBlockEntityTypes.LEAD_CHEST.get()).ifPresent((blockEntity) -> {
            blockEntity.saveToItem(itemStack, world.registryAccess());
        });
        return itemStack;
    }

    /**
     * Only FACING changes and WATERLOGGED is kept. Example: CLOCKWISE_90 turns NORTH into EAST.
     */
    protected @NotNull BlockState rotate(BlockState state, Rotation rotation) {
        return state.setValue(FACING, rotation.rotate(state.getValue(FACING)));
    }

    protected @NotNull BlockState mirror(BlockState state, Mirror mirror) {
        // The mirror becomes a rotation applied through rotate: a mirror that reverses FACING's
        // axis gives CLOCKWISE_180 and flips FACING, and any other gives NONE and leaves it as it
        // is.
        return state.rotate(mirror.getRotation(state.getValue(FACING)));
    }

    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        // Both properties must be registered here so that the constructor's default state can set
        // them.
        builder.add(new Property[]{FACING, WATERLOGGED});
    }

    protected @NotNull FluidState getFluidState(BlockState state) {
        // A waterlogged chest reports a still water source (false means not falling). Any other
        // state falls back to super.
        return Boolean.TRUE.equals(state.getValue(WATERLOGGED)) ? Fluids.WATER.getSource(false) : super.getFluidState(state);
    }

    protected @NotNull BlockState updateShape(BlockState state, @NotNull Direction direction, @NotNull BlockState newState, @NotNull LevelAccessor world, @NotNull BlockPos pos, @NotNull BlockPos neighborPos) {
        // On every neighbour shape update, a waterlogged chest schedules a water tick so that the
        // water it holds can spread into the changed space.
        if (Boolean.TRUE.equals(state.getValue(WATERLOGGED))) {
            world.scheduleTick(pos, Fluids.WATER, Fluids.WATER.getTickDelay(world));
        }

        return super.updateShape(state, direction, newState, world, pos, neighborPos);
    }

    protected boolean isPathfindable(@NotNull BlockState state, @NotNull PathComputationType type) {
        // This returns false for every computation type, so mob pathfinding never routes through
        // the chest.
        return false;
    }

    protected void tick(@NotNull BlockState state, ServerLevel world, @NotNull BlockPos pos, @NotNull RandomSource random) {
        // Scheduled server ticks only forward to recheckOpen. When pos holds no
        // LeadChestBlockEntity, nothing happens.
        BlockEntity blockEntity = world.getBlockEntity(pos);
        if (blockEntity instanceof LeadChestBlockEntity) {
            ((LeadChestBlockEntity)blockEntity).recheckOpen();
        }
    }
}
