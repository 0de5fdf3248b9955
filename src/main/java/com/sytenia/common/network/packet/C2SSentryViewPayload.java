package com.sytenia.common.network.packet;

import com.sytenia.HumanResources;
import com.just.codec.stream.RecordStreamCodec;
import com.just.codec.stream.StreamCodec;
import com.just.codec.stream.impl.StreamCodecs;

import java.util.UUID;

import net.minecraft.class_2960;
import net.minecraft.class_8710;

import org.jetbrains.annotations.NotNull;

/**
 * Names the target turret by UUID rather than by an entity id.
 */
public record C2SSentryViewPayload(UUID turret) implements class_8710 {
    public static final class_2960 PAYLOAD_ID = HumanResources.location("sentry_view");
    public static final class_8710.class_9154<C2SSentryViewPayload> TYPE = new class_8710.class_9154<>(PAYLOAD_ID);
    /**
     * The UUID codec writes a fixed-size value, so this payload always has the same length.
     */
    public static final StreamCodec<C2SSentryViewPayload> CODEC = RecordStreamCodec.of(
            StreamCodecs.UUID, C2SSentryViewPayload::turret,
            C2SSentryViewPayload::new);

    @Override
    public @NotNull class_8710.class_9154<? extends class_8710> method_56479() {
        return TYPE;
    }
}
