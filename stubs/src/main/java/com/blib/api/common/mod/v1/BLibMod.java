// Stand-in for BLib's BLibMod: only what this project calls.
package com.blib.api.common.mod.v1;

import com.blib.api.BLibAPI;
import com.blib.api.common.event.v1.BLibEvents;
import com.blib.api.common.mod.v1.model.Version;
import com.blib.api.common.mod.v1.model.access.BLibFactionAccess;
import com.blib.api.common.mod.v1.model.access.BLibTerritoryAccess;

import org.jetbrains.annotations.Nullable;

/** A mod's handle on BLib: its id, version, registries, networking and the shared game tables. */
public final class BLibMod {
    private final String id;
    private final BLibModRegistries registries;
    private final BLibModNetworking networking = new BLibModNetworking();
    private final BLibModResources resources;

    public BLibMod(String id) {
        this.id = id;
        this.registries = new BLibModRegistries(id);
        this.resources = new BLibModResources(id);
    }

    public String id() { return id; }

    /** The version the loader reports for this mod, or null when the mod is not installed. */
    public @Nullable Version version() { return BLibAPI.getModVersion(id); }

    public boolean isLoaded() { return BLibAPI.isModLoaded(id); }

    public BLibModRegistries registries() { return registries; }

    public BLibModNetworking networking() { return networking; }

    public BLibModResources resources() { return resources; }

    public BLibEvents events() { return BLibEvents.INSTANCE; }

    public BLibFactionAccess factions() { return BLibFactionAccess.INSTANCE; }

    public BLibTerritoryAccess territory() { return BLibTerritoryAccess.INSTANCE; }

    @Override
    public String toString() { return "BLibMod[" + id + "]"; }
}
