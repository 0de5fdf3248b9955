// Stand-in for BLib's Faction: only what this project calls.
package com.blib.api.common.faction.v1;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.UUID;

import net.minecraft.resources.ResourceLocation;

/**
 * A named group of entities. typeId says what kind of faction it is (for example a hive location);
 * data is whatever that kind keeps about it.
 */
public final class Faction<T> {
    private final ResourceLocation id;
    private final ResourceLocation typeId;
    private String name;
    private final T data;
    private final Membership membership = new Membership();

    public Faction(ResourceLocation id, ResourceLocation typeId, String name, T data) {
        this.id = id;
        this.typeId = typeId;
        this.name = name;
        this.data = data;
    }

    public ResourceLocation id() { return id; }

    public ResourceLocation typeId() { return typeId; }

    public String name() { return name; }

    public T data() { return data; }

    public Membership membership() { return membership; }

    /** The entities that belong to a faction, by UUID. */
    public static final class Membership {
        private final Set<UUID> members = new LinkedHashSet<>();

        public boolean hasEntity(UUID uuid) { return members.contains(uuid); }

        public boolean add(UUID uuid) { return members.add(uuid); }

        public boolean remove(UUID uuid) { return members.remove(uuid); }

        public Set<UUID> entities() { return Collections.unmodifiableSet(members); }

        public int size() { return members.size(); }
    }
}
