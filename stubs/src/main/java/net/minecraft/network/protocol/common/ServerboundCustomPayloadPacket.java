// Stand-in for Minecraft 1.21.1's ServerboundCustomPayloadPacket: only what this project calls.
package net.minecraft.network.protocol.common;

import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

public record ServerboundCustomPayloadPacket(CustomPacketPayload payload) implements Packet<ServerCommonPacketListener> {
    @Override public void handle(ServerCommonPacketListener handler) { handler.handleCustomPayload(this); }
}
