/*
 * Adapts the generic PipeBlock to fluids by filling its hooks: other fluid pipes join, faces where
 * FluidConnections reports fluid become ports, and a pipe standing in a bucket-pickable fluid
 * counts as an open-end port. Port pipes get a FluidPipeBlockEntity, and invalidation and
 * diagnostics are passed to the FluidPipeSystem of the same ServerLevel.
 */
package com.sytenia.common.gameplay.block.fluid;

import com.sytenia.common.gameplay.block.pipe.PipeBlock;
import com.sytenia.common.gameplay.fluid.FluidConnections;
import com.sytenia.common.gameplay.fluid.pipe.FluidPipeSystem;
import com.mojang.serialization.MapCodec;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.BucketPickup;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.NotNull;

/** The fluid pipe: a {@link PipeBlock} joining other fluid pipes and connecting to faces that expose fluid. */
public class FluidPipeBlock extends PipeBlock {
    public static final MapCodec<FluidPipeBlock> CODEC = simpleCodec(FluidPipeBlock::new);

    public FluidPipeBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    protected boolean joins(BlockState neighbour) {
        // Uses instanceof, so subclasses of FluidPipeBlock join as well.
        return neighbour.getBlock() instanceof FluidPipeBlock;
    }

    @Override
    protected boolean isPort(Level level, BlockPos neighbourPos, Direction face) {
        // The check is made on the neighbour's position and the face passed in.
        return FluidConnections.exposesFluid(level, neighbourPos, face);
    }

    /**
     * Returns true only when both tests pass: a non-empty fluid without a BucketPickup block, or
     * the reverse, gives false.
     */
    @Override
    protected boolean isOpenEndPort(Level level, BlockPos pipePos) {
        // A fluid at this position that can be picked up like with a bucket.
        return !level.getFluidState(pipePos).isEmpty()
                && level.getBlockState(pipePos).getBlock() instanceof BucketPickup;
    }

    @Override
    protected BlockEntity newPortEntity(BlockPos pos, BlockState state) {
        // Port pipes get a FluidPipeBlockEntity, which registers its position with FluidPipeSystem
        // once loaded on a server.
        return new FluidPipeBlockEntity(pos, state);
    }

    @Override
    protected void invalidate(ServerLevel level, BlockPos pos) {
        // The system is looked up per ServerLevel, so only that level's network is invalidated.
        FluidPipeSystem.get(level).invalidate(pos);
    }

    @Override
    protected List<Component> diagnose(ServerLevel level, BlockPos pos) {
        return FluidPipeSystem.get(level).diagnose(level, pos);
    }

    @Override
    protected String cargo() {
        return "fluid";
    }

    @NotNull
    protected MapCodec<? extends BaseEntityBlock> codec() {
        return CODEC;
    }
}
