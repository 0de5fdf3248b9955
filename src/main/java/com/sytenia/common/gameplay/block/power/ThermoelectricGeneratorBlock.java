/*
 * Declares the thermoelectric generator block, a horizontally facing power node that starts facing
 * north with PowerMode OFF. Placement, rotation and mirroring only change FACING. Neighbour
 * changes on the server are passed on to the ThermoelectricGeneratorBlockEntity after the parent's
 * own handling.
 */
package com.sytenia.common.gameplay.block.power;

import com.sytenia.common.gameplay.block.entity.power.impl.ThermoelectricGeneratorBlockEntity;
import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.DirectionProperty;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ThermoelectricGeneratorBlock extends PowerNodeEntityBlock<ThermoelectricGeneratorBlockEntity> {
    public static final MapCodec<ThermoelectricGeneratorBlock> CODEC = simpleCodec(ThermoelectricGeneratorBlock::new);
    /**
     * Reuses the vanilla horizontal facing property, so only the four horizontal directions are
     * valid values.
     */
    public static final DirectionProperty FACING = HorizontalDirectionalBlock.FACING;

    public ThermoelectricGeneratorBlock(BlockBehaviour.Properties properties) {
        super(properties);
        registerDefaultState(stateDefinition.any()
                .setValue(FACING, Direction.NORTH).setValue(PowerMode.PROPERTY, PowerMode.OFF));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(FACING, PowerMode.PROPERTY);
    }

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        // Faces back toward the placer: a player looking north places a generator facing south,
        // while PowerMode keeps its OFF default.
        return defaultBlockState().setValue(FACING, context.getHorizontalDirection().getOpposite());
    }

    @Override
    protected @NotNull BlockState rotate(BlockState state, Rotation rotation) {
        return state.setValue(FACING, rotation.rotate(state.getValue(FACING)));
    }

    @Override
    protected @NotNull BlockState mirror(BlockState state, Mirror mirror) {
        // Turns the mirror into the rotation it implies for the current facing, then applies it
        // through rotate, so FACING stays horizontal.
        return state.rotate(mirror.getRotation(state.getValue(FACING)));
    }

    @Override
    protected void neighborChanged(@NotNull BlockState state, @NotNull Level level, @NotNull BlockPos pos,
                                   @NotNull Block neighbourBlock, @NotNull BlockPos neighbourPos, boolean movedByPiston) {
        super.neighborChanged(state, level, pos, neighbourBlock, neighbourPos, movedByPiston);
        // Client copies skip the entity hook; only the server reacts to neighbours.
        if (level.isClientSide) return;
        // The instanceof check also covers a missing or different block entity at this position,
        // in which case nothing is notified.
        if (level.getBlockEntity(pos) instanceof ThermoelectricGeneratorBlockEntity generator)
            generator.neighbourChanged();
    }

    @Override
    protected @NotNull MapCodec<? extends BaseEntityBlock> codec() {
        return CODEC;
    }

    @Override
    public @Nullable BlockEntity newBlockEntity(@NotNull BlockPos blockPos, @NotNull BlockState blockState) {
        return new ThermoelectricGeneratorBlockEntity(blockPos, blockState);
    }
}
