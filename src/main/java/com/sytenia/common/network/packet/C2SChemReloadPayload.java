/*
 * Defines a network payload that carries one int component, vapor. It also holds the identifier,
 * type token and stream codec used to register, encode and decode it, and type() returns the
 * shared token so every instance reports the same identity.
 */
package com.sytenia.common.network.packet;

import com.sytenia.HumanResources;
import com.just.codec.stream.RecordStreamCodec;
import com.just.codec.stream.StreamCodec;
import com.just.codec.stream.impl.StreamCodecs;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

import org.jetbrains.annotations.NotNull;

public record C2SChemReloadPayload(int vapor) implements CustomPacketPayload {
    public static final ResourceLocation PAYLOAD_ID = HumanResources.location("chem_reload");
    public static final CustomPacketPayload.Type<C2SChemReloadPayload> TYPE = new CustomPacketPayload.Type<>(PAYLOAD_ID);
    /**
     * The codec handles only vapor, and the constructor reference rebuilds the record from that
     * one decoded value.
     */
    public static final StreamCodec<C2SChemReloadPayload> CODEC = RecordStreamCodec.of(
            StreamCodecs.INT, C2SChemReloadPayload::vapor,
            C2SChemReloadPayload::new);

    @Override
    public @NotNull CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
