/*
 * A horizontally facing storage block whose inventory and open/closed logic live in
 * LockerBlockEntity, which newBlockEntity creates for each placed locker. A right-click on the
 * server opens that entity's menu, and scheduled ticks hand control to the entity so it can
 * recount viewers and update the OPEN property. Removing the block drops the stored items. FACING
 * comes from the placing player and stays consistent under rotation and mirroring, while
 * comparators read how full the entity's inventory is.
 */
package com.sytenia.common.gameplay.block.uscm;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.Containers;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.phys.BlockHitResult;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class LockerBlock extends BaseEntityBlock {

    public static final MapCodec<LockerBlock> CODEC = simpleCodec(LockerBlock::new);
    public static final DirectionProperty FACING = BlockStateProperties.HORIZONTAL_FACING;
    public static final BooleanProperty OPEN = BlockStateProperties.OPEN;

    public LockerBlock(BlockBehaviour.Properties properties) {
        super(properties);
        registerDefaultState(stateDefinition.any().setValue(FACING, Direction.NORTH).setValue(OPEN, false));
    }

    @Override
    protected @NotNull MapCodec<? extends BaseEntityBlock> codec() {
        return CODEC;
    }

    @Override
    protected @NotNull InteractionResult useWithoutItem(@NotNull BlockState state, Level level,
            @NotNull BlockPos pos, @NotNull Player player, @NotNull BlockHitResult hitResult) {
        // The client reports success at once, and only the server opens the menu. The server
        // returns CONSUME even when no LockerBlockEntity is found at the position.
        if (level.isClientSide) {
            return InteractionResult.SUCCESS;
        }
        if (level.getBlockEntity(pos) instanceof LockerBlockEntity lockerBlockEntity) {
            player.openMenu(lockerBlockEntity);
        }
        return InteractionResult.CONSUME;
    }

    @Override
    protected void onRemove(@NotNull BlockState state, @NotNull Level level, @NotNull BlockPos pos,
            @NotNull BlockState newState, boolean movedByPiston) {
        // Items are dropped before super.onRemove so the block entity can still be read. The
        // helper only drops when the block itself changes, so toggling OPEN through setBlock keeps
        // the contents in place.
        Containers.dropContentsOnDestroy(state, newState, level, pos);
        super.onRemove(state, level, pos, newState, movedByPiston);
    }

    @Override
    protected void tick(@NotNull BlockState state, @NotNull ServerLevel level, @NotNull BlockPos pos,
            @NotNull RandomSource random) {
        // Scheduled ticks are how the open state is re-evaluated: the entity's counter recounts
        // the players still viewing it, and its onClose marks the locker closed when none remain.
        if (level.getBlockEntity(pos) instanceof LockerBlockEntity lockerBlockEntity) {
            lockerBlockEntity.recheckOpen();
        }
    }

    @Override
    public @Nullable BlockEntity newBlockEntity(@NotNull BlockPos pos, @NotNull BlockState state) {
        return new LockerBlockEntity(pos, state);
    }

    @Override
    protected @NotNull RenderShape getRenderShape(@NotNull BlockState state) {
        return RenderShape.MODEL;
    }

    @Override
    protected boolean hasAnalogOutputSignal(@NotNull BlockState state) {
        return true;
    }

    @Override
    protected int getAnalogOutputSignal(@NotNull BlockState state, Level level, @NotNull BlockPos pos) {
        // Comparator output comes from how full the entity's 27 slots are; the helper gives 0 when
        // the position holds no container entity.
        return AbstractContainerMenu.getRedstoneSignalFromBlockEntity(level.getBlockEntity(pos));
    }

    @Override
    protected @NotNull BlockState rotate(@NotNull BlockState state, Rotation rotation) {
        // For example, CLOCKWISE_90 turns NORTH into EAST; OPEN is left unchanged.
        return state.setValue(FACING, rotation.rotate(state.getValue(FACING)));
    }

    @Override
    protected @NotNull BlockState mirror(@NotNull BlockState state, Mirror mirror) {
        // The mirror is turned into the rotation it implies for the current facing, then applied
        // through rotate above.
        return state.rotate(mirror.getRotation(state.getValue(FACING)));
    }

    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(FACING, OPEN);
    }

    public BlockState getStateForPlacement(BlockPlaceContext context) {
        // FACING is opposite the player's look direction, so the front faces them: a player
        // looking north places a locker facing south. OPEN stays false from the default state.
        return defaultBlockState().setValue(FACING, context.getHorizontalDirection().getOpposite());
    }
}
