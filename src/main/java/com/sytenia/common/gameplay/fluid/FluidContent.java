package com.sytenia.common.gameplay.fluid;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.util.ExtraCodecs;
import net.minecraft.world.level.material.FlowingFluid;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.Fluids;

/**
 * Immutable value object describing a stored fluid and its amount in mB.
 *
 * Flowing fluids are normalized to their source variant at construction time,
 * and an empty fluid or a non-positive amount always collapses to the empty content.
 */
public record FluidContent(Fluid fluid, int amount) {
    /**
     * One bucket holds 1000 mB, so two buckets are 2000.
     */
    public static final int BUCKET = 1000;
    public static final FluidContent EMPTY = new FluidContent(Fluids.EMPTY, 0);

    /**
     * Codec storing the fluid id alongside the non-negative amount.
     */
    public static final Codec<FluidContent> CODEC = RecordCodecBuilder.create(instance -> instance.group(
            BuiltInRegistries.FLUID.byNameCodec().fieldOf("fluid").forGetter(FluidContent::fluid),
            ExtraCodecs.NON_NEGATIVE_INT.fieldOf("amount").forGetter(FluidContent::amount)
    ).apply(instance, FluidContent::new));

    /**
     * Same data as {@link #CODEC}, but for stream serialization.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, FluidContent> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.registry(Registries.FLUID), FluidContent::fluid,
            ByteBufCodecs.VAR_INT, FluidContent::amount,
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
        if (fluid == Fluids.EMPTY || amount <= 0) {
            fluid = Fluids.EMPTY;
            amount = 0;
        }
    }

    public static FluidContent of(Fluid fluid, int amount) {
        return new FluidContent(fluid, amount);
    }

    // The amount decides emptiness; the constructor already clears the fluid for zero amounts.
    public boolean isEmpty() {
        return amount <= 0;
    }

    public boolean accepts(Fluid fluid) {
        // Empty content accepts any fluid; otherwise the stored source fluid decides, so a flowing
        // variant of the same family is accepted too.
        return isEmpty() || this.fluid.isSame(fluid);
    }

    /**
     * Passing zero or a negative amount yields empty content and loses the fluid, so refilling
     * must supply the fluid again.
     */
    public FluidContent withAmount(int amount) {
        return new FluidContent(fluid, amount);
    }

    // Maps a flowing fluid to its source so each fluid family has one representation.
    public static Fluid sourceOf(Fluid fluid) {
        // Non-flowing fluids, including the empty fluid, are returned unchanged.
        return fluid instanceof FlowingFluid flowing ? flowing.getSource() : fluid;
    }
}
