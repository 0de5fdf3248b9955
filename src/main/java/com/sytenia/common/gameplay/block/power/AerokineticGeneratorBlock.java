/*
 * Defines a generator block that faces one of four horizontal directions and carries a power mode
 * in its block state, creating an AerokineticGeneratorBlockEntity for each placed block. Placement
 * sets only the facing, so the mode keeps its default; rotate and mirror keep the facing correct
 * when structures are transformed. Nothing in this class changes the power mode after placement.
 */
package com.sytenia.common.gameplay.block.power;

import com.sytenia.common.gameplay.block.entity.power.impl.AerokineticGeneratorBlockEntity;
import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.context.BlockPlaceContext;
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

public class AerokineticGeneratorBlock extends PowerNodeEntityBlock<AerokineticGeneratorBlockEntity> {
    /**
     * Built from block properties alone, so the facing and power mode are not part of what the
     * codec stores; codec() returns this instance.
     */
    public static final MapCodec<AerokineticGeneratorBlock> CODEC = simpleCodec(AerokineticGeneratorBlock::new);
    public static final DirectionProperty FACING = HorizontalDirectionalBlock.FACING;

    public AerokineticGeneratorBlock(BlockBehaviour.Properties properties) {
        super(properties);
        // The default state must set only properties registered in createBlockStateDefinition; it starts with
        // power mode OFF.
        this.registerDefaultState(this.stateDefinition.any()
                .setValue(FACING, Direction.NORTH)
                .setValue(PowerMode.PROPERTY, PowerMode.OFF));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(FACING, PowerMode.PROPERTY);
    }

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        // The placer's horizontal look direction is reversed so the front faces them; for example,
        // a player looking north places a block facing south, and power mode stays OFF from the
        // default state.
        return this.defaultBlockState().setValue(FACING, context.getHorizontalDirection().getOpposite());
    }

    @Override
    protected @NotNull BlockState rotate(BlockState state, Rotation rotation) {
        // Only the facing turns; for example, NORTH with CLOCKWISE_90 becomes EAST, while power
        // mode is untouched.
        return state.setValue(FACING, rotation.rotate(state.getValue(FACING)));
    }

    @Override
    protected @NotNull BlockState mirror(BlockState state, Mirror mirror) {
        // A mirror is converted into the rotation it equals for the current facing, which reuses
        // rotate above; FRONT_BACK on an EAST facing yields a half turn to WEST.
        return state.rotate(mirror.getRotation(state.getValue(FACING)));
    }

    @Override
    protected @NotNull MapCodec<? extends BaseEntityBlock> codec() {
        return CODEC;
    }

    @Override
    public @Nullable BlockEntity newBlockEntity(@NotNull BlockPos blockPos, @NotNull BlockState blockState) {
        return new AerokineticGeneratorBlockEntity(blockPos, blockState);
    }
}
