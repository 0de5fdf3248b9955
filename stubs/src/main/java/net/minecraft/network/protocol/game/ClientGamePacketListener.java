// Stand-in for Minecraft 1.21.1's ClientGamePacketListener: only what this project calls.
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.common.ClientCommonPacketListener;

/** The client's side of play packets: each clientbound packet the stand-ins send has its handler here. */
public interface ClientGamePacketListener extends ClientCommonPacketListener {
    default void handleBlockEntityData(ClientboundBlockEntityDataPacket packet) {}
    default void handleMerchantOffers(ClientboundMerchantOffersPacket packet) {}
}
