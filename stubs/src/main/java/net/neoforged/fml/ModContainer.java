// Stand-in for NeoForge's ModContainer: only what this project calls.
package net.neoforged.fml;

import net.neoforged.bus.api.IEventBus;

/** One loaded mod: its id, version and mod event bus. */
public class ModContainer {
    private final String modId;
    private final String version;
    private final IEventBus eventBus;

    public ModContainer(String modId, String version, IEventBus eventBus) {
        this.modId = modId;
        this.version = version;
        this.eventBus = eventBus;
    }

    public String getModId() {
        return modId;
    }

}
