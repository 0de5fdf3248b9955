package com.sytenia.common.gameplay.acid;

import com.sytenia.common.registry.init.HumanChemicals;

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
 * Abstract base shared by Source and Flowing. Each instance is bound to one AcidKind, and every
 * fluid, block and bucket it hands out is looked up for that kind.
 */
public abstract class AcidFluid extends class_3609 {
    public static final int SLOPE_FIND_DISTANCE = 4;
    public static final int DROP_OFF = 1;
    public static final int TICK_DELAY = 5;
    private static final float EXPLOSION_RESISTANCE = 100.0F;

    protected final AcidKind kind;

    protected AcidFluid(AcidKind kind) {
        this.kind = kind;
    }

    public AcidKind kind() {
        return kind;
    }

    @Override
    public @NotNull class_3611 method_15750() {
        return HumanChemicals.flowingAcid(this.kind);
    }

    @Override
    public @NotNull class_3611 method_15751() {
        return HumanChemicals.acid(this.kind);
    }

    @Override
    public @NotNull class_1792 method_15774() {
        return HumanChemicals.acidBucket(this.kind);
    }

    @Override
    protected void method_15730(@NotNull class_1936 level, @NotNull class_2338 pos, @NotNull class_2680 state) {
        // The block entity is looked up only when the state reports one through method_31709;
        // otherwise null is passed on.
        class_2586 blockEntity = state.method_31709() ? level.method_8321(pos) : null;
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
    public int method_15789(@NotNull class_4538 level) {
        return TICK_DELAY;
    }

    @Override
    public @NotNull class_2680 method_15790(@NotNull class_3610 state) {
        // The block state comes from the acid block of the same kind, with class_2404.field_11278
        // set from this fluid state's method_15741 value.
        return HumanChemicals.acidBlock(this.kind).method_9564().method_11657(class_2404.field_11278, method_15741(state));
    }

    @Override
    public boolean method_15780(@NotNull class_3611 fluid) {
        // Source and flowing acid of the same kind count as one fluid. Acid of another kind does
        // not.
        return fluid == HumanChemicals.acid(this.kind) || fluid == HumanChemicals.flowingAcid(this.kind);
    }

    @Override
    public boolean method_15777(@NotNull class_3610 fluidState, @NotNull class_1922 level, @NotNull class_2338 pos, @NotNull class_3611 fluid, @NotNull class_2350 direction) {
        // True for every fluid outside this kind's source and flowing pair, and false for those
        // two.
        return !method_15780(fluid);
    }

    @Override
    protected boolean method_15737(@NotNull class_1937 level) {
        return false;
    }

    @Override
    protected float method_15784() {
        return EXPLOSION_RESISTANCE;
    }

    public static class Source extends AcidFluid {
        public Source(AcidKind kind) {
            super(kind);
        }

        @Override
        public int method_15779(@NotNull class_3610 state) {
            // A source always reports 8, whatever the state holds.
            return 8;
        }

        @Override
        public boolean method_15793(@NotNull class_3610 state) {
            return true;
        }
    }

    public static class Flowing extends AcidFluid {
        public Flowing(AcidKind kind) {
            super(kind);
        }

        @Override
        protected void method_15775(class_2689.@NotNull class_2690<class_3611, class_3610> builder) {
            super.method_15775(builder);
            // field_15900 must be registered here, because method_15779 reads it from every
            // flowing state.
            builder.method_11667(field_15900);
        }

        @Override
        public int method_15779(@NotNull class_3610 state) {
            return state.method_11654(field_15900);
        }

        @Override
        public boolean method_15793(@NotNull class_3610 state) {
            return false;
        }
    }
}
