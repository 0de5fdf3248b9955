/*
 * Sends one UTF-8 string, text, in a network_tubes payload; CODEC writes it and rebuilds the
 * record, and type() returns the shared TYPE.
 */
package com.sytenia.common.network.packet;

import com.sytenia.HumanResources;
import com.just.codec.stream.RecordStreamCodec;
import com.just.codec.stream.StreamCodec;
import com.just.codec.stream.impl.StreamCodecs;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

import org.jetbrains.annotations.NotNull;

public record S2CNetworkTubesPayload(String text) implements CustomPacketPayload {

    public static final ResourceLocation PAYLOAD_ID = HumanResources.location("network_tubes");
    public static final Type<S2CNetworkTubesPayload> TYPE = new Type<>(PAYLOAD_ID);

    /**
     * The record applies no check to text, so its format is set by whoever builds the payload.
     */
    public static final StreamCodec<S2CNetworkTubesPayload> CODEC = RecordStreamCodec.of(
            StreamCodecs.STRING_UTF8, S2CNetworkTubesPayload::text,
            S2CNetworkTubesPayload::new
    );

    @Override
    public @NotNull Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
