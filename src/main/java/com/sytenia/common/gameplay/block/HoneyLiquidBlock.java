package com.sytenia.common.gameplay.block;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LiquidBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FlowingFluid;

import org.jetbrains.annotations.NotNull;

/**
 * A liquid honey block. It slows living entities inside it, and its source blocks harden into
 * honey blocks on random ticks.
 */
public class HoneyLiquidBlock extends LiquidBlock {
    /** Slowness II for entities inside the honey. */
    public static final int SLOWNESS_AMPLIFIER = 1;

    /** The chance that a source block hardens into a honey block on a random tick. */
    public static final float HARDEN_CHANCE_PER_RANDOM_TICK = 0.5F;

    private static final int SLOWNESS_DURATION_TICKS = 20;

    public HoneyLiquidBlock(FlowingFluid fluid, BlockBehaviour.Properties properties) {
        super(fluid, properties);
    }

    @Override
    protected boolean isRandomlyTicking(@NotNull BlockState state) {
        // Every state gets random ticks; the hardening check below keeps only sources.
        return true;
    }

    @Override
    protected void randomTick(@NotNull BlockState state, @NotNull ServerLevel level, @NotNull BlockPos pos,
            @NotNull RandomSource random) {
        // Level 0 is a source. nextFloat is in [0, 1), so a value below 0.5 hardens the source on
        // about half its random ticks.
        if (state.getValue(LEVEL) == 0 && !(random.nextFloat() >= HARDEN_CHANCE_PER_RANDOM_TICK)) {
            level.setBlockAndUpdate(pos, Blocks.HONEY_BLOCK.defaultBlockState());
        }
    }

    @Override
    protected void entityInside(@NotNull BlockState state, @NotNull Level level, @NotNull BlockPos pos,
            @NotNull Entity entity) {
        super.entityInside(state, level, pos, entity);
        // Effects are applied on the server only.
        if (!level.isClientSide && entity instanceof LivingEntity living) {
            // One second, refreshed while the entity stays inside.
            living.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN,
                    SLOWNESS_DURATION_TICKS, SLOWNESS_AMPLIFIER, true, false));
        }
    }
}
