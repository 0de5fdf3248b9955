// Stand-in for Minecraft 1.21.1's ClientPacketListener: only what this project calls.
package net.minecraft.client.multiplayer;

import net.minecraft.client.Minecraft;
import net.minecraft.core.RegistryAccess;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.flag.FeatureFlagSet;

/** The client's end of the connection: in the one-process stand-in it knows the server and the player it plays. */
public class ClientPacketListener {
    private final Minecraft minecraft;
    private final MinecraftServer server;
    private final ServerPlayer serverPlayer;

    public ClientPacketListener(Minecraft minecraft, MinecraftServer server, ServerPlayer serverPlayer) {
        this.minecraft = minecraft;
        this.server = server;
        this.serverPlayer = serverPlayer;
    }

    public MinecraftServer server() { return server; }

    /** The server side of the local player (stand-in). */
    public ServerPlayer serverPlayer() { return serverPlayer; }

    public RegistryAccess.Frozen registryAccess() { return server.registryAccess(); }

    public FeatureFlagSet enabledFeatures() { return serverPlayer.level().enabledFeatures(); }

}
