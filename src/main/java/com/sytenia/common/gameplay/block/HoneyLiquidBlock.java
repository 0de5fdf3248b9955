package com.sytenia.common.gameplay.block;

import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_1297;
import net.minecraft.class_1309;
import net.minecraft.class_1937;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2404;
import net.minecraft.class_2680;
import net.minecraft.class_3218;
import net.minecraft.class_3609;
import net.minecraft.class_4970;
import net.minecraft.class_5819;

import org.jetbrains.annotations.NotNull;

/**
 * A liquid honey block. It slows living entities inside it, and its source blocks harden into
 * honey blocks on random ticks.
 */
public class HoneyLiquidBlock extends class_2404 {
    /** Slowness II for entities inside the honey. */
    public static final int SLOWNESS_AMPLIFIER = 1;

    /** The chance that a source block hardens into a honey block on a random tick. */
    public static final float HARDEN_CHANCE_PER_RANDOM_TICK = 0.5F;

    private static final int SLOWNESS_DURATION_TICKS = 20;

    public HoneyLiquidBlock(class_3609 fluid, class_4970.class_2251 properties) {
        super(fluid, properties);
    }

    @Override
    protected boolean method_9542(@NotNull class_2680 state) {
        // Every state gets random ticks; the hardening check below keeps only sources.
        return true;
    }

    @Override
    protected void method_9514(@NotNull class_2680 state, @NotNull class_3218 level, @NotNull class_2338 pos,
            @NotNull class_5819 random) {
        // Level 0 is a source. nextFloat is in [0, 1), so a value below 0.5 hardens the source on
        // about half its random ticks.
        if (state.method_11654(field_11278) == 0 && !(random.method_43057() >= HARDEN_CHANCE_PER_RANDOM_TICK)) {
            level.method_8501(pos, class_2246.field_21211.method_9564());
        }
    }

    @Override
    protected void method_9548(@NotNull class_2680 state, @NotNull class_1937 level, @NotNull class_2338 pos,
            @NotNull class_1297 entity) {
        super.method_9548(state, level, pos, entity);
        // Effects are applied on the server only.
        if (!level.field_9236 && entity instanceof class_1309 living) {
            // One second, refreshed while the entity stays inside.
            living.method_6092(new class_1293(class_1294.field_5909,
                    SLOWNESS_DURATION_TICKS, SLOWNESS_AMPLIFIER, true, false));
        }
    }
}
