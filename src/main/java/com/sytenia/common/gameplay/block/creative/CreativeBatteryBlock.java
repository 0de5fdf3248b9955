/*
 * Defines a horizontally facing block whose block entity is a CreativeBatteryBlockEntity. FACING
 * is added after the parent's state properties and defaults to north. Placement points it back
 * toward the placer, and rotate and mirror keep it in step when structures are transformed.
 */
package com.sytenia.common.gameplay.block.creative;

import com.sytenia.common.gameplay.block.power.PowerNodeEntityBlock;
import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.context.BlockPlaceContext;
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

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The Creative Battery block: its entity is an effectively unlimited store
 * ({@link CreativeBatteryBlockEntity}). A directional block that faces back towards the player who
 * places it.
 */
public class CreativeBatteryBlock extends PowerNodeEntityBlock<CreativeBatteryBlockEntity> {

    /**
     * simpleCodec rebuilds the block from its Properties alone, so the constructor must keep
     * taking only Properties; codec() returns this instance.
     */
    public static final MapCodec<CreativeBatteryBlock> CODEC = simpleCodec(CreativeBatteryBlock::new);

    public static final DirectionProperty FACING = HorizontalDirectionalBlock.FACING;

    public CreativeBatteryBlock(BlockBehaviour.Properties properties) {
        super(properties);
        // stateDefinition.any() already holds whatever properties the parent registered, so only
        // FACING needs a default here.
        registerDefaultState(stateDefinition.any().setValue(FACING, Direction.NORTH));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.@NotNull Builder<Block, BlockState> builder) {
        // Calling the parent first keeps its properties in the definition; without them, setting
        // those values on a state would throw.
        super.createBlockStateDefinition(builder);
        builder.add(FACING);
    }

    @Override
    @Nullable
    public BlockState getStateForPlacement(@NotNull BlockPlaceContext context) {
        // For example, a player looking north places the block facing south, so its front faces
        // them.
        return defaultBlockState().setValue(FACING, context.getHorizontalDirection().getOpposite());
    }

    @Override
    @NotNull
    protected BlockState rotate(@NotNull BlockState state, @NotNull Rotation rotation) {
        return state.setValue(FACING, rotation.rotate(state.getValue(FACING)));
    }

    @Override
    @NotNull
    protected BlockState mirror(@NotNull BlockState state, @NotNull Mirror mirror) {
        // Mirroring is expressed as a turn of the current facing. For example, a front-back mirror
        // turns an east-facing block 180 degrees to face west and leaves a north-facing one
        // unchanged.
        return state.rotate(mirror.getRotation(state.getValue(FACING)));
    }

    @Override
    @NotNull
    protected RenderShape getRenderShape(@NotNull BlockState state) {
        // Entity blocks otherwise render with no model, so MODEL is needed for the block's model
        // to be drawn.
        return RenderShape.MODEL;
    }

    @Override
    @NotNull
    protected MapCodec<? extends BaseEntityBlock> codec() {
        return CODEC;
    }

    @Nullable
    @Override
    public BlockEntity newBlockEntity(@NotNull BlockPos pos, @NotNull BlockState state) {
        return new CreativeBatteryBlockEntity(pos, state);
    }
}
