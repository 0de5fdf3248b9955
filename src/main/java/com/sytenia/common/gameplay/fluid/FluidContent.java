package com.sytenia.common.gameplay.fluid;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.class_3609;
import net.minecraft.class_3611;
import net.minecraft.class_3612;
import net.minecraft.class_5699;
import net.minecraft.class_7923;
import net.minecraft.class_7924;
import net.minecraft.class_9129;
import net.minecraft.class_9135;
import net.minecraft.class_9139;

/**
 * Immutable value object describing a stored fluid and its amount in mB.
 *
 * Flowing fluids are normalized to their source variant at construction time,
 * and an empty fluid or a non-positive amount always collapses to the empty content.
 */
public record FluidContent(class_3611 fluid, int amount) {
    /**
     * One bucket holds 1000 mB, so two buckets are 2000.
     */
    public static final int BUCKET = 1000;
    public static final FluidContent EMPTY = new FluidContent(class_3612.field_15906, 0);

    /**
     * Codec storing the fluid id alongside the non-negative amount.
     */
    public static final Codec<FluidContent> CODEC = RecordCodecBuilder.create(instance -> instance.group(
            class_7923.field_41173.method_39673().fieldOf("fluid").forGetter(FluidContent::fluid),
            class_5699.field_33441.fieldOf("amount").forGetter(FluidContent::amount)
    ).apply(instance, FluidContent::new));

    /**
     * Same data as {@link #CODEC}, but for stream serialization.
     */
    public static final class_9139<class_9129, FluidContent> STREAM_CODEC = class_9139.method_56435(
            class_9135.method_56365(class_7924.field_41270), FluidContent::fluid,
            class_9135.field_48550, FluidContent::amount,
            FluidContent::new
    );

    /**
     * Normalization runs before the emptiness check, so a flowing fluid with a positive amount
     * keeps its source variant, while any fluid with zero or negative amount becomes EMPTY's
     * fields.
     */
    public FluidContent {
        // Store the source variant even when a flowing fluid was given.
        fluid = sourceOf(fluid);
        if (fluid == class_3612.field_15906 || amount <= 0) {
            fluid = class_3612.field_15906;
            amount = 0;
        }
    }

    public static FluidContent of(class_3611 fluid, int amount) {
        return new FluidContent(fluid, amount);
    }

    // The amount decides emptiness; the constructor already clears the fluid for zero amounts.
    public boolean isEmpty() {
        return amount <= 0;
    }

    public boolean accepts(class_3611 fluid) {
        // Empty content accepts any fluid; otherwise the stored source fluid decides, so a flowing
        // variant of the same family is accepted too.
        return isEmpty() || this.fluid.method_15780(fluid);
    }

    /**
     * Passing zero or a negative amount yields empty content and loses the fluid, so refilling
     * must supply the fluid again.
     */
    public FluidContent withAmount(int amount) {
        return new FluidContent(fluid, amount);
    }

    // Maps a flowing fluid to its source so each fluid family has one representation.
    public static class_3611 sourceOf(class_3611 fluid) {
        // Non-flowing fluids, including the empty fluid, are returned unchanged.
        return fluid instanceof class_3609 flowing ? flowing.method_15751() : fluid;
    }
}
