// Stand-in for BLib's internal payload channel: only what this project calls.
package com.blib.internal.common.network;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;

/**
 * The in-process network: client and server run in one JVM, so a payload is encoded to bytes by its
 * sender, the bytes are decoded by the receiver's codec and the decoded payload goes to the
 * receiver's handler at once. Loader stand-ins register their payloads here too.
 *
 * Hooks a loader or server stand-in installs: which server player a client's packet comes from
 * (serverSender), which client player sees a server player's packet (clientPlayer), and how the
 * byte buffer is made (bufferFactory, e.g. to wrap it in a RegistryFriendlyByteBuf).
 */
public final class BLibChannel {
    private BLibChannel() {}

    public enum Direction { TO_SERVER, TO_CLIENT }

    public interface Encoder<T> { void encode(ByteBuf buffer, T payload); }
    public interface Decoder<T> { T decode(ByteBuf buffer); }

    private record Codec<T>(Encoder<T> encoder, Decoder<T> decoder) {}

    /** A payload the channel has passed on, for logs and tests. */
    public record Delivery(ResourceLocation id, Direction direction, int bytes, boolean handled) {}

    private static final Map<ResourceLocation, Codec<?>> TO_SERVER_CODECS = new LinkedHashMap<>();
    private static final Map<ResourceLocation, Codec<?>> TO_CLIENT_CODECS = new LinkedHashMap<>();
    private static final Map<ResourceLocation, List<BiConsumer<Object, Player>>> SERVER_HANDLERS = new LinkedHashMap<>();
    private static final Map<ResourceLocation, List<BiConsumer<Object, Player>>> CLIENT_HANDLERS = new LinkedHashMap<>();
    private static final List<Delivery> LOG = new ArrayList<>();

    private static Supplier<? extends Player> serverSender = () -> null;
    private static Function<Player, ? extends Player> clientPlayer = Function.identity();
    private static Supplier<ByteBuf> bufferFactory = Unpooled::buffer;
    private static Player lastClientBound;

    public static synchronized <T> void registerCodec(ResourceLocation id, Direction direction, Encoder<T> encoder, Decoder<T> decoder) {
        Map<ResourceLocation, Codec<?>> codecs = direction == Direction.TO_SERVER ? TO_SERVER_CODECS : TO_CLIENT_CODECS;
        codecs.put(id, new Codec<>(encoder, decoder));
    }

    @SuppressWarnings("unchecked")
    public static synchronized <T> void registerHandler(ResourceLocation id, Direction direction, BiConsumer<? super T, Player> handler) {
        Map<ResourceLocation, List<BiConsumer<Object, Player>>> handlers = direction == Direction.TO_SERVER ? SERVER_HANDLERS : CLIENT_HANDLERS;
        handlers.computeIfAbsent(id, k -> new ArrayList<>()).add((BiConsumer<Object, Player>) handler);
    }

    public static boolean isRegistered(ResourceLocation id, Direction direction) {
        return (direction == Direction.TO_SERVER ? TO_SERVER_CODECS : TO_CLIENT_CODECS).containsKey(id);
    }

    public static synchronized List<ResourceLocation> registeredIds(Direction direction) {
        return List.copyOf((direction == Direction.TO_SERVER ? TO_SERVER_CODECS : TO_CLIENT_CODECS).keySet());
    }

    public static void setServerSender(Supplier<? extends Player> sender) { serverSender = sender; }

    public static synchronized List<Delivery> deliveries() { return Collections.unmodifiableList(new ArrayList<>(LOG)); }

    public static synchronized void clearDeliveries() { LOG.clear(); }

    /** Client to server: the handlers get the server player that sent it. */
    public static void sendToServer(ResourceLocation id, Object payload) {
        Player sender = serverSender.get();
        if (sender == null && lastClientBound != null) sender = lastClientBound;
        if (sender == null) throw new IllegalStateException("no server player to receive " + id + ": no player has joined");
        deliver(id, payload, Direction.TO_SERVER, sender);
    }

    /** Server to the client of the given server player. */
    public static void sendToClient(Player serverPlayer, ResourceLocation id, Object payload) {
        lastClientBound = serverPlayer;
        deliver(id, payload, Direction.TO_CLIENT, clientPlayer.apply(serverPlayer));
    }

    @SuppressWarnings("unchecked")
    private static void deliver(ResourceLocation id, Object payload, Direction direction, Player receiver) {
        Codec<Object> codec;
        List<BiConsumer<Object, Player>> handlers;
        synchronized (BLibChannel.class) {
            codec = (Codec<Object>) (direction == Direction.TO_SERVER ? TO_SERVER_CODECS : TO_CLIENT_CODECS).get(id);
            if (codec == null) {
                throw new IllegalStateException("payload " + id + " is not registered to go "
                        + (direction == Direction.TO_SERVER ? "to the server" : "to the client"));
            }
            handlers = List.copyOf((direction == Direction.TO_SERVER ? SERVER_HANDLERS : CLIENT_HANDLERS).getOrDefault(id, List.of()));
        }
        ByteBuf buffer = bufferFactory.get();
        try {
            codec.encoder().encode(buffer, payload);
            int bytes = buffer.readableBytes();
            Object received = codec.decoder().decode(buffer);
            if (buffer.readableBytes() != 0) {
                throw new IllegalStateException("payload " + id + " left " + buffer.readableBytes() + " unread bytes");
            }
            synchronized (BLibChannel.class) {
                LOG.add(new Delivery(id, direction, bytes, !handlers.isEmpty()));
            }
            for (BiConsumer<Object, Player> handler : handlers) handler.accept(received, receiver);
        } finally {
            buffer.release();
        }
    }
}
