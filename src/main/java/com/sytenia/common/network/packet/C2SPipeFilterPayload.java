/*
 * Defines a payload that wraps one PipeFilter. It reuses the filter's own STREAM_CODEC, so the
 * payload adds only the identifier and type token around it.
 */
package com.sytenia.common.network.packet;

import com.sytenia.HumanResources;
import com.sytenia.common.gameplay.block.pipe.PipeFilter;
import com.just.codec.stream.RecordStreamCodec;
import com.just.codec.stream.StreamCodec;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

import org.jetbrains.annotations.NotNull;

public record C2SPipeFilterPayload(PipeFilter filter) implements CustomPacketPayload {
    public static final ResourceLocation PAYLOAD_ID = HumanResources.location("pipe_filter");
    public static final CustomPacketPayload.Type<C2SPipeFilterPayload> TYPE = new CustomPacketPayload.Type<>(PAYLOAD_ID);
    /**
     * Since the filter is the only component, any change to how PipeFilter is encoded changes this
     * payload's format as well.
     */
    public static final StreamCodec<C2SPipeFilterPayload> CODEC = RecordStreamCodec.of(
            PipeFilter.STREAM_CODEC, C2SPipeFilterPayload::filter, C2SPipeFilterPayload::new);

    @Override
    public @NotNull CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
