package com.sytenia.common.gameplay.block;

import com.sytenia.common.registry.init.block.CoreBlocks;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.TagKey;
import net.minecraft.util.RandomSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.LiquidBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FlowingFluid;

import org.jetbrains.annotations.NotNull;

/**
 * A liquid latex block. It slows living entities inside it, xenomorphs and predators less than
 * others, and its source blocks cure into latex blocks on random ticks.
 */
public class LatexLiquidBlock extends LiquidBlock {
    /** Slowness VI for entities inside the latex. */
    public static final int SLOWNESS_AMPLIFIER = 5;

    /** Xenomorphs and predators press through at Slowness III instead. */
    public static final int RESISTANT_SLOWNESS_AMPLIFIER = 2;

    /**
     * If nothing defines this tag, no entity type matches it and everything gets the full
     * slowness.
     */
    private static final TagKey<EntityType<?>> XENOMORPHS =
            TagKey.create(Registries.ENTITY_TYPE, ResourceLocation.fromNamespaceAndPath("avp_alien", "xenomorphs"));

    private static final TagKey<EntityType<?>> PREDATORS =
            TagKey.create(Registries.ENTITY_TYPE, ResourceLocation.fromNamespaceAndPath("avp_predator", "predators"));

    private static final int SLOWNESS_DURATION_TICKS = 20;

    /** The chance that a source block cures into a latex block on a random tick. */
    public static final float CURE_CHANCE_PER_RANDOM_TICK = 0.5F;

    public static final double SURFACE_BOUNCE = 0.08D;

    public LatexLiquidBlock(FlowingFluid fluid, BlockBehaviour.Properties properties) {
        super(fluid, properties);
    }

    @Override
    protected boolean isRandomlyTicking(@NotNull BlockState state) {
        // Every state gets random ticks; the curing checks below keep only sources.
        return true;
    }

    @Override
    protected void randomTick(@NotNull BlockState state, @NotNull ServerLevel level, @NotNull BlockPos pos,
            @NotNull RandomSource random) {
        if (state.getValue(LEVEL) != 0) {
            return; // only sources cure; flowing latex stays fluid
        }
        // nextFloat is in [0, 1): at 0.5 about half of a source's random ticks cure it; 1.0 would
        // always cure and 0 never.
        if (random.nextFloat() >= CURE_CHANCE_PER_RANDOM_TICK) {
            return;
        }
        level.setBlockAndUpdate(pos, CoreBlocks.LATEX_BLOCK.get().defaultBlockState());
    }

    @Override
    protected void entityInside(@NotNull BlockState state, @NotNull Level level, @NotNull BlockPos pos,
            @NotNull Entity entity) {
        super.entityInside(state, level, pos, entity);
        // Effects are applied on the server only, with the ambient flag set and no particles.
        if (!level.isClientSide && entity instanceof LivingEntity living) {
            // One second, refreshed while the entity stays inside; xenomorphs and predators are
            // slowed less.
            living.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN,
                    SLOWNESS_DURATION_TICKS, isResistant(living) ? RESISTANT_SLOWNESS_AMPLIFIER : SLOWNESS_AMPLIFIER,
                    true, false));
        }
    }

    private static boolean isResistant(LivingEntity living) {
        EntityType<?> type = living.getType();
        // Being in either tag is enough; tag membership comes from data, not from this code.
        return type.is(XENOMORPHS) || type.is(PREDATORS);
    }
}
