package com.sytenia.common.gameplay.block;

import com.sytenia.common.gameplay.entity.nuke.PrimedNuke;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.NotNull;

/**
 * The nuke: like TNT, a redstone signal primes it, and the block turns into a {@link PrimedNuke}
 * that carries its state and detonates when its fuse runs out.
 */
public class NukeBlock extends Block {

    public NukeBlock(Properties properties) {
        super(properties);
    }

    @Override
    protected void onPlace(@NotNull BlockState state, @NotNull Level level, @NotNull BlockPos pos,
                           @NotNull BlockState oldState, boolean movedByPiston) {
        if (!oldState.is(state.getBlock()) && level.hasNeighborSignal(pos)) {
            prime(level, pos, state);
        }
    }

    @Override
    protected void neighborChanged(@NotNull BlockState state, @NotNull Level level, @NotNull BlockPos pos,
                                   @NotNull Block neighborBlock, @NotNull BlockPos neighborPos, boolean movedByPiston) {
        if (level.hasNeighborSignal(pos)) {
            prime(level, pos, state);
        }
    }

    /** Swaps the block for a primed nuke at its centre. */
    public static void prime(Level level, BlockPos pos, BlockState state) {
        if (level.isClientSide) return;
        level.removeBlock(pos, false);
        PrimedNuke nuke = new PrimedNuke(level);
        nuke.setPos(pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5);
        nuke.setBlockState(state);
        level.addFreshEntity(nuke);
    }
}
