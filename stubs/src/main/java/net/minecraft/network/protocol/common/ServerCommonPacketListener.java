// Stand-in for Minecraft 1.21.1's ServerCommonPacketListener: only what this project calls.
package net.minecraft.network.protocol.common;

import net.minecraft.network.PacketListener;

public interface ServerCommonPacketListener extends PacketListener {
    default void handleCustomPayload(ServerboundCustomPayloadPacket packet) {}
}
