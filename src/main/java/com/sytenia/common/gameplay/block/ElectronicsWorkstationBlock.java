/*
 * Provides a workstation block that faces a horizontal direction and is backed by an
 * ElectronicsWorkstationBlockEntity. On placement it turns to face the player, and using it opens
 * the entity's menu on the server. When it is replaced by a different block, it drops the stored
 * items and tells comparators to update.
 */
package com.sytenia.common.gameplay.block;

import com.sytenia.common.gameplay.block.entity.workstation.ElectronicsWorkstationBlockEntity;
import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.Containers;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.phys.BlockHitResult;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ElectronicsWorkstationBlock extends HorizontalDirectionalBlock implements EntityBlock {
    /**
     * simpleCodec builds the codec from the properties constructor, and codec() returns it.
     */
    public static final MapCodec<ElectronicsWorkstationBlock> CODEC = simpleCodec(ElectronicsWorkstationBlock::new);

    public ElectronicsWorkstationBlock(BlockBehaviour.Properties properties) {
        super(properties);
        // The default facing must match the property registered in createBlockStateDefinition.
        registerDefaultState(stateDefinition.any().setValue(FACING, Direction.NORTH));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        // FACING is the only state property.
        builder.add(FACING);
    }

    @Override
    public @Nullable BlockState getStateForPlacement(BlockPlaceContext context) {
        // The placed facing is the context's getHorizontalDirection direction reversed by getOpposite.
        return defaultBlockState().setValue(FACING, context.getHorizontalDirection().getOpposite());
    }

    @Override
    protected @NotNull InteractionResult useWithoutItem(@NotNull BlockState state, @NotNull Level level,
                                                        @NotNull BlockPos pos, @NotNull Player player,
                                                        @NotNull BlockHitResult hitResult) {
        // The menu opens only when level.isClientSide is false and the block entity is a
        // workstation.
        if (!level.isClientSide && level.getBlockEntity(pos) instanceof ElectronicsWorkstationBlockEntity workstation)
            player.openMenu(workstation);

        // sidedSuccess gives SUCCESS on the client and CONSUME on the server, whether or not a
        // menu was opened.
        return InteractionResult.sidedSuccess(level.isClientSide);
    }

    @Override
    protected void onRemove(@NotNull BlockState state, @NotNull Level level,
                                               @NotNull BlockPos pos, @NotNull BlockState newState, boolean movedByPiston) {
        // The drop is skipped when the new state is the same block, so a change that keeps the
        // block, such as a new facing, does not spill the inventory.
        if (!state.is(newState.getBlock())
                && level.getBlockEntity(pos) instanceof ElectronicsWorkstationBlockEntity workstation) {
            // The drop happens before super is called, while level.getBlockEntity(pos) still returns
            // the workstation.
            Containers.dropContents(level, pos, workstation.getItems());
            // Neighbours are told to update their output signal, so comparators reading the
            // workstation see it gone.
            level.updateNeighbourForOutputSignal(pos, this);
        }

        // super runs in every case, including when nothing was dropped.
        super.onRemove(state, level, pos, newState, movedByPiston);
    }

    @Override
    protected @NotNull MapCodec<? extends HorizontalDirectionalBlock> codec() {
        return CODEC;
    }

    @Override
    public @Nullable BlockEntity newBlockEntity(@NotNull BlockPos pos, @NotNull BlockState state) {
        // Each placed block gets a new workstation entity at its position.
        return new ElectronicsWorkstationBlockEntity(pos, state);
    }
}
