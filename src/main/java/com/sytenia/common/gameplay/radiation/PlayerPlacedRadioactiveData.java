/*
 * Keeps a per-level set of block positions that persists with the level's saved data, with each
 * position packed into a long by BlockPos#asLong. getOrCreate fetches the instance from the
 * level's data storage, building it through factory() either empty or from saved NBT via load.
 * record and forget change the set and call setDirty only when the set actually changes, which is
 * what schedules a save that writes every position as one long array.
 */
package com.sytenia.common.gameplay.radiation;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.saveddata.SavedData;

import org.jetbrains.annotations.NotNull;

/**
 * Per-level set of block positions where a player placed a radioactive block.
 * Positions are stored packed via {@link BlockPos#asLong()}.
 */
public class PlayerPlacedRadioactiveData extends SavedData {

    private static final String DATA_NAME = "avp_human_player_placed_radioactive";
    private static final String NBT_POSITIONS = "positions";
    /** Hard cap on stored registrations. */
    private static final int MAX_POSITIONS = 500_000;

    private final Set<Long> positions = new HashSet<>();

    private PlayerPlacedRadioactiveData() {}

    public void record(BlockPos pos) {
        // At the cap a new position is dropped silently, while positions already stored stay
        // unchanged.
        if (positions.size() >= MAX_POSITIONS) return;
        // Set.add returns false for a duplicate, so recording the same block twice does not mark
        // the data dirty.
        if (positions.add(pos.asLong())) setDirty();
    }

    public void forget(BlockPos pos) {
        if (positions.remove(pos.asLong())) setDirty();
    }

    public boolean contains(BlockPos pos) {
        return positions.contains(pos.asLong());
    }

    @Override
    public @NotNull CompoundTag save(@NotNull CompoundTag compoundTag, HolderLookup.@NotNull Provider provider) {
        // HashSet order is unspecified, and load does not depend on it.
        compoundTag.putLongArray(NBT_POSITIONS, positions.stream().mapToLong(Long::longValue).toArray());
        return compoundTag;
    }

    public static PlayerPlacedRadioactiveData load(CompoundTag compoundTag, HolderLookup.Provider provider) {
        PlayerPlacedRadioactiveData data = new PlayerPlacedRadioactiveData();
        // A missing "positions" key gives an empty array, so old or fresh saves load as an empty
        // set.
        for (long packed : compoundTag.getLongArray(NBT_POSITIONS)) {
            data.positions.add(packed);
        }
        return data;
    }

    public static PlayerPlacedRadioactiveData getOrCreate(ServerLevel level) {
        return level.getDataStorage().computeIfAbsent(factory(), DATA_NAME);
    }

    private static SavedData.Factory<PlayerPlacedRadioactiveData> factory() {
        // The no-argument constructor creates new data and load restores existing data.
        return new SavedData.Factory<>(PlayerPlacedRadioactiveData::new, PlayerPlacedRadioactiveData::load, null);
    }
}
