/*
 * Carries a server-to-client nuke effect: a block position, an int radius, flash and shake
 * strengths as floats, and a duration in ticks. The record is registered under the nuke_effect id,
 * and CODEC turns it to and from bytes so the client can rebuild it.
 */
package com.sytenia.common.network.packet;

import com.blib.api.common.codec.v1.BLibCodecs;
import com.sytenia.HumanResources;
import com.just.codec.stream.RecordStreamCodec;
import com.just.codec.stream.StreamCodec;
import com.just.codec.stream.impl.StreamCodecs;

import net.minecraft.core.BlockPos;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

import org.jetbrains.annotations.NotNull;

public record S2CNukeEffectPayload(
    BlockPos center,
    int radius,
    float flashIntensity,
    float shakeIntensity,
    int durationTicks
) implements CustomPacketPayload {

    public static final ResourceLocation PAYLOAD_ID = HumanResources.location("nuke_effect");
    public static final Type<S2CNukeEffectPayload> TYPE = new Type<>(PAYLOAD_ID);

    /**
     * Each codec is paired with the getter it reads, in component order, ending with the canonical
     * constructor; reordering any pair changes the byte layout, so both ends must use this same
     * definition.
     */
    public static final StreamCodec<S2CNukeEffectPayload> CODEC = RecordStreamCodec.of(
        BLibCodecs.Stream.BLOCK_POS, S2CNukeEffectPayload::center,
        StreamCodecs.INT, S2CNukeEffectPayload::radius,
        StreamCodecs.FLOAT, S2CNukeEffectPayload::flashIntensity,
        StreamCodecs.FLOAT, S2CNukeEffectPayload::shakeIntensity,
        StreamCodecs.INT, S2CNukeEffectPayload::durationTicks,
        S2CNukeEffectPayload::new
    );

    @Override
    public @NotNull Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
