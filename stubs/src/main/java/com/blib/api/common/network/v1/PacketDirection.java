// Stand-in for BLib's PacketDirection: only what this project calls.
package com.blib.api.common.network.v1;

import com.just.codec.stream.StreamCodec;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

/** Which way a payload type travels, with the codec that carries it. */
public sealed interface PacketDirection<T extends CustomPacketPayload> permits PacketDirection.S2C, PacketDirection.C2S {
    CustomPacketPayload.Type<T> type();

    StreamCodec<T> codec();

    /** Server to client. */
    record S2C<T extends CustomPacketPayload>(CustomPacketPayload.Type<T> type, StreamCodec<T> codec) implements PacketDirection<T> {}

    /** Client to server. */
    record C2S<T extends CustomPacketPayload>(CustomPacketPayload.Type<T> type, StreamCodec<T> codec) implements PacketDirection<T> {}
}
