// Stand-in for Minecraft 1.21.1's ClientCommonPacketListener: only what this project calls.
package net.minecraft.network.protocol.common;

import net.minecraft.network.PacketListener;

public interface ClientCommonPacketListener extends PacketListener {
    default void handleCustomPayload(ClientboundCustomPayloadPacket packet) {}
}
