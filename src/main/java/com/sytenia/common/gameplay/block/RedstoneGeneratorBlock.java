/*
 * Places a power node whose block entity is a RedstoneGeneratorBlockEntity, draws it with its
 * block model, and gives off one redstone dust particle above its top on each client animation
 * tick. The codec rebuilds the block from its properties alone.
 */
package com.sytenia.common.gameplay.block;

import com.sytenia.common.gameplay.block.entity.power.impl.RedstoneGeneratorBlockEntity;
import com.sytenia.common.gameplay.block.power.PowerNodeEntityBlock;
import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class RedstoneGeneratorBlock extends PowerNodeEntityBlock<RedstoneGeneratorBlockEntity> {
    /**
     * simpleCodec wraps the properties-only constructor, so the block itself stores no extra
     * serialized fields.
     */
    public static final MapCodec<RedstoneGeneratorBlock> CODEC = simpleCodec(RedstoneGeneratorBlock::new);

    public RedstoneGeneratorBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    protected @NotNull MapCodec<? extends BaseEntityBlock> codec() {
        return CODEC;
    }

    @Override
    public @Nullable BlockEntity newBlockEntity(@NotNull BlockPos blockPos, @NotNull BlockState blockState) {
        // A fresh entity is made for each placed block; its state is kept by that entity.
        return new RedstoneGeneratorBlockEntity(blockPos, blockState);
    }

    @Override
    protected @NotNull RenderShape getRenderShape(@NotNull BlockState state) {
        // MODEL makes the game draw the block from its block model.
        return RenderShape.MODEL;
    }

    @Override
    public void animateTick(@NotNull BlockState state, @NotNull Level level, @NotNull BlockPos pos,
            @NotNull RandomSource random) {
        // The particle sits at the centre of the top face: a block at (10, 64, -3) emits at (10.5,
        // 65.0, -2.5).
        level.addParticle(DustParticleOptions.REDSTONE,
                pos.getX() + 0.5D,
                pos.getY() + 1.0D,
                pos.getZ() + 0.5D,
                1.0D, 0.0D, 0.0D);
    }
}
