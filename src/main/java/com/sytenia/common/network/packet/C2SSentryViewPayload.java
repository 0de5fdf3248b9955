/*
 * Defines a payload carrying a single UUID named turret, along with the identifier, type token and
 * codec for it.
 */
package com.sytenia.common.network.packet;

import com.sytenia.HumanResources;
import com.just.codec.stream.RecordStreamCodec;
import com.just.codec.stream.StreamCodec;
import com.just.codec.stream.impl.StreamCodecs;

import java.util.UUID;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

import org.jetbrains.annotations.NotNull;

public record C2SSentryViewPayload(UUID turret) implements CustomPacketPayload {
    public static final ResourceLocation PAYLOAD_ID = HumanResources.location("sentry_view");
    public static final CustomPacketPayload.Type<C2SSentryViewPayload> TYPE = new CustomPacketPayload.Type<>(PAYLOAD_ID);
    /**
     * Only the UUID is carried, and the record does no lookup, so whatever consumes the payload
     * must resolve it to an object.
     */
    public static final StreamCodec<C2SSentryViewPayload> CODEC = RecordStreamCodec.of(
            StreamCodecs.UUID, C2SSentryViewPayload::turret,
            C2SSentryViewPayload::new);

    /**
     * Returns the static TYPE built from PAYLOAD_ID, so every instance reports the same payload
     * identity.
     */
    @Override
    public @NotNull CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
