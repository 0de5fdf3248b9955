// Stand-in for Fabric API's PacketSender: only what this project calls (nothing yet: it is handed to join listeners).
package net.fabricmc.fabric.api.networking.v1;

/** Sends payloads to the other side of one connection. */
public interface PacketSender {
}
