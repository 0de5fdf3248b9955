/*
 * A horizontal power-node block that keeps one chargeable item on its pad, moves items between a
 * player's hand and that pad, and drops the pad item when the block is replaced. The pad item
 * lives in ChargingHubBlockEntity, and this block only trades stacks with it through getPadItem
 * and swapPadItem. Only the server changes the entity or the player's inventory, while both sides
 * report the click as handled. Facing is set at placement and follows rotation and mirroring, and
 * the block is drawn by its block entity renderer rather than by a static model.
 */
package com.sytenia.common.gameplay.block.power;

import com.sytenia.common.gameplay.block.entity.power.impl.ChargingHubBlockEntity;
import com.sytenia.common.gameplay.power.ItemEnergyBridge;
import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.Containers;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.phys.BlockHitResult;

import org.jetbrains.annotations.Nullable;

/**
 * Horizontal charging dock: holds one chargeable item on its pad. The item is dropped when the hub is broken.
 */
public class ChargingHubBlock extends PowerNodeEntityBlock<ChargingHubBlockEntity> {

    /**
     * Builds the block from its properties alone and is returned by codec().
     */
    public static final MapCodec<ChargingHubBlock> CODEC = simpleCodec(ChargingHubBlock::new);
    public static final DirectionProperty FACING = HorizontalDirectionalBlock.FACING;

    public ChargingHubBlock(BlockBehaviour.Properties properties) {
        super(properties);
        // NORTH is only the registered default; getStateForPlacement replaces it on every
        // placement.
        registerDefaultState(stateDefinition.any().setValue(FACING, Direction.NORTH));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(FACING);
    }

    @Override
    @SuppressWarnings("deprecation")
    protected MapCodec<? extends BaseEntityBlock> codec() {
        return CODEC;
    }

    @Nullable
    public BlockEntity newBlockEntity(@org.jetbrains.annotations.NotNull BlockPos blockPos, @org.jetbrains.annotations.NotNull BlockState blockState) {
        return new ChargingHubBlockEntity(blockPos, blockState);
    }

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        // The hub faces back at the placer: a player looking north gets a hub facing south.
        return defaultBlockState().setValue(FACING, context.getHorizontalDirection().getOpposite());
    }

    @Override
    @SuppressWarnings("deprecation")
    protected BlockState rotate(BlockState state, Rotation rotation) {
        return state.setValue(FACING, rotation.rotate(state.getValue(FACING)));
    }

    @Override
    @SuppressWarnings("deprecation")
    protected BlockState mirror(BlockState state, Mirror mirror) {
        // Mirroring is turned into the rotation the mirror gives for the current facing and is
        // then applied through rotate above.
        return state.rotate(mirror.getRotation(state.getValue(FACING)));
    }

    // Right-clicking with an empty hand takes the pad item out; with a chargeable item in hand, swaps it onto the hub.
    @Override
    protected @org.jetbrains.annotations.NotNull ItemInteractionResult useItemOn(@org.jetbrains.annotations.NotNull ItemStack stack, @org.jetbrains.annotations.NotNull BlockState state, @org.jetbrains.annotations.NotNull Level level,
            @org.jetbrains.annotations.NotNull BlockPos pos, @org.jetbrains.annotations.NotNull Player player, @org.jetbrains.annotations.NotNull InteractionHand hand, @org.jetbrains.annotations.NotNull BlockHitResult hitResult) {
        // Wiring-tool clicks are left to the tool's own use and skip the block's default
        // interaction.
        if (isWiringTool(stack)) {
            return ItemInteractionResult.SKIP_DEFAULT_BLOCK_INTERACTION;
        }
        if (!(level.getBlockEntity(pos) instanceof ChargingHubBlockEntity battery)) {
            return ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION;
        }
        if (stack.isEmpty()) {
            // An empty hand at an empty pad has nothing to take, so the default interaction runs.
            if (battery.getPadItem().isEmpty()) {
                return ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION;
            }
            // The client changes nothing here but still returns success, so both sides agree the
            // click was handled.
            if (!level.isClientSide) {
                ItemStack taken = battery.swapPadItem(ItemStack.EMPTY);
                // When the inventory has no room, the taken item is dropped at the player instead
                // of being lost.
                if (!player.getInventory().add(taken)) {
                    player.drop(taken, false);
                }
            }
            return ItemInteractionResult.sidedSuccess(level.isClientSide);
        }
        // Items that cannot be charged fall through to the default interaction.
        if (!ItemEnergyBridge.canCharge(stack)) {
            return ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION;
        }
        if (!level.isClientSide) {
            // swapPadItem receives the held stack, then one item is removed from the hand; any
            // item already on the pad goes back to the player or is dropped at them.
            ItemStack previous = battery.swapPadItem(stack);
            stack.shrink(1);
            if (!previous.isEmpty() && !player.getInventory().add(previous)) {
                player.drop(previous, false);
            }
        }
        return ItemInteractionResult.sidedSuccess(level.isClientSide);
    }

    @Override
    protected void onRemove(@org.jetbrains.annotations.NotNull BlockState state, @org.jetbrains.annotations.NotNull Level level, @org.jetbrains.annotations.NotNull BlockPos pos,
            @org.jetbrains.annotations.NotNull BlockState newState, boolean movedByPiston) {
        // Drops happen only when the block becomes a different block, not on a change of state
        // such as rotation, and they run before super.onRemove so the block entity can still be
        // read.
        if (!state.is(newState.getBlock()) && level.getBlockEntity(pos) instanceof ChargingHubBlockEntity battery) {
            Containers.dropItemStack(level, pos.getX(), pos.getY(), pos.getZ(), battery.getPadItem());
        }
        super.onRemove(state, level, pos, newState, movedByPiston);
    }

    @Override
    protected @org.jetbrains.annotations.NotNull RenderShape getRenderShape(@org.jetbrains.annotations.NotNull BlockState state) {
        return RenderShape.ENTITYBLOCK_ANIMATED;
    }
}
