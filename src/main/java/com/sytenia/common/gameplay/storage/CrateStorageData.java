/*
 * Keeps crate item lists in world saved data on the overworld, keyed by UUID and written under a
 * "Crates" compound. put stores or replaces a list and take removes it. Both mark the data dirty
 * so the change is saved.
 */
package com.sytenia.common.gameplay.storage;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.saveddata.SavedData;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class CrateStorageData extends SavedData {

    private static final String NAME = "avp_human_crates";

    /**
     * No data fixer type is given; load and the no-argument constructor build the instance.
     */
    private static final Factory<CrateStorageData> FACTORY = new Factory<>(
            CrateStorageData::new, CrateStorageData::load, null);

    private final Map<UUID, ListTag> contents = new HashMap<>();

    public static CrateStorageData get(MinecraftServer server) {
        return server.overworld().getDataStorage().computeIfAbsent(FACTORY, NAME);
    }

    public void put(UUID id, ListTag items) {
        this.contents.put(id, items);
        this.setDirty();
    }

    /**
     * Removing on read means a second take for the same id returns null. Dirty is set only when
     * something was actually removed.
     */
    public @Nullable ListTag take(UUID id) {
        ListTag items = this.contents.remove(id);
        if (items != null) {
            this.setDirty();
        }
        return items;
    }

    private static CrateStorageData load(CompoundTag tag, HolderLookup.Provider registries) {
        CrateStorageData data = new CrateStorageData();
        // A missing "Crates" entry yields an empty compound, so a fresh world loads with no stored
        // crates.
        CompoundTag crates = tag.getCompound("Crates");
        for (String key : crates.getAllKeys()) {
            try {
                data.contents.put(UUID.fromString(key), crates.getList(key, Tag.TAG_COMPOUND));
            } catch (IllegalArgumentException ignored) {
                // keys that are not UUIDs are skipped
            }
        }
        return data;
    }

    @Override
    public @NotNull CompoundTag save(@NotNull CompoundTag tag, HolderLookup.@NotNull Provider registries) {
        CompoundTag crates = new CompoundTag();
        this.contents.forEach((id, items) -> crates.put(id.toString(), items));
        tag.put("Crates", crates);
        return tag;
    }
}
