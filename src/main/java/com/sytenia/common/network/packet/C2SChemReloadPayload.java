package com.sytenia.common.network.packet;

import com.sytenia.HumanResources;
import com.just.codec.stream.RecordStreamCodec;
import com.just.codec.stream.StreamCodec;
import com.just.codec.stream.impl.StreamCodecs;

import net.minecraft.class_2960;
import net.minecraft.class_8710;

import org.jetbrains.annotations.NotNull;

/**
 * Carries a single fixed-width int; the codec writes it as four bytes whatever its value, so
 * negative values cost no more than positive ones.
 */
public record C2SChemReloadPayload(int vapor) implements class_8710 {
    public static final class_2960 PAYLOAD_ID = HumanResources.location("chem_reload");
    public static final class_8710.class_9154<C2SChemReloadPayload> TYPE = new class_8710.class_9154<>(PAYLOAD_ID);
    /**
     * Field order in the codec is the wire order, so reordering or inserting a field breaks both
     * ends until they match again.
     */
    public static final StreamCodec<C2SChemReloadPayload> CODEC = RecordStreamCodec.of(
            StreamCodecs.INT, C2SChemReloadPayload::vapor,
            C2SChemReloadPayload::new);

    @Override
    public @NotNull class_8710.class_9154<? extends class_8710> method_56479() {
        return TYPE;
    }
}
