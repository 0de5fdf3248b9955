// Stand-in for Minecraft 1.21.1's ClientboundCustomPayloadPacket: only what this project calls.
package net.minecraft.network.protocol.common;

import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

public record ClientboundCustomPayloadPacket(CustomPacketPayload payload) implements Packet<ClientCommonPacketListener> {
    @Override public void handle(ClientCommonPacketListener handler) { handler.handleCustomPayload(this); }
}
