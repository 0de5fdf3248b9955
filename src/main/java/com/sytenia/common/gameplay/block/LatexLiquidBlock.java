package com.sytenia.common.gameplay.block;

import com.sytenia.common.registry.init.block.CoreBlocks;

import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1309;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2404;
import net.minecraft.class_2680;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3609;
import net.minecraft.class_4970;
import net.minecraft.class_5819;
import net.minecraft.class_6862;
import net.minecraft.class_7924;

import org.jetbrains.annotations.NotNull;

/**
 * A liquid latex block. It slows living entities inside it, xenomorphs and predators less than
 * others, and its source blocks cure into latex blocks on random ticks.
 */
public class LatexLiquidBlock extends class_2404 {
    /** Slowness VI for entities inside the latex. */
    public static final int SLOWNESS_AMPLIFIER = 5;

    /** Xenomorphs and predators press through at Slowness III instead. */
    public static final int RESISTANT_SLOWNESS_AMPLIFIER = 2;

    /**
     * If nothing defines this tag, no entity type matches it and everything gets the full
     * slowness.
     */
    private static final class_6862<class_1299<?>> XENOMORPHS =
            class_6862.method_40092(class_7924.field_41266, class_2960.method_60655("avp_alien", "xenomorphs"));

    private static final class_6862<class_1299<?>> PREDATORS =
            class_6862.method_40092(class_7924.field_41266, class_2960.method_60655("avp_predator", "predators"));

    private static final int SLOWNESS_DURATION_TICKS = 20;

    /** The chance that a source block cures into a latex block on a random tick. */
    public static final float CURE_CHANCE_PER_RANDOM_TICK = 0.5F;

    public static final double SURFACE_BOUNCE = 0.08D;

    public LatexLiquidBlock(class_3609 fluid, class_4970.class_2251 properties) {
        super(fluid, properties);
    }

    @Override
    protected boolean method_9542(@NotNull class_2680 state) {
        // Every state gets random ticks; the curing checks below keep only sources.
        return true;
    }

    @Override
    protected void method_9514(@NotNull class_2680 state, @NotNull class_3218 level, @NotNull class_2338 pos,
            @NotNull class_5819 random) {
        if (state.method_11654(field_11278) != 0) {
            return; // only sources cure; flowing latex stays fluid
        }
        // nextFloat is in [0, 1): at 0.5 about half of a source's random ticks cure it; 1.0 would
        // always cure and 0 never.
        if (random.method_43057() >= CURE_CHANCE_PER_RANDOM_TICK) {
            return;
        }
        level.method_8501(pos, CoreBlocks.LATEX_BLOCK.get().method_9564());
    }

    @Override
    protected void method_9548(@NotNull class_2680 state, @NotNull class_1937 level, @NotNull class_2338 pos,
            @NotNull class_1297 entity) {
        super.method_9548(state, level, pos, entity);
        // Effects are applied on the server only, with the ambient flag set and no particles.
        if (!level.field_9236 && entity instanceof class_1309 living) {
            // One second, refreshed while the entity stays inside; xenomorphs and predators are
            // slowed less.
            living.method_6092(new class_1293(class_1294.field_5909,
                    SLOWNESS_DURATION_TICKS, isResistant(living) ? RESISTANT_SLOWNESS_AMPLIFIER : SLOWNESS_AMPLIFIER,
                    true, false));
        }
    }

    private static boolean isResistant(class_1309 living) {
        class_1299<?> type = living.method_5864();
        // Being in either tag is enough; tag membership comes from data, not from this code.
        return type.method_20210(XENOMORPHS) || type.method_20210(PREDATORS);
    }
}
