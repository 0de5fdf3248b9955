/*
 * A block that reacts to water: on a neighbour update where the updated position now holds water,
 * it removes itself and causes an explosion at its own position.
 */
package com.sytenia.common.gameplay.block;

import com.sytenia.common.registry.init.block.CoreBlocks;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.NotNull;

public class LithiumBlock extends Block {
    public LithiumBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    public void neighborChanged(@NotNull BlockState blockState, @NotNull Level level, @NotNull BlockPos blockPos
            , @NotNull Block previousBlock, @NotNull BlockPos updatedPos, boolean notify)
    {
        super.neighborChanged(blockState, level, blockPos, previousBlock, updatedPos, notify);
        BlockState newBlockState = level.getBlockState(updatedPos);
        if (newBlockState.is(Blocks.WATER)) {
            // Strength is 2 for a LITHIUM_ORE state and 4 for any other state, so water next to
            // the ore gives the smaller blast.
            float strength = blockState.is(CoreBlocks.LITHIUM_ORE.get()) ? 2.0F : 4.0F;
            level.removeBlock(blockPos, false);
            // The explosion is centred on the block's minimum corner rather than its middle, and
            // BLOCK interaction lets it break blocks.
            level.explode(null, (double)blockPos.getX(), (double)blockPos.getY(), (double)blockPos.getZ(), strength, Level.ExplosionInteraction.BLOCK);
        }
    }
}
