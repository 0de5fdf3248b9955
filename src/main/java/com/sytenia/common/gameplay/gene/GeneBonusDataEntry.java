/*
 * Defines one gene amount, with a codec for data files and a byte codec for the network.
 */
package com.sytenia.common.gameplay.gene;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import io.netty.buffer.ByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.ResourceLocation;

/** One gene value: the gene id, its operation and the amount. */
public record GeneBonusDataEntry(ResourceLocation id, GeneOperationType operation, double value) {
    /**
     * Operations are written by constant name, e.g. "ADDITIVE", and must match a constant exactly,
     * case included.
     */
    public static final Codec<GeneOperationType> OPERATION_CODEC = Codec.STRING.xmap(GeneOperationType::valueOf, GeneOperationType::name);

    public static final Codec<GeneBonusDataEntry> CODEC = RecordCodecBuilder.create(instance -> instance.group(
            ResourceLocation.CODEC.fieldOf("id").forGetter(GeneBonusDataEntry::id),
            OPERATION_CODEC.fieldOf("operation").forGetter(GeneBonusDataEntry::operation),
            Codec.DOUBLE.fieldOf("value").forGetter(GeneBonusDataEntry::value)
    ).apply(instance, GeneBonusDataEntry::new));

    /**
     * On the network the operation travels as its ordinal, so ADDITIVE is 0 and MULTIPLICATIVE is
     * 1; both sides need the same constant order, and reordering the enum changes what a number
     * means.
     */
    public static final StreamCodec<ByteBuf, GeneBonusDataEntry> STREAM_CODEC = StreamCodec.composite(
            ResourceLocation.STREAM_CODEC, GeneBonusDataEntry::id,
            ByteBufCodecs.VAR_INT.map(i -> GeneOperationType.values()[i], GeneOperationType::ordinal), GeneBonusDataEntry::operation,
            ByteBufCodecs.DOUBLE, GeneBonusDataEntry::value,
            GeneBonusDataEntry::new);
}
