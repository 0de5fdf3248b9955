/*
 * Keeps a persistent, server-wide map from turret UUID to its network entry: owner, dimension,
 * position, name and camera flag. get() loads or creates the single instance in the Overworld's
 * data storage. save writes every entry to an NBT list, and load rebuilds the map from that list.
 * put and remove mark the data dirty only when the map really changes, and visibleTo filters the
 * entries for one player.
 */
package com.sytenia.common.gameplay.entity.machine;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.saveddata.SavedData;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The saved registry of sentry turrets, keyed by the turret's UUID.
 */
public final class SentryNetwork extends SavedData {

    /**
     * The key the data is stored under in the Overworld's data storage.
     */
    private static final String NAME = "avp_human_sentry_network";

    /** One turret's network entry. {@code owner} is {@code null} for a
     *  turret that is not bound to a player. */
    public record Entry(UUID turret, @Nullable UUID owner, String dimension, BlockPos pos,
                        String name, boolean camera) {

        CompoundTag save() {
            CompoundTag tag = new CompoundTag();
            tag.putUUID("turret", turret);
            // The owner key is left out for an unbound turret; load checks hasUUID to turn its
            // absence back into null.
            if (owner != null) {
                tag.putUUID("owner", owner);
            }
            tag.putString("dimension", dimension);
            // The position is packed into one long with asLong and unpacked with BlockPos.of in
            // load.
            tag.putLong("pos", pos.asLong());
            tag.putString("name", name);
            tag.putBoolean("camera", camera);
            return tag;
        }

        static Entry load(CompoundTag tag) {
            return new Entry(tag.getUUID("turret"),
                    tag.hasUUID("owner") ? tag.getUUID("owner") : null,
                    tag.getString("dimension"),
                    BlockPos.of(tag.getLong("pos")),
                    tag.getString("name"),
                    tag.getBoolean("camera"));
        }

        @Nullable
        public UUID owner() {
            return owner;
        }
    }

    /**
     * Insertion order is kept, so save and visibleTo list turrets in the order they were first
     * added. Overwriting an existing turret keeps its place.
     */
    private final Map<UUID, Entry> entries = new LinkedHashMap<>();

    /** Stored once per server, in the Overworld's data storage. */
    private static final Factory<SentryNetwork> FACTORY =
            new Factory<>(SentryNetwork::new, SentryNetwork::load, null);

    public static SentryNetwork get(MinecraftServer server) {
        // The first call builds the instance through FACTORY, fresh or from saved data. Later
        // calls return that same instance.
        return server.overworld().getDataStorage().computeIfAbsent(FACTORY, NAME);
    }

    private static SentryNetwork load(CompoundTag tag, HolderLookup.Provider registries) {
        SentryNetwork network = new SentryNetwork();
        // getList gives an empty list when the key is absent, so missing data yields an empty
        // network.
        for (Tag element : tag.getList("entries", Tag.TAG_COMPOUND)) {
            // If two saved entries share a turret UUID, the later one wins.
            Entry entry = Entry.load((CompoundTag) element);
            network.entries.put(entry.turret(), entry);
        }
        return network;
    }

    @Override
    public @NotNull CompoundTag save(@NotNull CompoundTag tag, HolderLookup.@NotNull Provider registries) {
        ListTag list = new ListTag();
        for (Entry entry : entries.values()) {
            list.add(entry.save());
        }
        tag.put("entries", list);
        return tag;
    }

    /** Inserts or overwrites a turret's entry. Dirty only on an actual change. */
    public void put(Entry entry) {
        // put returns the previous entry, and record equality compares every component. A new
        // turret (previous null) or any changed field dirties the data; re-putting an identical
        // entry does not.
        if (!Objects.equals(entries.put(entry.turret(), entry), entry)) {
            setDirty();
        }
    }

    public void remove(UUID turret) {
        // Removing an unknown UUID changes nothing and leaves the data clean.
        if (entries.remove(turret) != null) {
            setDirty();
        }
    }

    @Nullable
    public Entry get(UUID turret) {
        return entries.get(turret);
    }

    /**
     * Every turret visible to a given player: their own (owner-bound) plus
     * all unbound ones (owner {@code null}).
     */
    public List<Entry> visibleTo(UUID player) {
        List<Entry> list = new ArrayList<>();
        for (Entry entry : entries.values()) {
            // An entry owned by player A is skipped for player B. Unowned entries and the player's
            // own entries are included.
            if (entry.owner() != null && !entry.owner().equals(player)) {
                continue;
            }
            list.add(entry);
        }
        return list;
    }
}
