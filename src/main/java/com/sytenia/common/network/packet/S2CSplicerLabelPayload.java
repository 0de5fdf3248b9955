/*
 * Sends a single label string to the client under the splicer_label_down id.
 */
package com.sytenia.common.network.packet;

import com.sytenia.HumanResources;
import com.just.codec.stream.RecordStreamCodec;
import com.just.codec.stream.StreamCodec;
import com.just.codec.stream.impl.StreamCodecs;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

import org.jetbrains.annotations.NotNull;

public record S2CSplicerLabelPayload(String label) implements CustomPacketPayload {

    public static final ResourceLocation PAYLOAD_ID = HumanResources.location("splicer_label_down");
    public static final Type<S2CSplicerLabelPayload> TYPE = new Type<>(PAYLOAD_ID);
    /**
     * The label is written as UTF-8 and read back into a new record through the constructor; as
     * the only component, it is the codec's only pair.
     */
    public static final StreamCodec<S2CSplicerLabelPayload> CODEC = RecordStreamCodec.of(
            StreamCodecs.STRING_UTF8, S2CSplicerLabelPayload::label,
            S2CSplicerLabelPayload::new
    );

    /**
     * Returns the shared TYPE, which ties this payload to PAYLOAD_ID when it is sent.
     */
    @Override
    public @NotNull Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
