package com.sytenia.common.network.packet;

import com.sytenia.HumanResources;
import com.just.codec.stream.RecordStreamCodec;
import com.just.codec.stream.StreamCodec;
import com.just.codec.stream.impl.StreamCodecs;

import net.minecraft.class_2960;
import net.minecraft.class_8710;

import org.jetbrains.annotations.NotNull;

/**
 * Angles go as raw floats and the two flags as separate booleans, so one packet can carry aim,
 * fire and exit together.
 */
public record C2SSentryControlPayload(float yaw, float pitch, boolean trigger, boolean exit)
        implements class_8710 {
    public static final class_2960 PAYLOAD_ID = HumanResources.location("sentry_control");
    public static final class_8710.class_9154<C2SSentryControlPayload> TYPE = new class_8710.class_9154<>(PAYLOAD_ID);
    /**
     * Order on the wire is yaw, pitch, trigger, exit; both sides must keep this order.
     */
    public static final StreamCodec<C2SSentryControlPayload> CODEC = RecordStreamCodec.of(
            StreamCodecs.FLOAT, C2SSentryControlPayload::yaw,
            StreamCodecs.FLOAT, C2SSentryControlPayload::pitch,
            StreamCodecs.BOOLEAN, C2SSentryControlPayload::trigger,
            StreamCodecs.BOOLEAN, C2SSentryControlPayload::exit,
            C2SSentryControlPayload::new);

    @Override
    public @NotNull class_8710.class_9154<? extends class_8710> method_56479() {
        return TYPE;
    }
}
