/*
 * Keeps one world-wide record, per player UUID, of learned genes, studied species, profiled
 * species, per-code sample counters and per-type draw counters, stored in the overworld's data
 * storage so it outlives restarts. Static entry points fetch that one instance through get, change
 * the maps, call setDirty so the game writes the data out, and for the three sets call sync, which
 * sends all three sets, newline-joined, in one payload. save writes one compound per UUID found in
 * any map and load reads the same layout back, so the two must change together. Each static entry
 * point does nothing, or returns 1, when the player has no server.
 */
package com.sytenia.common.gameplay.gene.discovery;

import com.sytenia.Human;
import com.sytenia.common.network.packet.S2CGeneDiscoveriesPayload;

import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.datafix.DataFixTypes;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.saveddata.SavedData;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Per-player record of what has been learned: the gene ids, the species studied (by {@code minecraft:entity_type}
 *  id), profiled species, sample counters and draw counts. Growth runs through {@link #discover}, which syncs an
 *  {@code S2CGeneDiscoveriesPayload} to the player's client. */
public final class GeneDiscoveries extends SavedData {

    /**
     * Name under which the overworld's data storage keeps this record; changing it makes existing
     * worlds load an empty record.
     */
    private static final String ID = "avp_human_gene_discoveries";

    /**
     * Sets created here are LinkedHashSets, so insertion order is kept in both the sync strings
     * and the saved lists.
     */
    private final Map<UUID, Set<String>> genes = new HashMap<>();
    private final Map<UUID, Set<String>> species = new HashMap<>();
    private final Map<UUID, Set<String>> profiles = new HashMap<>();
    /**
     * Keyed by player, then by species code; draws below is keyed by player, then by entity type
     * id.
     */
    private final Map<UUID, Map<String, Integer>> samples = new HashMap<>();
    private final Map<UUID, Map<String, Integer>> draws = new HashMap<>();

    private static final Factory<GeneDiscoveries> FACTORY =
            new Factory<>(GeneDiscoveries::new, GeneDiscoveries::load, DataFixTypes.SAVED_DATA_RANDOM_SEQUENCES);

    /**
     * computeIfAbsent returns the cached instance, loading or creating it once, so every player in
     * every dimension shares this one object.
     */
    public static GeneDiscoveries get(MinecraftServer server) {
        return server.overworld().getDataStorage().computeIfAbsent(FACTORY, ID);
    }

    /**
     * Returns the live set, or an immutable empty set for unknown players; changing it directly
     * would skip setDirty and sync.
     */
    public Set<String> genesOf(UUID player) {
        return genes.getOrDefault(player, Set.of());
    }

    public Set<String> speciesOf(UUID player) {
        return species.getOrDefault(player, Set.of());
    }

    public Set<String> profilesOf(UUID player) {
        return profiles.getOrDefault(player, Set.of());
    }

    /** Whether this player has a profile for the given entity type id. */
    public static boolean hasProfile(MinecraftServer server, UUID player, @Nullable String entityTypeId) {
        return entityTypeId != null && get(server).profilesOf(player).contains(entityTypeId);
    }

    /** Next sample number for the player's {@code speciesCode} - a per-player increasing counter. */
    public static int nextSample(ServerPlayer player, String speciesCode) {
        // Without a server nothing is counted, so repeated calls there all return 1.
        if (player.getServer() == null) {
            return 1;
        }
        GeneDiscoveries data = get(player.getServer());
        // merge stores 1 on the first call and adds 1 after that, so one player and code get 1, 2,
        // 3 on successive calls.
        int next = data.samples.computeIfAbsent(player.getUUID(), k -> new HashMap<>())
                .merge(speciesCode, 1, Integer::sum);
        data.setDirty();
        return next;
    }

    /** Mark the player as having a profile for this species, syncing only when it is new. */
    public static void profile(ServerPlayer player, EntityType<?> type) {
        if (player.getServer() == null) {
            return;
        }
        GeneDiscoveries data = get(player.getServer());
        // add returns false when the id is already present, so a repeat profile skips both
        // setDirty and sync.
        if (data.profiles.computeIfAbsent(player.getUUID(), k -> new LinkedHashSet<>())
                .add(BuiltInRegistries.ENTITY_TYPE.getKey(type).toString())) {
            data.setDirty();
            sync(player);
        }
    }

    public Map<String, Integer> drawsOf(UUID player) {
        return draws.getOrDefault(player, Map.of());
    }

    /** Tally that the player drew one of this species. */
    public static void countDraw(ServerPlayer player, EntityType<?> type) {
        if (player.getServer() == null) {
            return;
        }
        GeneDiscoveries data = get(player.getServer());
        // Counters are not part of the client payload, so only setDirty follows, with no sync.
        data.draws.computeIfAbsent(player.getUUID(), k -> new HashMap<>())
                .merge(BuiltInRegistries.ENTITY_TYPE.getKey(type).toString(), 1, Integer::sum);
        data.setDirty();
    }

    /** Fold genes and a species into the player's record, then sync it to their client. Idempotent - re-adding
     *  something already known is a no-op and skips the sync. */
    public static void discover(ServerPlayer player, Collection<ResourceLocation> geneIds, @Nullable EntityType<?> speciesType) {
        if (player.getServer() == null) {
            return;
        }
        GeneDiscoveries data = get(player.getServer());
        boolean changed = false;
        UUID id = player.getUUID();
        // An empty collection creates no set, so a player who has learned no gene gets no gene
        // entry.
        if (!geneIds.isEmpty()) {
            Set<String> set = data.genes.computeIfAbsent(id, k -> new LinkedHashSet<>());
            for (ResourceLocation gene : geneIds) {
                // The results are combined with OR, so any new id leads to one sync after the
                // whole loop, not one per gene.
                changed |= set.add(gene.toString());
            }
        }
        if (speciesType != null) {
            changed |= data.species.computeIfAbsent(id, k -> new LinkedHashSet<>())
                    .add(BuiltInRegistries.ENTITY_TYPE.getKey(speciesType).toString());
        }
        if (changed) {
            data.setDirty();
            sync(player);
        }
    }

    /** Push the player's full record to their client - newline-joined sets across the one payload. */
    public static void sync(ServerPlayer player) {
        if (player.getServer() == null) {
            return;
        }
        GeneDiscoveries data = get(player.getServer());
        // An empty set joins to an empty string, which ClientGeneDiscoveries.accept turns back
        // into an empty set.
        Human.MOD.networking().sendToClient(player, new S2CGeneDiscoveriesPayload(
                String.join("\n", data.genesOf(player.getUUID())),
                String.join("\n", data.speciesOf(player.getUUID())),
                String.join("\n", data.profilesOf(player.getUUID()))));
    }

    private static GeneDiscoveries load(CompoundTag tag, HolderLookup.Provider registries) {
        GeneDiscoveries data = new GeneDiscoveries();
        // getCompound yields an empty compound when the key is missing, so a tag without players
        // loads an empty record.
        CompoundTag players = tag.getCompound("players");
        for (String key : players.getAllKeys()) {
            UUID id;
            try {
                // A key that is not a valid UUID skips only that entry instead of failing the
                // whole load.
                id = UUID.fromString(key);
            } catch (IllegalArgumentException ignored) {
                continue;
            }
            CompoundTag entry = players.getCompound(key);
            // getList returns an empty list when the key is missing or holds another type, so
            // every loaded player gets mutable sets, possibly empty.
            data.genes.put(id, readSet(entry.getList("genes", Tag.TAG_STRING)));
            data.species.put(id, readSet(entry.getList("species", Tag.TAG_STRING)));
            data.profiles.put(id, readSet(entry.getList("profiles", Tag.TAG_STRING)));
            CompoundTag drawTag = entry.getCompound("draws");
            // Counters are added only when present, so a player without them keeps the immutable
            // Map.of() default from drawsOf.
            if (!drawTag.isEmpty()) {
                Map<String, Integer> map = new HashMap<>();
                for (String type : drawTag.getAllKeys()) {
                    map.put(type, drawTag.getInt(type));
                }
                data.draws.put(id, map);
            }
            CompoundTag sampleTag = entry.getCompound("samples");
            if (!sampleTag.isEmpty()) {
                Map<String, Integer> map = new HashMap<>();
                for (String code : sampleTag.getAllKeys()) {
                    map.put(code, sampleTag.getInt(code));
                }
                data.samples.put(id, map);
            }
        }
        return data;
    }

    private static Set<String> readSet(ListTag list) {
        Set<String> set = new LinkedHashSet<>();
        for (Tag element : list) {
            set.add(element.getAsString());
        }
        return set;
    }

    @Override
    @NotNull
    public CompoundTag save(@NotNull CompoundTag tag, HolderLookup.@NotNull Provider registries) {
        CompoundTag players = new CompoundTag();
        // Union of the keys of all five maps, so a player with only a counter still gets an entry;
        // the set removes duplicates.
        Set<UUID> ids = new LinkedHashSet<>();
        ids.addAll(genes.keySet());
        ids.addAll(species.keySet());
        ids.addAll(draws.keySet());
        ids.addAll(profiles.keySet());
        ids.addAll(samples.keySet());
        for (UUID id : ids) {
            CompoundTag entry = new CompoundTag();
            entry.put("genes", writeSet(genes.getOrDefault(id, Set.of())));
            entry.put("species", writeSet(species.getOrDefault(id, Set.of())));
            entry.put("profiles", writeSet(profiles.getOrDefault(id, Set.of())));
            CompoundTag drawTag = new CompoundTag();
            // Each count is written as an int under its id key, the same layout load reads with
            // getInt.
            draws.getOrDefault(id, Map.of()).forEach(drawTag::putInt);
            entry.put("draws", drawTag);
            CompoundTag sampleTag = new CompoundTag();
            samples.getOrDefault(id, Map.of()).forEach(sampleTag::putInt);
            entry.put("samples", sampleTag);
            players.put(id.toString(), entry);
        }
        tag.put("players", players);
        return tag;
    }

    private static ListTag writeSet(Set<String> set) {
        ListTag list = new ListTag();
        for (String value : set) {
            list.add(StringTag.valueOf(value));
        }
        return list;
    }
}
