package com.sytenia.common.gameplay.fluid;

import com.sytenia.common.registry.init.HumanFluids;
import com.sytenia.common.registry.init.block.CoreBlocks;
import com.sytenia.common.registry.init.item.HumanItems;

import net.minecraft.class_1792;
import net.minecraft.class_1922;
import net.minecraft.class_1936;
import net.minecraft.class_1937;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2404;
import net.minecraft.class_2586;
import net.minecraft.class_2680;
import net.minecraft.class_2689;
import net.minecraft.class_3609;
import net.minecraft.class_3610;
import net.minecraft.class_3611;
import net.minecraft.class_4538;

import org.jetbrains.annotations.NotNull;

/**
 * Honey fluid with separate source and flowing variants.
 *
 * It never forms new sources, flows slowly and drops the contents of blocks it replaces.
 */
public abstract class HoneyFluid extends class_3609 {
    public static final int SLOPE_FIND_DISTANCE = 3;
    public static final int DROP_OFF = 2;
    public static final int TICK_DELAY = 20;
    private static final float EXPLOSION_RESISTANCE = 100.0f;

    // Source and flowing variants resolve through the registered honey fluids and bucket.
    @Override public @NotNull class_3611 method_15750() { return HumanFluids.FLOWING_HONEY.get(); }
    @Override public @NotNull class_3611 method_15751() { return HumanFluids.HONEY.get(); }
    @Override public @NotNull class_1792 method_15774() { return HumanItems.HONEY_BUCKET.get(); }

    @Override
    protected void method_15730(@NotNull class_1936 level, @NotNull class_2338 pos, @NotNull class_2680 state) {
        // Only blocks that report a block entity look one up, so plain blocks pass null when their
        // drops are spawned.
        class_2586 blockEntity = state.method_31709() ? level.method_8321(pos) : null;
        // Replaced blocks drop their contents in place before the fluid takes the position.
        class_2248.method_9610(state, level, pos, blockEntity);
    }

    @Override
    public int method_15733(@NotNull class_4538 level) {
        return SLOPE_FIND_DISTANCE;
    }

    @Override
    public int method_15739(@NotNull class_4538 level) {
        return DROP_OFF;
    }

    @Override
    public @NotNull class_2680 method_15790(@NotNull class_3610 fluidState) {
        // The block's level property follows the fluid level, so the placed honey block matches
        // how deep the fluid is.
        return CoreBlocks.HONEY.get().method_9564()
                .method_11657(class_2404.field_11278, method_15741(fluidState));
    }

    @Override
    public boolean method_15780(@NotNull class_3611 fluid) {
        return fluid == HumanFluids.HONEY.get() || fluid == HumanFluids.FLOWING_HONEY.get();
    }

    @Override
    public boolean method_15777(@NotNull class_3610 fluidState, @NotNull class_1922 level,
                                @NotNull class_2338 pos, @NotNull class_3611 fluid, @NotNull class_2350 direction) {
        // Returning true for every non-honey fluid lets other fluids replace honey, while honey
        // never displaces itself.
        return !method_15780(fluid);
    }

    @Override
    public int method_15789(@NotNull class_4538 level) {
        // Honey updates every 20 ticks, which makes it spread slowly.
        return TICK_DELAY;
    }

    @Override
    protected boolean method_15737(@NotNull class_1937 level) {
        // Returning false stops two adjacent sources from creating a new source.
        return false;
    }

    @Override
    protected float method_15784() {
        return EXPLOSION_RESISTANCE;
    }

    public static class Flowing extends HoneyFluid {
        @Override
        protected void method_15775(class_2689.class_2690<class_3611, class_3610> builder) {
            // The parent's properties must be registered before the level property is appended.
            super.method_15775(builder);
            builder.method_11667(field_15900);
        }

        @Override
        public int method_15779(@NotNull class_3610 fluidState) {
            // Flowing honey reads its level from state, while a source always reports the full
            // level of 8.
            return fluidState.method_11654(field_15900);
        }

        @Override
        public boolean method_15793(@NotNull class_3610 fluidState) {
            // Only the source variant counts as a source state.
            return false;
        }
    }

    public static class Source extends HoneyFluid {
        @Override
        public int method_15779(@NotNull class_3610 fluidState) {
            return 8;
        }

        @Override
        public boolean method_15793(@NotNull class_3610 fluidState) {
            return true;
        }
    }
}
