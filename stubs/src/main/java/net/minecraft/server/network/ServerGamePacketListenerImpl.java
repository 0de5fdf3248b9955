// Stand-in for Minecraft 1.21.1's ServerGamePacketListenerImpl: only what this project calls.
package net.minecraft.server.network;

import net.minecraft.network.Connection;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.common.ClientboundCustomPayloadPacket;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;

/** The server's link to one player: packets sent here go through the player's connection. */
public class ServerGamePacketListenerImpl {
    public final ServerPlayer player;
    public final Connection connection;
    private final CommonListenerCookie cookie;

    public ServerGamePacketListenerImpl(Connection connection, ServerPlayer player, CommonListenerCookie cookie) {
        this.connection = connection;
        this.player = player;
        this.cookie = cookie;
    }

    public ServerGamePacketListenerImpl(ServerPlayer player) { this(new Connection(), player, null); }

    public void send(Packet<?> packet) { connection.send(packet); }
    public void send(CustomPacketPayload payload) { send(new ClientboundCustomPayloadPacket(payload)); }
    public ServerPlayer getPlayer() { return player; }
    /**
     * Vanilla updates latency from keep-alive replies, but here it stays at the cookie's value, or
     * 0 without a cookie.
     */
    public int latency() { return cookie != null ? cookie.latency() : 0; }
    public void disconnect(Object reason) { connection.disconnect(reason); }
}
