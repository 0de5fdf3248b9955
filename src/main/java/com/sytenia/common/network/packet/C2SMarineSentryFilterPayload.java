/*
 * Carries one SentryTargetFilter from the client to the server; its codec writes nothing but the
 * filter, and the handler in SentryChemServerListener applies a copy of it to the turret whose
 * menu the sender has open.
 */
package com.sytenia.common.network.packet;

import com.sytenia.HumanResources;
import com.sytenia.common.gameplay.entity.living.human.marine.sentry.SentryTargetFilter;
import com.just.codec.stream.RecordStreamCodec;
import com.just.codec.stream.StreamCodec;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

import org.jetbrains.annotations.NotNull;

/** The targeting page's applied filter, for the turret whose menu the sender has open. */
public record C2SMarineSentryFilterPayload(SentryTargetFilter filter) implements CustomPacketPayload {

    public static final ResourceLocation PAYLOAD_ID = HumanResources.location("marine_sentry_filter");
    /**
     * TYPE is the key under which SentryChemServerListener registers both this payload's direction
     * and its handler.
     */
    public static final Type<C2SMarineSentryFilterPayload> TYPE = new Type<>(PAYLOAD_ID);

    /** Same wire form as {@link S2CMarineSentryFilterPayload}: SentryTargetFilter.STREAM_CODEC. */
    public static final StreamCodec<C2SMarineSentryFilterPayload> CODEC = RecordStreamCodec.of(
            SentryTargetFilter.STREAM_CODEC, C2SMarineSentryFilterPayload::filter,
            C2SMarineSentryFilterPayload::new
    );

    /**
     * Returns TYPE so the network layer picks CODEC for this payload.
     */
    @Override
    public @NotNull Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
