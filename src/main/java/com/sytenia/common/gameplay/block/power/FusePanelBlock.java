/*
 * Defines a fuse panel power-node block that faces horizontally toward whoever places it. A plain
 * right-click on the server opens the panel block entity as a menu, and a sneaking click goes to
 * PowerNodeEntityBlock's port toggle. When the block is replaced by a different block, the panel's
 * releaseAll runs on the server and its upgrade items drop. This happens before the parent
 * onRemove queues a grid split and clears the block entity. mirror goes through rotate, so both
 * world transforms change only FACING.
 */
package com.sytenia.common.gameplay.block.power;

import com.sytenia.common.gameplay.power.fuse.FusePanelBlockEntity;
import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.Containers;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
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

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class FusePanelBlock extends PowerNodeEntityBlock<FusePanelBlockEntity> {


    public static final MapCodec<FusePanelBlock> CODEC = simpleCodec(FusePanelBlock::new);

    /**
     * A horizontal-only facing, so placement, rotation and mirroring never produce UP or DOWN.
     */
    public static final DirectionProperty FACING = HorizontalDirectionalBlock.FACING;

    public FusePanelBlock(BlockBehaviour.Properties properties) {
        super(properties);
        this.registerDefaultState(this.stateDefinition.any().setValue(FACING, Direction.NORTH));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(FACING);
    }

    @Override
    public @Nullable BlockState getStateForPlacement(BlockPlaceContext context) {
        return this.defaultBlockState().setValue(FACING, context.getHorizontalDirection().getOpposite());
    }

    @Override
    @NotNull
    protected BlockState rotate(BlockState state, Rotation rotation) {
        return state.setValue(FACING, rotation.rotate(state.getValue(FACING)));
    }

    @Override
    @NotNull
    protected BlockState mirror(BlockState state, Mirror mirror) {
        // The mirror is turned into the rotation that matches the current facing, and state.rotate
        // then calls the rotate override above.
        return state.rotate(mirror.getRotation(state.getValue(FACING)));
    }

    @Override
    protected @NotNull InteractionResult useWithoutItem(@NotNull BlockState state, @NotNull Level level, @NotNull BlockPos pos, @NotNull Player player, @NotNull BlockHitResult hitResult) {
        if (player.isShiftKeyDown()) {
            return super.useWithoutItem(state, level, pos, player, hitResult);
        }
        // Only the server opens the menu, and the panel block entity itself is the menu provider
        // passed to openMenu.
        if (!level.isClientSide && level.getBlockEntity(pos) instanceof FusePanelBlockEntity panel) {
            player.openMenu(panel);
        }
        return InteractionResult.sidedSuccess(level.isClientSide);
    }

    @Override
    protected void onRemove(@NotNull BlockState state, @NotNull Level level, @NotNull BlockPos pos, @NotNull BlockState newState, boolean movedByPiston) {
        // A change between states of this same block, such as a new FACING, keeps the block entity
        // and its contents.
        if (!state.is(newState.getBlock())) {
            if (level.getBlockEntity(pos) instanceof FusePanelBlockEntity panel) {
                if (!level.isClientSide) {
                    panel.releaseAll();
                }
                // The drop must come before the super call, because the vanilla removal in the
                // parent chain discards the block entity once the block has changed.
                Containers.dropContents(level, pos, panel.getUpgrades());
            }
        }
        super.onRemove(state, level, pos, newState, movedByPiston);
    }

    @Override
    @NotNull
    protected RenderShape getRenderShape(@NotNull BlockState state) {
        // BaseEntityBlock defaults to an invisible render shape, so MODEL is needed for the block
        // model to draw.
        return RenderShape.MODEL;
    }

    @Override
    @NotNull
    protected MapCodec<? extends BaseEntityBlock> codec() {
        return CODEC;
    }

    @Override
    public @Nullable BlockEntity newBlockEntity(@NotNull BlockPos pos, @NotNull BlockState state) {
        return new FusePanelBlockEntity(pos, state);
    }
}
