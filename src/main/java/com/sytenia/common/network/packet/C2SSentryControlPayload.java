/*
 * Defines a payload with yaw and pitch floats and trigger and exit flags, together with the
 * identifier, type token and codec used to send it. The codec list follows declaration order: yaw,
 * pitch, trigger, exit.
 */
package com.sytenia.common.network.packet;

import com.sytenia.HumanResources;
import com.just.codec.stream.RecordStreamCodec;
import com.just.codec.stream.StreamCodec;
import com.just.codec.stream.impl.StreamCodecs;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

import org.jetbrains.annotations.NotNull;

public record C2SSentryControlPayload(float yaw, float pitch, boolean trigger, boolean exit)
        implements CustomPacketPayload {
    public static final ResourceLocation PAYLOAD_ID = HumanResources.location("sentry_control");
    public static final CustomPacketPayload.Type<C2SSentryControlPayload> TYPE = new CustomPacketPayload.Type<>(PAYLOAD_ID);
    /**
     * The two floats are passed through as given, and this record does no range check or clamping
     * of the angles.
     */
    public static final StreamCodec<C2SSentryControlPayload> CODEC = RecordStreamCodec.of(
            StreamCodecs.FLOAT, C2SSentryControlPayload::yaw,
            StreamCodecs.FLOAT, C2SSentryControlPayload::pitch,
            StreamCodecs.BOOLEAN, C2SSentryControlPayload::trigger,
            StreamCodecs.BOOLEAN, C2SSentryControlPayload::exit,
            C2SSentryControlPayload::new);

    @Override
    public @NotNull CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
