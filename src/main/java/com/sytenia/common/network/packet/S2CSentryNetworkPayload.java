/*
 * Sends the client a list of turrets, each with a UUID, name, dimension string, a position held as
 * one long and a camera flag. Turret.CODEC encodes one entry, and the outer CODEC reuses it
 * through asList so the whole list travels in one payload.
 */
package com.sytenia.common.network.packet;

import com.sytenia.HumanResources;
import com.just.codec.stream.RecordStreamCodec;
import com.just.codec.stream.StreamCodec;
import com.just.codec.stream.impl.StreamCodecs;

import java.util.List;
import java.util.UUID;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

import org.jetbrains.annotations.NotNull;

public record S2CSentryNetworkPayload(List<Turret> turrets) implements CustomPacketPayload {

    /**
     * pos is a single long rather than a BlockPos, so sender and reader must agree on how it is
     * packed.
     */
    public record Turret(UUID id, String name, String dimension, long pos, boolean camera) {
        public static final StreamCodec<Turret> CODEC = RecordStreamCodec.of(
                StreamCodecs.UUID, Turret::id,
                StreamCodecs.STRING_UTF8, Turret::name,
                StreamCodecs.STRING_UTF8, Turret::dimension,
                StreamCodecs.LONG, Turret::pos,
		        StreamCodecs.BOOLEAN, Turret::camera,
                Turret::new
        );
    }

    public static final ResourceLocation PAYLOAD_ID = HumanResources.location("sentry_network");
    public static final Type<S2CSentryNetworkPayload> TYPE = new Type<>(PAYLOAD_ID);
    /**
     * Touching Turret.CODEC here initializes the nested record first, so its codec is ready before
     * asList wraps it.
     */
    public static final StreamCodec<S2CSentryNetworkPayload> CODEC = RecordStreamCodec.of(
            Turret.CODEC.asList(), S2CSentryNetworkPayload::turrets,
            S2CSentryNetworkPayload::new
    );

    @Override
    public @NotNull Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
