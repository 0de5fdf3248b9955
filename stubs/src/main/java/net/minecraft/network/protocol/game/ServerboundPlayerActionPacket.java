// Stand-in for Minecraft 1.21.1's ServerboundPlayerActionPacket: only what this project calls.
package net.minecraft.network.protocol.game;

/** What a player does to a block or its held items; the stand-in has no packet, only the actions. */
public final class ServerboundPlayerActionPacket {
    private ServerboundPlayerActionPacket() {}

    public enum Action {
        START_DESTROY_BLOCK
    }
}
