// Stand-in for NeoForge's ModList: only what this project calls.
package net.neoforged.fml;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;

/** The mods the stand-in FML loaded (plus minecraft and neoforge themselves). */
public final class ModList {
    private static final ModList INSTANCE = new ModList();

    private final Map<String, ModContainer> mods = new LinkedHashMap<>();

    private ModList() {}

    public static ModList get() {
        return INSTANCE;
    }

    public synchronized boolean isLoaded(String modId) {
        return mods.containsKey(modId);
    }

    public synchronized Optional<? extends ModContainer> getModContainerById(String modId) {
        return Optional.ofNullable(mods.get(modId));
    }

    public synchronized int size() {
        return mods.size();
    }

    /** Used by the stand-in FML while it loads. */
    public synchronized void add(ModContainer container) {
        mods.putIfAbsent(container.getModId(), container);
    }
}
