/*
 * Sends two floats, a vertical and a horizontal kick, in a gun_recoil payload; CODEC writes the
 * vertical value first and rebuilds the record from both, and type() returns the shared TYPE.
 */
package com.sytenia.common.network.packet;

import com.sytenia.HumanResources;
import com.just.codec.stream.RecordStreamCodec;
import com.just.codec.stream.StreamCodec;
import com.just.codec.stream.impl.StreamCodecs;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

import org.jetbrains.annotations.NotNull;

/** Zpětný ráz: vertikální a horizontální výkyv. */
public record S2CGunRecoilPayload(float verticalKick, float horizontalKick) implements CustomPacketPayload {

    public static final ResourceLocation PAYLOAD_ID = HumanResources.location("gun_recoil");
    public static final Type<S2CGunRecoilPayload> TYPE = new Type<>(PAYLOAD_ID);

    /**
     * Both values go as plain floats with no sign or range check here, so negative kicks pass
     * through unchanged.
     */
    public static final StreamCodec<S2CGunRecoilPayload> CODEC = RecordStreamCodec.of(
            StreamCodecs.FLOAT, S2CGunRecoilPayload::verticalKick,
            StreamCodecs.FLOAT, S2CGunRecoilPayload::horizontalKick,
            S2CGunRecoilPayload::new
    );

    @Override
    public @NotNull Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
