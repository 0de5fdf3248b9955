package com.sytenia.common.gameplay.block;

import com.sytenia.common.registry.init.HumanCauldronInteractions;
import com.sytenia.common.registry.init.block.CoreBlocks;

import net.minecraft.class_1269;
import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_1937;
import net.minecraft.class_1959;
import net.minecraft.class_2246;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2680;
import net.minecraft.class_2689;
import net.minecraft.class_2746;
import net.minecraft.class_3218;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_3965;
import net.minecraft.class_4970;
import net.minecraft.class_5556;
import net.minecraft.class_5819;

import org.jetbrains.annotations.NotNull;

public class LatexCauldronBlock extends class_5556 {
    public static final class_2746 CURED = class_2746.method_11825("cured");
    /**
     * Compared with method_43057, so about one in two eligible random ticks cures the cauldron.
     */
    public static final float CURE_CHANCE_PER_RANDOM_TICK = 0.5F;

    public LatexCauldronBlock(class_4970.class_2251 properties) {
        super(class_1959.class_1963.field_9384, HumanCauldronInteractions.LATEX, properties);
        // A new cauldron starts at level 1 and uncured.
        method_9590(method_9564()
                .method_11657(field_27206, 1)
                .method_11657(CURED, false));
    }

    @Override
    protected void method_9515(class_2689.class_2690<class_2248, class_2680> builder) {
        super.method_9515(builder);
        builder.method_11667(CURED);
    }

    @Override
    protected boolean method_9542(@NotNull class_2680 state) {
        // Always random-ticks, so curing can happen at any level; method_9514 filters.
        return true;
    }

    @Override
    protected void method_9514(@NotNull class_2680 state, @NotNull class_3218 level, @NotNull class_2338 pos, @NotNull class_5819 random) {
        // Only an uncured cauldron with field_27206 of at least 3 can cure.
        if (!state.method_11654(CURED) && state.method_11654(field_27206) >= 3) {
            if (random.method_43057() >= CURE_CHANCE_PER_RANDOM_TICK) {
                return;
            }

            level.method_8501(pos, state.method_11657(CURED, true));
        }
    }

    @Override
    protected @NotNull class_1269 method_55766(@NotNull class_2680 state, @NotNull class_1937 level, @NotNull class_2338 pos, @NotNull class_1657 player, @NotNull class_3965 hitResult) {
        // Uncured cauldrons pass the use on with field_5811.
        if (!state.method_11654(CURED)) {
            return class_1269.field_5811;
        }

        // Only the side with field_9236 unset drops the LATEX_BLOCK item, swaps in
        // class_2246.field_10593 and plays the sound; the other side only returns the result.
        if (!level.field_9236) {
            method_9577(level, pos, new class_1799(CoreBlocks.LATEX_BLOCK.get()));
            level.method_8501(pos, class_2246.field_10593.method_9564());
            level.method_8396(null, pos, class_3417.field_14983, class_3419.field_15245, 1.0F, 1.0F);
        }

        return class_1269.method_29236(level.field_9236);
    }
}
