package com.sytenia.common.gameplay.component;

import com.blib.api.common.codec.v1.BLibCodecs;
import com.just.codec.stream.RecordStreamCodec;
import com.just.codec.stream.StreamCodec;
import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.class_1799;

/**
 * The four stacks stay in head, chest, legs, feet order. Both codecs below rely on that order, and
 * an empty slot holds class_1799.field_8037.
 */
public record ArmorCaseContainerContents(class_1799 head, class_1799 chest, class_1799 legs, class_1799 feet) {
    public static final ArmorCaseContainerContents EMPTY = new ArmorCaseContainerContents(class_1799.field_8037, class_1799.field_8037, class_1799.field_8037, class_1799.field_8037);
    public static final Codec<ArmorCaseContainerContents> CODEC = RecordCodecBuilder.create(
            instance -> instance.group(
                            class_1799.field_49266.fieldOf("head").forGetter(ArmorCaseContainerContents::head),
                            class_1799.field_49266.fieldOf("chest").forGetter(ArmorCaseContainerContents::chest),
                            class_1799.field_49266.fieldOf("legs").forGetter(ArmorCaseContainerContents::legs),
                            class_1799.field_49266.fieldOf("feet").forGetter(ArmorCaseContainerContents::feet)
                    )
                    .apply(instance, ArmorCaseContainerContents::new)
    );
    /**
     * The fields are encoded by position, not by name. Reordering these pairs changes the wire
     * layout, so both sides must agree.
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
     * A partly filled case is neither empty nor full. isEmpty and isFull both return false for it.
     */
    public boolean isEmpty() {
        return this.head.method_7960() && this.chest.method_7960() && this.legs.method_7960() && this.feet.method_7960();
    }

    public boolean isFull() {
        return !this.head.method_7960() && !this.chest.method_7960() && !this.legs.method_7960() && !this.feet.method_7960();
    }
}
