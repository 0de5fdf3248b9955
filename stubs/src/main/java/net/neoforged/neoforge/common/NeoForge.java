// Stand-in for NeoForge's NeoForge: only what this project calls.
package net.neoforged.neoforge.common;

import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;

public final class NeoForge {
    private NeoForge() {}

    static {
        // the event bus logs through log4j-api; without log4j-core use its simple logger quietly
        if (System.getProperty("log4j2.loggerContextFactory") == null) {
            System.setProperty("log4j2.loggerContextFactory", "org.apache.logging.log4j.simple.SimpleLoggerContextFactory");
        }
    }

    /** The game bus: server ticks, commands, loot tables and the like are posted here by the stand-in server. */
    public static final IEventBus EVENT_BUS = BusBuilder.builder().startShutdown().build();

    static {
        EVENT_BUS.start();
    }
}
