package com.sytenia.common.gameplay.quarry;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.LongArrayTag;
import net.minecraft.nbt.Tag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.saveddata.SavedData;

import org.jetbrains.annotations.NotNull;

/** Per-level reservation registry: every Quarry Terminal's mining area (a set of chunks) is recorded here so
 *  other quarries can tell whether a chunk is inside or next to another quarry's area. Stored in the level's
 *  saved data. */
public final class QuarryRegistry extends SavedData {

    private static final String NAME = "avp_human_quarries";

    /** terminal pos (long-packed) → its mining-area chunks (long-packed). */
    private final Map<Long, long[]> areas = new HashMap<>();
    /**
     * 200 ticks is 10 seconds at the normal 20 ticks per second.
     */
    private static final long PRUNE_TICKS = 200L;

    public static QuarryRegistry get(ServerLevel level) {
        QuarryRegistry registry = level.getDataStorage().computeIfAbsent(new SavedData.Factory<>(
            QuarryRegistry::new, QuarryRegistry::load, null), NAME);
        registry.prune(level);
        return registry;
    }

    private long lastPrune = -PRUNE_TICKS;

    /** Drop reservations of terminals that no longer exist. Runs at most once every {@link #PRUNE_TICKS} ticks
     *  and only forgets a reservation whose terminal position is currently loaded. */
    private void prune(ServerLevel level) {
        long now = level.getGameTime();
        if (now - lastPrune < PRUNE_TICKS) return;
        lastPrune = now;
        // Collected first and removed afterwards; removing while iterating the key set would throw
        // ConcurrentModificationException.
        List<Long> gone = new ArrayList<>();
        for (long pos : areas.keySet()) {
            BlockPos blockPos = BlockPos.of(pos);
            if (level.isLoaded(blockPos) && !(level.getBlockEntity(blockPos) instanceof QuarryTerminalBlockEntity)) {
                gone.add(pos);
            }
        }
        if (!gone.isEmpty()) {
            gone.forEach(areas::remove);
            setDirty();
        }
    }

    private static QuarryRegistry load(CompoundTag tag, HolderLookup.Provider registries) {
        QuarryRegistry registry = new QuarryRegistry();
        ListTag list = tag.getList("Areas", Tag.TAG_COMPOUND);
        for (int i = 0; i < list.size(); i++) {
            CompoundTag entry = list.getCompound(i);
            // If a terminal appears twice, the later entry replaces the earlier one.
            registry.areas.put(entry.getLong("Terminal"), entry.getLongArray("Chunks"));
        }
        return registry;
    }

    @Override
    public @NotNull CompoundTag save(@NotNull CompoundTag tag, HolderLookup.@NotNull Provider registries) {
        ListTag list = new ListTag();
        areas.forEach((terminal, chunks) -> {
            CompoundTag entry = new CompoundTag();
            entry.putLong("Terminal", terminal);
            entry.put("Chunks", new LongArrayTag(chunks));
            list.add(entry);
        });
        tag.put("Areas", list);
        return tag;
    }

    /** Replaces the reservations of one terminal. */
    public void put(BlockPos terminal, List<ChunkPos> chunks) {
        // An empty chunk list still leaves an entry, but it matches no chunk in nearby().
        areas.put(terminal.asLong(), chunks.stream().mapToLong(ChunkPos::toLong).toArray());
        setDirty();
    }

    public void remove(BlockPos terminal) {
        // Only marks the data dirty when a reservation was actually removed.
        if (areas.remove(terminal.asLong()) != null) setDirty();
    }

    /** The relation of other quarries' areas to {@code chunk}, ignoring {@code self}'s own:
     *  {@code INSIDE} if the chunk is reserved by another quarry, {@code NEAR} if it touches one,
     *  {@code NONE} otherwise. */
    public Nearby nearby(BlockPos self, ChunkPos chunk) {
        Nearby result = Nearby.NONE;
        for (var entry : areas.entrySet()) {
            if (entry.getKey() == self.asLong()) continue;
            for (long packed : entry.getValue()) {
                ChunkPos other = new ChunkPos(packed);
                // Chebyshev distance, so diagonal neighbours count too. For example, (3,4) and
                // (4,5) give 1, which is NEAR.
                int distance = Math.max(Math.abs(other.x - chunk.x), Math.abs(other.z - chunk.z));
                // INSIDE returns at once. NEAR keeps scanning, since a later area may contain the
                // chunk.
                if (distance == 0) return Nearby.INSIDE;
                if (distance == 1) result = Nearby.NEAR;
            }
        }
        return result;
    }

    public enum Nearby { NONE, NEAR, INSIDE }
}
