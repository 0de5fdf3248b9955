package com.sytenia.common.network.packet;

import com.sytenia.HumanResources;
import com.sytenia.common.gameplay.block.pipe.PipeFilter;
import com.just.codec.stream.RecordStreamCodec;
import com.just.codec.stream.StreamCodec;

import net.minecraft.class_2960;
import net.minecraft.class_8710;

import org.jetbrains.annotations.NotNull;

/**
 * The whole filter is serialised by the codec that PipeFilter itself supplies, so any change to
 * that codec changes this packet's format.
 */
public record C2SPipeFilterPayload(PipeFilter filter) implements class_8710 {
    public static final class_2960 PAYLOAD_ID = HumanResources.location("pipe_filter");
    public static final class_8710.class_9154<C2SPipeFilterPayload> TYPE = new class_8710.class_9154<>(PAYLOAD_ID);
    /**
     * Only one field, so the payload is exactly whatever PipeFilter.STREAM_CODEC writes.
     */
    public static final StreamCodec<C2SPipeFilterPayload> CODEC = RecordStreamCodec.of(
            PipeFilter.STREAM_CODEC, C2SPipeFilterPayload::filter, C2SPipeFilterPayload::new);

    @Override
    public @NotNull class_8710.class_9154<? extends class_8710> method_56479() {
        return TYPE;
    }
}
