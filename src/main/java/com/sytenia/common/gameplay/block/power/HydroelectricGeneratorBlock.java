/*
 * Defines a full-cube hydroelectric generator power-node block. It carries a horizontal FACING and
 * a PowerMode property that starts at OFF. Placement turns the front toward the player, and rotate
 * and mirror change only FACING. There is no interaction override, so it inherits the sneak port
 * toggle, the server ticker and the grid join and split handling from PowerNodeEntityBlock.
 */
package com.sytenia.common.gameplay.block.power;

import com.sytenia.common.gameplay.block.entity.power.impl.HydroelectricGeneratorBlockEntity;
import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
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
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class HydroelectricGeneratorBlock extends PowerNodeEntityBlock<HydroelectricGeneratorBlockEntity> {

    public static final MapCodec<HydroelectricGeneratorBlock> CODEC = simpleCodec(HydroelectricGeneratorBlock::new);

    public static final DirectionProperty FACING = HorizontalDirectionalBlock.FACING;

    /**
     * A full block from 0 to 16 pixels on each axis, shared by every state.
     */
    private static final VoxelShape SHAPE = Block.box(0, 0, 0, 16, 16, 16);

    public HydroelectricGeneratorBlock(BlockBehaviour.Properties properties) {
        super(properties);
        // getStateForPlacement builds on this default, so a newly placed generator always starts
        // with PowerMode OFF.
        this.registerDefaultState(this.stateDefinition.any().setValue(FACING, Direction.NORTH).setValue(PowerMode.PROPERTY, PowerMode.OFF));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        // Both properties must be registered here, or setting them on a state throws
        // IllegalArgumentException.
        builder.add(FACING, PowerMode.PROPERTY);
    }

    @Override
    public @Nullable BlockState getStateForPlacement(BlockPlaceContext context) {
        // A player looking north places the generator facing SOUTH, toward them.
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
        // Mirroring is applied as the rotation that matches the current facing, which reaches the
        // rotate override above.
        return state.rotate(mirror.getRotation(state.getValue(FACING)));
    }

    @Override
    @NotNull
    protected VoxelShape getShape(@NotNull BlockState state, @NotNull BlockGetter level, @NotNull BlockPos pos, @NotNull CollisionContext context) {
        // The outline is the same for all facings and power modes, so no rotation is needed.
        return SHAPE;
    }

    @Override
    @NotNull
    protected MapCodec<? extends BaseEntityBlock> codec() {
        return CODEC;
    }

    @Override
    public @Nullable BlockEntity newBlockEntity(@NotNull BlockPos blockPos, @NotNull BlockState blockState) {
        return new HydroelectricGeneratorBlockEntity(blockPos, blockState);
    }
}
