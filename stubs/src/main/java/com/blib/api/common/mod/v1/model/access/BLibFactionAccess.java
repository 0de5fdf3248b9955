// Stand-in for BLib's BLibFactionAccess: only what this project calls.
package com.blib.api.common.mod.v1.model.access;

import com.blib.api.common.faction.v1.Faction;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.resources.ResourceLocation;
import org.jetbrains.annotations.Nullable;

/** The factions known to the game (one table shared by every mod). */
public final class BLibFactionAccess {
    public static final BLibFactionAccess INSTANCE = new BLibFactionAccess();

    private final Map<ResourceLocation, Faction<?>> factions = new LinkedHashMap<>();

    private BLibFactionAccess() {}

    public synchronized @Nullable Faction<?> get(ResourceLocation id) {
        return factions.get(id);
    }

    public synchronized <T> Faction<T> create(ResourceLocation id, ResourceLocation typeId, String name, T data) {
        if (factions.containsKey(id)) throw new IllegalStateException("faction " + id + " exists");
        Faction<T> faction = new Faction<>(id, typeId, name, data);
        factions.put(id, faction);
        return faction;
    }

    public synchronized boolean remove(ResourceLocation id) {
        return factions.remove(id) != null;
    }

    /** The ids of the factions the entity belongs to, in creation order. */
    public synchronized List<ResourceLocation> getFactionIds(UUID entity) {
        List<ResourceLocation> ids = new ArrayList<>();
        for (Faction<?> faction : factions.values()) if (faction.membership().hasEntity(entity)) ids.add(faction.id());
        return ids;
    }

    public synchronized List<Faction<?>> all() {
        return List.copyOf(factions.values());
    }

    public synchronized void clear() {
        factions.clear();
    }
}
