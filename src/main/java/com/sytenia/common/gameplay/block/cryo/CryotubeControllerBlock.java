/*
 * Drives a horizontally facing powered block entity that sits at the end of cryo conduits, takes
 * fluid from held containers and opens a menu. Placement turns its front toward the placer, and
 * rotate and mirror keep FACING consistent with structure transforms. acceptsCryoConduit is what a
 * neighbouring conduit asks to decide whether to show an endpoint link on that side. A use first
 * goes through useItemOn (wiring tools, then fluid transfer), and only a
 * PASS_TO_DEFAULT_BLOCK_INTERACTION result lets useWithoutItem open the menu. Removal spills the
 * battery and hub inventories before the parent removal runs.
 */
package com.sytenia.common.gameplay.block.cryo;

import com.sytenia.common.gameplay.block.power.PowerNodeEntityBlock;
import com.sytenia.common.gameplay.fluid.FluidContainerInteractions;
import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.Containers;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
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

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * cryotube_controller: a horizontally facing powered block entity. It accepts cryo conduits on its bottom
 * face and on the two horizontal faces beside its front and back, fills from held fluid containers, opens
 * its menu on an empty-handed use, and drops its battery and hub contents when removed.
 */
public class CryotubeControllerBlock extends PowerNodeEntityBlock<CryotubeControllerBlockEntity> implements CryoConduitEndpoint {

    public static final MapCodec<CryotubeControllerBlock> CODEC = CryotubeControllerBlock.simpleCodec(CryotubeControllerBlock::new);

    /**
     * Reuses the vanilla horizontal facing property, so FACING only ever holds the four compass
     * directions.
     */
    public static final DirectionProperty FACING = HorizontalDirectionalBlock.FACING;

    public CryotubeControllerBlock(final BlockBehaviour.Properties properties) {
        super(properties);

        registerDefaultState(this.stateDefinition.any().setValue(FACING, Direction.NORTH));
    }

    @Override
    protected @NotNull MapCodec<? extends BaseEntityBlock> codec() {
        return CODEC;
    }

    @Override
    protected void createBlockStateDefinition(final StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(FACING);
    }

    @Override
    public BlockState getStateForPlacement(final BlockPlaceContext context) {
        // Facing is the opposite of the placer's view: a player looking north places it facing
        // south, front toward them.
        return defaultBlockState().setValue(FACING, context.getHorizontalDirection().getOpposite());
    }

    @Override
    protected @NotNull BlockState rotate(final BlockState state, final Rotation rotation) {
        return state.setValue(FACING, rotation.rotate(state.getValue(FACING)));
    }

    @Override
    protected @NotNull BlockState mirror(final BlockState state, final Mirror mirror) {
        // The mirror is turned into the rotation that maps the current facing, so the mirrored
        // state goes through rotate and its FACING update.
        return state.rotate(mirror.getRotation(state.getValue(FACING)));
    }

    @Override
    protected @NotNull RenderShape getRenderShape(final @NotNull BlockState state) {
        return RenderShape.MODEL;
    }

    @Override
    public @Nullable BlockEntity newBlockEntity(final @NotNull BlockPos pos, final @NotNull BlockState state) {
        // Every state gets a block entity, because the batteries, hub and fluid all live there.
        return new CryotubeControllerBlockEntity(pos, state);
    }

    @Override
    protected void onRemove(final @NotNull BlockState state, final @NotNull Level level, final @NotNull BlockPos pos,
                               final @NotNull BlockState newState, final boolean movedByPiston) {
        // Contents drop only when the block changes to another block; a same-block state change
        // such as a new FACING keeps the block entity and its items.
        if (!state.is(newState.getBlock()) && level.getBlockEntity(pos) instanceof CryotubeControllerBlockEntity controller) {
            Containers.dropContents(level, pos, controller.getBatteries());
            Containers.dropContents(level, pos, controller.getHub());
        }

        // The drops come before the parent call, which ends the block entity's time in the level.
        super.onRemove(state, level, pos, newState, movedByPiston);
    }

    @Override
    public boolean acceptsCryoConduit(final BlockState state, final Direction face) {
        // The bottom face accepts a conduit whatever the facing.
        if (face == Direction.DOWN) {
            return true;
        }

        final Direction facing = state.getValue(FACING);
        // The face is the controller's own side toward the conduit: facing NORTH, EAST and WEST
        // accept, while NORTH, SOUTH and UP refuse.
        return face.getAxis().isHorizontal() && face != facing && face != facing.getOpposite();
    }

    @Override
    protected @NotNull ItemInteractionResult useItemOn(final @NotNull ItemStack stack, final @NotNull BlockState state,
                                               final @NotNull Level level, final @NotNull BlockPos pos,
                                               final @NotNull Player player, final @NotNull InteractionHand hand,
                                               final @NotNull BlockHitResult hitResult) {
        // SKIP_DEFAULT_BLOCK_INTERACTION ends the use here, so a wiring tool never triggers fluid
        // transfer or the menu.
        if (isWiringTool(stack)) {
            return ItemInteractionResult.SKIP_DEFAULT_BLOCK_INTERACTION;
        }

        // Sneaking skips fluid transfer and falls through to the default path.
        if (!player.isShiftKeyDown() && level.getBlockEntity(pos) instanceof final CryotubeControllerBlockEntity controller) {
            final ItemInteractionResult result = FluidContainerInteractions.useItem(stack, level, pos, player, hand, controller);
            // Any result other than FAIL means the container interaction produced an
            // outcome that ends the use.
            if (result != ItemInteractionResult.FAIL) {
                return result;
            }
        }

        // Passing on lets useWithoutItem run, so an item that moves no fluid still opens the menu
        // when not sneaking.
        return ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION;
    }

    @Override
    protected @NotNull InteractionResult useWithoutItem(final @NotNull BlockState state, final @NotNull Level level,
                                               final @NotNull BlockPos pos, final @NotNull Player player,
                                               final @NotNull BlockHitResult hitResult) {
        if (player.isShiftKeyDown()) {
            // A sneaking empty-hand use is left entirely to the parent class.
            return super.useWithoutItem(state, level, pos, player, hitResult);
        }

        // The menu is opened only on the server; the client just reports success.
        if (!level.isClientSide && level.getBlockEntity(pos) instanceof final CryotubeControllerBlockEntity controller) {
            player.openMenu(controller);
        }

        // sidedSuccess gives SUCCESS on the client, which swings the arm, and CONSUME on the
        // server.
        return InteractionResult.sidedSuccess(level.isClientSide);
    }
}
