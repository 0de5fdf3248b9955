/*
 * Makes the Machinist's workbench a variant of the electronics workstation that keeps its
 * inherited behaviour but creates its own block entity and codec.
 */
package com.sytenia.common.gameplay.machinist;

import com.sytenia.common.gameplay.block.ElectronicsWorkstationBlock;
import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The Machinist's workstation block.
 */
public class MachinistWorkbenchBlock extends ElectronicsWorkstationBlock {
    /**
     * Rebuilds the block from its properties only, through the constructor below.
     */
    public static final MapCodec<MachinistWorkbenchBlock> CODEC = simpleCodec(MachinistWorkbenchBlock::new);

    public MachinistWorkbenchBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    @Nullable
    public BlockEntity newBlockEntity(@NotNull BlockPos pos, @NotNull BlockState state) {
        // Each placed block gets its own MachinistWorkbenchBlockEntity at that position.
        return new MachinistWorkbenchBlockEntity(pos, state);
    }

    @Override
    protected @NotNull MapCodec<? extends HorizontalDirectionalBlock> codec() {
        // Returning this codec, not the parent's, keeps serialization producing this class.
        return CODEC;
    }
}
