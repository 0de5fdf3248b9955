package com.sytenia.client;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import net.fabricmc.loader.impl.launch.StandInMixinAgent;
import net.fabricmc.loader.impl.launch.StandInStart;
import net.minecraft.server.MinecraftServer;

import org.junit.jupiter.api.Test;

class CryoRenderMixinsTest {

    @Test
    void everyListedMixinApplies() {
        MinecraftServer server = StandInStart.boot();
        HumanClientRenderingTest.client(server);
        assertEquals(List.of(), StandInMixinAgent.audit());
    }
}
