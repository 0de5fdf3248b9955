/*
 * Transmits three discovery sets, genes, species and profiles, as separate UTF-8 strings. The
 * record does not parse or check them, so whatever structure the strings hold is set by whoever
 * builds the payload. CODEC writes them in that order and rebuilds the record; type() returns the
 * shared TYPE.
 */
package com.sytenia.common.network.packet;

import com.sytenia.HumanResources;
import com.just.codec.stream.RecordStreamCodec;
import com.just.codec.stream.StreamCodec;
import com.just.codec.stream.impl.StreamCodecs;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

import org.jetbrains.annotations.NotNull;

/** Synchronizuje objevené geny, druhy a profily. */
public record S2CGeneDiscoveriesPayload(String genes, String species, String profiles) implements CustomPacketPayload {

    public static final ResourceLocation PAYLOAD_ID = HumanResources.location("gene_discoveries");
    public static final Type<S2CGeneDiscoveriesPayload> TYPE = new Type<>(PAYLOAD_ID);

    /**
     * The order must match the constructor: genes, species, then profiles.
     */
    public static final StreamCodec<S2CGeneDiscoveriesPayload> CODEC = RecordStreamCodec.of(
            StreamCodecs.STRING_UTF8, S2CGeneDiscoveriesPayload::genes,
            StreamCodecs.STRING_UTF8, S2CGeneDiscoveriesPayload::species,
            StreamCodecs.STRING_UTF8, S2CGeneDiscoveriesPayload::profiles,
            S2CGeneDiscoveriesPayload::new
    );

    @Override
    public @NotNull Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
