// Stand-in for BLib's NetworkHandler: only what this project calls.
package com.blib.api.common.network.v1;

import com.just.codec.stream.StreamCodec;

import java.util.function.BiConsumer;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.world.entity.player.Player;

/**
 * What runs when a payload arrives. FromServer runs on the client with the local player; FromClient
 * runs on the server with the player that sent it.
 */
public sealed interface NetworkHandler<T extends CustomPacketPayload> permits NetworkHandler.FromServer, NetworkHandler.FromClient {
    CustomPacketPayload.Type<T> type();

    StreamCodec<T> codec();

    BiConsumer<T, Player> handler();

    record FromServer<T extends CustomPacketPayload>(CustomPacketPayload.Type<T> type, StreamCodec<T> codec,
                                                     BiConsumer<T, Player> handler) implements NetworkHandler<T> {}

    record FromClient<T extends CustomPacketPayload>(CustomPacketPayload.Type<T> type, StreamCodec<T> codec,
                                                     BiConsumer<T, Player> handler) implements NetworkHandler<T> {}
}
