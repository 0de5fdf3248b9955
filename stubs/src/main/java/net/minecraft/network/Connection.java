// Stand-in for Minecraft 1.21.1's Connection: only what this project calls.
package net.minecraft.network;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import net.minecraft.network.protocol.Packet;

/** One side's end of a link: packets sent are handed to the receiver set by the stand-in server, and kept until then. */
public class Connection {
    private final List<Packet<?>> pending = new ArrayList<>();
    private Consumer<Packet<?>> receiver;
    private boolean connected = true;

    public void send(Packet<?> packet) {
        if (!connected) return;
        if (receiver != null) receiver.accept(packet); else pending.add(packet);
    }

    public void disconnect(Object reason) { connected = false; }
}
