/*
 * Defines a generator block with no state properties of its own that draws as a normal block model
 * and creates an InfinitePowerGeneratorBlockEntity for each placed block.
 */
package com.sytenia.common.gameplay.block.power;

import com.sytenia.common.gameplay.block.entity.power.impl.InfinitePowerGeneratorBlockEntity;
import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class InfinitePowerGeneratorBlock extends PowerNodeEntityBlock<InfinitePowerGeneratorBlockEntity> {
    public static final MapCodec<InfinitePowerGeneratorBlock> CODEC = simpleCodec(InfinitePowerGeneratorBlock::new);

    public InfinitePowerGeneratorBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    protected @NotNull RenderShape getRenderShape(@NotNull BlockState state) {
        // MODEL makes the block render its own model rather than depending on the render shape it
        // would otherwise inherit.
        return RenderShape.MODEL;
    }

    @Override
    protected @NotNull MapCodec<? extends BaseEntityBlock> codec() {
        return CODEC;
    }

    @Override
    public @Nullable BlockEntity newBlockEntity(@NotNull BlockPos blockPos, @NotNull BlockState blockState) {
        // Receives the position and state the block was placed with.
        return new InfinitePowerGeneratorBlockEntity(blockPos, blockState);
    }
}
