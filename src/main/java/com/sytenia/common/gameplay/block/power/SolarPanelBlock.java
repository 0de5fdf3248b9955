/*
 * Declares the solar panel power-node block. Its only state is the PowerMode property, which
 * defaults to OFF. It creates a SolarPanelBlockEntity for each placed block and serialises itself
 * through a codec built from properties alone.
 */
package com.sytenia.common.gameplay.block.power;

import com.sytenia.common.gameplay.block.entity.power.impl.SolarPanelBlockEntity;
import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class SolarPanelBlock extends PowerNodeEntityBlock<SolarPanelBlockEntity> {
    public static final MapCodec<SolarPanelBlock> CODEC = simpleCodec(SolarPanelBlock::new);

    public SolarPanelBlock(BlockBehaviour.Properties properties) {
        super(properties);
        // PowerMode.PROPERTY is registered by createBlockStateDefinition during super(properties),
        // which is what lets the default be set here.
        registerDefaultState(stateDefinition.any().setValue(PowerMode.PROPERTY, PowerMode.OFF));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(PowerMode.PROPERTY);
    }

    @Override
    protected @NotNull MapCodec<? extends BaseEntityBlock> codec() {
        return CODEC;
    }

    @Override
    public @Nullable BlockEntity newBlockEntity(@NotNull BlockPos blockPos, @NotNull BlockState blockState) {
        // Each placed panel gets its own entity; the block class itself keeps no per-position
        // data.
        return new SolarPanelBlockEntity(blockPos, blockState);
    }
}
