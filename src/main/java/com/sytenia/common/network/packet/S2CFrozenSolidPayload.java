/*
 * Carries one entity id in a frozen_solid payload; CODEC writes it with INT and wraps the read
 * value back in the record, and type() returns the shared TYPE.
 */
package com.sytenia.common.network.packet;

import com.sytenia.HumanResources;
import com.just.codec.stream.RecordStreamCodec;
import com.just.codec.stream.StreamCodec;
import com.just.codec.stream.impl.StreamCodecs;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

import org.jetbrains.annotations.NotNull;

public record S2CFrozenSolidPayload(int entityId) implements CustomPacketPayload {

    public static final ResourceLocation PAYLOAD_ID = HumanResources.location("frozen_solid");
    public static final Type<S2CFrozenSolidPayload> TYPE = new Type<>(PAYLOAD_ID);

    /**
     * The id uses INT rather than VAR_INT, so both ends must read it with this same codec.
     */
    public static final StreamCodec<S2CFrozenSolidPayload> CODEC = RecordStreamCodec.of(
            StreamCodecs.INT, S2CFrozenSolidPayload::entityId,
            S2CFrozenSolidPayload::new
    );

    @Override
    public @NotNull Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
