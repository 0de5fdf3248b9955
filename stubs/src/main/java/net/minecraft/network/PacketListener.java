// Stand-in for Minecraft 1.21.1's PacketListener: only what this project calls.
package net.minecraft.network;

public interface PacketListener {
}
