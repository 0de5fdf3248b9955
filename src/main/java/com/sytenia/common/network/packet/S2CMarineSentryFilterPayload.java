/*
 * Wraps a single SentryTargetFilter in a marine_sentry_filter_sync payload and hands all of its
 * encoding to the filter's own STREAM_CODEC, so the wire format changes whenever that codec does;
 * type() returns the shared TYPE.
 */
package com.sytenia.common.network.packet;

import com.sytenia.HumanResources;
import com.sytenia.common.gameplay.entity.living.human.marine.sentry.SentryTargetFilter;
import com.just.codec.stream.RecordStreamCodec;
import com.just.codec.stream.StreamCodec;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

import org.jetbrains.annotations.NotNull;

/** Synchronizuje target-filter sentry klientovi. */
public record S2CMarineSentryFilterPayload(SentryTargetFilter filter) implements CustomPacketPayload {

    public static final ResourceLocation PAYLOAD_ID = HumanResources.location("marine_sentry_filter_sync");
    public static final Type<S2CMarineSentryFilterPayload> TYPE = new Type<>(PAYLOAD_ID);

    /**
     * No other field is written, so the payload body is just the encoded filter.
     */
    public static final StreamCodec<S2CMarineSentryFilterPayload> CODEC = RecordStreamCodec.of(
            SentryTargetFilter.STREAM_CODEC, S2CMarineSentryFilterPayload::filter,
            S2CMarineSentryFilterPayload::new
    );

    @Override
    public @NotNull Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
