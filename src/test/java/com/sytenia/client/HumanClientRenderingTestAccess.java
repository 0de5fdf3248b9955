package com.sytenia.client;

import net.minecraft.client.Minecraft;
import net.minecraft.server.MinecraftServer;

/** The client joined to the booted server, for the client tests of other packages. */
public final class HumanClientRenderingTestAccess {
    private HumanClientRenderingTestAccess() {}

    public static Minecraft client(MinecraftServer server) {
        return HumanClientRenderingTest.client(server);
    }
}
