/*
 * Holds the four armor stacks of a case as one immutable value, with a keyed Codec for saved data,
 * a positional StreamCodec, and checks for whether every slot is empty or filled.
 */
package com.sytenia.common.gameplay.component;

import com.blib.api.common.codec.v1.BLibCodecs;
import com.just.codec.stream.RecordStreamCodec;
import com.just.codec.stream.StreamCodec;
import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.world.item.ItemStack;

/**
 * The four stacks stay in head, chest, legs, feet order. Both codecs below rely on that order, and
 * an empty slot holds ItemStack.EMPTY.
 */
public record ArmorCaseContainerContents(ItemStack head, ItemStack chest, ItemStack legs, ItemStack feet) {
    /**
     * Shared all-empty value, for which isEmpty() is true and isFull() is false.
     */
    public static final ArmorCaseContainerContents EMPTY = new ArmorCaseContainerContents(ItemStack.EMPTY, ItemStack.EMPTY, ItemStack.EMPTY, ItemStack.EMPTY);
    /**
     * Each slot is stored under its own key, and OPTIONAL_CODEC accepts empty stacks, so an empty
     * slot round-trips. Because fieldOf is used, decoding fails if any of the four keys is
     * missing.
     */
    public static final Codec<ArmorCaseContainerContents> CODEC = RecordCodecBuilder.create(
            instance -> instance.group(
                            ItemStack.OPTIONAL_CODEC.fieldOf("head").forGetter(ArmorCaseContainerContents::head),
                            ItemStack.OPTIONAL_CODEC.fieldOf("chest").forGetter(ArmorCaseContainerContents::chest),
                            ItemStack.OPTIONAL_CODEC.fieldOf("legs").forGetter(ArmorCaseContainerContents::legs),
                            ItemStack.OPTIONAL_CODEC.fieldOf("feet").forGetter(ArmorCaseContainerContents::feet)
                    )
                    .apply(instance, ArmorCaseContainerContents::new)
    );
    /**
     * No names are written, so the getter and codec pairs must follow the constructor's parameter
     * order; swapping two pairs would move stacks between slots without an error.
     */
    public static final StreamCodec<ArmorCaseContainerContents> STREAM_CODEC = RecordStreamCodec.of(
            BLibCodecs.Stream.ITEM_STACK,
            ArmorCaseContainerContents::head,
            BLibCodecs.Stream.ITEM_STACK,
            ArmorCaseContainerContents::chest,
            BLibCodecs.Stream.ITEM_STACK,
            ArmorCaseContainerContents::legs,
            BLibCodecs.Stream.ITEM_STACK,
            ArmorCaseContainerContents::feet,
            ArmorCaseContainerContents::new
    );

    /**
     * True only when all four slots are empty; a case holding just boots gives false.
     */
    public boolean isEmpty() {
        return this.head.isEmpty() && this.chest.isEmpty() && this.legs.isEmpty() && this.feet.isEmpty();
    }

    /**
     * With head, chest and legs filled but feet empty, both this and isEmpty() return false.
     */
    public boolean isFull() {
        return !this.head.isEmpty() && !this.chest.isEmpty() && !this.legs.isEmpty() && !this.feet.isEmpty();
    }
}
