// Stand-in for Minecraft 1.21.1's DimensionDataStorage: only what this project calls.
package net.minecraft.world.level.storage;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtAccounter;
import net.minecraft.nbt.NbtIo;
import net.minecraft.world.level.saveddata.SavedData;

/**
 * Saved data of one level by name. Saving writes each dirty entry to NBT (kept in memory, and in
 * {@code <folder>/<name>.dat} when a folder is given); entries not yet loaded are read back from that NBT.
 */
public class DimensionDataStorage {
    private final Map<String, SavedData> cache = new HashMap<>();
    private final Map<String, CompoundTag> stored = new HashMap<>();
    private final Path dataFolder;
    private final HolderLookup.Provider registries;

    public DimensionDataStorage(Path dataFolder, HolderLookup.Provider registries) {
        this.dataFolder = dataFolder;
        this.registries = registries;
    }

    @SuppressWarnings("unchecked")
    public <T extends SavedData> T computeIfAbsent(SavedData.Factory<T> factory, String name) {
        T found = get(factory, name);
        if (found != null) return found;
        T made = factory.constructor().get();
        set(name, made);
        return made;
    }

    @SuppressWarnings("unchecked")
    public <T extends SavedData> T get(SavedData.Factory<T> factory, String name) {
        SavedData cached = cache.get(name);
        if (cached != null) return (T) cached;
        CompoundTag tag = readStored(name);
        if (tag == null) return null;
        T loaded = factory.deserializer().apply(tag.getCompound("data"), registries);
        cache.put(name, loaded);
        return loaded;
    }

    public void set(String name, SavedData data) { cache.put(name, data); }

    private CompoundTag readStored(String name) {
        CompoundTag tag = stored.get(name);
        if (tag != null || dataFolder == null) return tag;
        Path file = dataFolder.resolve(name + ".dat");
        if (!Files.exists(file)) return null;
        try {
            return NbtIo.readCompressed(file, NbtAccounter.unlimitedHeap());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Writes every dirty entry. */
    public void save() {
        cache.forEach((name, data) -> {
            if (!data.isDirty()) return;
            stored.put(name, data.toStoredTag(registries));
            if (dataFolder != null) data.save(dataFolder.resolve(name + ".dat"), registries);
            data.setDirty(false);
        });
    }

    /** Saves, then forgets the loaded objects so the next lookups read them back from their NBT. */
    public void reload() {
        save();
        cache.clear();
    }
}
