/*
 * Horizontally facing block backed by a DriveBayBlockEntity, which holds the drives and does the
 * work. Placement turns the front toward the placer, and a server-only ticker forwards each tick
 * to the entity's serverTick. Right-clicking with an SSD passes it to the entity's insertSsd,
 * while an empty hand, or an item that is not accepted, opens a DriveBayMenu bound directly to
 * that entity. When a creative player breaks a non-empty bay, a bay item carrying the entity's
 * collected components is spawned.
 */
package com.sytenia.common.gameplay.fabrication;

import com.sytenia.common.registry.init.HumanFabrication;
import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.phys.BlockHitResult;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Drive bay: a horizontally facing block with a block entity. Right-click with
 * an SSD inserts it; right-click empty-handed opens the bay's menu.
 */
public class DriveBayBlock extends HorizontalDirectionalBlock implements EntityBlock {

    /**
     * simpleCodec rebuilds the block from its properties alone, and codec() returns this instance.
     */
    public static final MapCodec<DriveBayBlock> CODEC = simpleCodec(DriveBayBlock::new);

    public DriveBayBlock(BlockBehaviour.Properties props) {
        super(props);
        // NORTH is only the default, since getStateForPlacement sets the real facing.
        registerDefaultState(this.stateDefinition.any().setValue(FACING, Direction.NORTH));
    }

    @Override
    @NotNull
    protected MapCodec<? extends HorizontalDirectionalBlock> codec() {
        return CODEC;
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.@NotNull Builder<Block, BlockState> builder) {
        // FACING must be registered here, otherwise the setValue calls in the constructor and in
        // placement would throw for an unknown property.
        builder.add(FACING);
    }

    @Nullable
    @Override
    public BlockState getStateForPlacement(@NotNull BlockPlaceContext context) {
        // getHorizontalDirection is the way the placer faces, so its opposite points the front at
        // them; a player looking north places a bay facing south.
        return this.defaultBlockState().setValue(FACING, context.getHorizontalDirection().getOpposite());
    }

    @Override
    @NotNull
    protected RenderShape getRenderShape(@NotNull BlockState state) {
        return RenderShape.MODEL;
    }

    @Nullable
    @Override
    public BlockEntity newBlockEntity(@NotNull BlockPos pos, @NotNull BlockState state) {
        return new DriveBayBlockEntity(pos, state);
    }

    @Nullable
    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(@NotNull Level level, @NotNull BlockState state,
            @NotNull BlockEntityType<T> type) {
        // Returning null on the client, or for any other block entity type, means there is no
        // client ticking, and the cast below only runs on a drive bay entity.
        if (level.isClientSide || type != HumanFabrication.DRIVE_BAY_BLOCK_ENTITY.get()) return null;
        return (tickLevel, pos, tickState, be) -> ((DriveBayBlockEntity) be).serverTick(tickLevel, pos, tickState);
    }

    /** Right-click with an SSD installs it; creative players insert a copy. */
    @Override
    @NotNull
    protected ItemInteractionResult useItemOn(@NotNull ItemStack stack, @NotNull BlockState state, @NotNull Level level,
                                      @NotNull BlockPos pos, @NotNull Player player, @NotNull InteractionHand hand,
                                      @NotNull BlockHitResult hit) {
        // PASS_TO_DEFAULT_BLOCK_INTERACTION makes the game fall back to useWithoutItem, so a
        // non-SSD item or a missing entity still opens the menu.
        if (!DriveBayBlockEntity.isSsd(stack) || !(level.getBlockEntity(pos) instanceof DriveBayBlockEntity bay)) {
            return ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION;
        }
        // The client only reports success, and the server performs the insertion.
        if (level.isClientSide) return ItemInteractionResult.SUCCESS;
        // Creative players insert a copy, so the held stack is unchanged; otherwise the held stack
        // itself is passed, so any change insertSsd makes to it shows in the player's hand.
        ItemStack toInsert = player.getAbilities().instabuild ? stack.copy() : stack;
        // If insertSsd refuses the drive, the click falls through to the menu like any other item,
        // and no sound plays.
        if (!bay.insertSsd(toInsert)) return ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION;
        level.playSound(null, pos, SoundEvents.ITEM_FRAME_ADD_ITEM, SoundSource.BLOCKS, 0.8F, 1.3F);
        return ItemInteractionResult.CONSUME;
    }

    /** Right-click empty-handed opens the bay's menu. */
    @Override
    @NotNull
    protected InteractionResult useWithoutItem(@NotNull BlockState state, @NotNull Level level, @NotNull BlockPos pos,
                                      @NotNull Player player, @NotNull BlockHitResult hit) {
        if (!level.isClientSide && level.getBlockEntity(pos) instanceof DriveBayBlockEntity bay) {
            // The menu receives the block entity instance itself, and its title comes from the
            // block's description id.
            player.openMenu(new SimpleMenuProvider((id, inv, p) -> new DriveBayMenu(id, inv, bay),
                    Component.translatable(getDescriptionId())));
        }
        return InteractionResult.sidedSuccess(level.isClientSide);
    }

    /** Creative breaking of a non-empty bay drops the bay carrying its block entity's components. */
    @Override
    @NotNull
    public BlockState playerWillDestroy(@NotNull Level level, @NotNull BlockPos pos, @NotNull BlockState state,
                                  @NotNull Player player) {
        // Only server-side creative breaks of a non-empty bay spawn an item here; empty bays and
        // non-creative breaks add nothing in this method.
        if (!level.isClientSide && player.isCreative()
                && level.getBlockEntity(pos) instanceof DriveBayBlockEntity bay && !bay.isEmpty()) {
            ItemStack stack = new ItemStack(this);
            stack.applyComponents(bay.collectComponents());
            // The item is spawned at the block centre and given the default pickup delay.
            ItemEntity drop = new ItemEntity(level, pos.getX() + 0.5, pos.getY() + 0.5,
                    pos.getZ() + 0.5, stack);
            drop.setDefaultPickUpDelay();
            level.addFreshEntity(drop);
        }
        // super still runs so the usual break handling happens after the drop.
        return super.playerWillDestroy(level, pos, state, player);
    }

    @Override
    protected boolean hasAnalogOutputSignal(@NotNull BlockState state) {
        // The bay gives no comparator signal.
        return false;
    }

    /** Pick-block yields the bay itself. */
    @Override
    @NotNull
    public ItemStack getCloneItemStack(@NotNull LevelReader level, @NotNull BlockPos pos, @NotNull BlockState state) {
        // The picked item is a plain bay with none of the entity's components, even when the bay
        // holds drives.
        return new ItemStack(this);
    }
}
