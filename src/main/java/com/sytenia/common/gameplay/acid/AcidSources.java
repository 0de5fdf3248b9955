package com.sytenia.common.gameplay.acid;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.LongArrayTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.saveddata.SavedData;

import org.jetbrains.annotations.NotNull;

/**
 * The remaining lifetime of every acid source in a level, saved with the level. A new source starts
 * at {@link #LIFETIME_TICKS}; when nothing of it is left the source dries up.
 */
public final class AcidSources extends SavedData {

    /**
     * The lifetime a fresh source starts with.
     */
    public static final int LIFETIME_TICKS = 400;

    /**
     * The name of the saved data in the level's storage; changing it loses every saved timer.
     */
    private static final String NAME = "avp_human_acid_sources";
    private static final String POSITIONS = "positions";
    private static final String REMAINING = "remaining";

    /**
     * Keyed by the packed BlockPos.asLong value.
     */
    private final Map<Long, Integer> remaining = new HashMap<>();

    private AcidSources() {
    }

    public static AcidSources get(ServerLevel level) {
        // Loads the saved timers or starts empty; the level's storage then returns the same
        // instance.
        return level.getDataStorage().computeIfAbsent(
                new SavedData.Factory<>(AcidSources::new, AcidSources::load, null), NAME);
    }

    /**
     * A new source was poured: it starts with the full lifetime.
     */
    public void start(BlockPos pos) {
        remaining.put(pos.asLong(), LIFETIME_TICKS);
        setDirty();
    }

    /**
     * The source is gone; its timer goes with it.
     */
    public void forget(BlockPos pos) {
        if (remaining.remove(pos.asLong()) != null) {
            setDirty();
        }
    }

    /**
     * Burns {@code amount} lifetime off the source. Returns true once the source is spent; its
     * timer is removed then.
     */
    public boolean age(BlockPos pos, int amount) {
        long key = pos.asLong();
        // An untracked source counts as fresh.
        int left = remaining.getOrDefault(key, LIFETIME_TICKS) - amount;
        setDirty();
        // Overshooting counts as spent: 4 left and 8 aged gives -4.
        if (left <= 0) {
            remaining.remove(key);
            return true;
        }
        remaining.put(key, left);
        return false;
    }

    private static AcidSources load(CompoundTag tag, HolderLookup.Provider registries) {
        AcidSources sources = new AcidSources();
        long[] positions = tag.getLongArray(POSITIONS);
        int[] left = tag.getIntArray(REMAINING);
        // The two arrays pair up by index; entries beyond the shorter one are dropped, and missing
        // arrays read as empty.
        for (int i = 0; i < Math.min(positions.length, left.length); i++) {
            sources.remaining.put(positions[i], left[i]);
        }
        return sources;
    }

    @Override
    public @NotNull CompoundTag save(@NotNull CompoundTag tag, HolderLookup.@NotNull Provider registries) {
        // Both arrays are filled in the same pass, so index i in each belongs to the same source.
        long[] positions = new long[remaining.size()];
        int[] left = new int[remaining.size()];
        int index = 0;
        for (Map.Entry<Long, Integer> entry : remaining.entrySet()) {
            positions[index] = entry.getKey();
            left[index] = entry.getValue();
            index++;
        }
        tag.put(POSITIONS, new LongArrayTag(positions));
        tag.putIntArray(REMAINING, left);
        return tag;
    }
}
