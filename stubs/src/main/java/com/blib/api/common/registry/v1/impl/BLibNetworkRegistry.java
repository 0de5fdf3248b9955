// Stand-in for BLib's BLibNetworkRegistry: only what this project calls.
package com.blib.api.common.registry.v1.impl;

import com.blib.api.common.network.v1.NetworkHandler;
import com.blib.api.common.network.v1.PacketDirection;
import com.blib.internal.common.network.BLibChannel;
import com.just.codec.stream.StreamCodec;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

/** Registers payload types (their direction and codec) and their handlers on the BLib channel. */
public class BLibNetworkRegistry {
    private final List<PacketDirection<?>> directions = new ArrayList<>();
    private final List<NetworkHandler<?>> handlers = new ArrayList<>();
    /** Payload ids (with their way) that have a handler, across every registry: the loaders take one per id. */
    private static final Set<String> HANDLED = new HashSet<>();

    public <T extends CustomPacketPayload> void registerPacketDirection(PacketDirection<T> direction) {
        BLibChannel.Direction way = direction instanceof PacketDirection.C2S<T>
                ? BLibChannel.Direction.TO_SERVER : BLibChannel.Direction.TO_CLIENT;
        registerCodec(direction.type(), direction.codec(), way);
        directions.add(direction);
    }

    public <T extends CustomPacketPayload> void registerPacketHandler(NetworkHandler<T> handler) {
        BLibChannel.Direction way = handler instanceof NetworkHandler.FromClient<T>
                ? BLibChannel.Direction.TO_SERVER : BLibChannel.Direction.TO_CLIENT;
        if (!HANDLED.add(way + " " + handler.type().id())) throw new IllegalStateException("payload " + handler.type().id() + " already has a handler");
        if (!BLibChannel.isRegistered(handler.type().id(), way)) registerCodec(handler.type(), handler.codec(), way);
        BLibChannel.registerHandler(handler.type().id(), way, handler.handler());
        handlers.add(handler);
    }

    static <T extends CustomPacketPayload> void registerCodec(CustomPacketPayload.Type<T> type, StreamCodec<T> codec,
                                                             BLibChannel.Direction way) {
        BLibChannel.<T>registerCodec(type.id(), way, codec::encode, codec::decode);
    }

}
