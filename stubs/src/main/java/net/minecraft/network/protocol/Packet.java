// Stand-in for Minecraft 1.21.1's Packet: only what this project calls.
package net.minecraft.network.protocol;

import net.minecraft.network.PacketListener;

/** A message from one side to the other; the receiving side's listener handles it. */
public interface Packet<T extends PacketListener> {
    void handle(T handler);

}
