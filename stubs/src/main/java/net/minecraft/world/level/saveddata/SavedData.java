// Stand-in for Minecraft 1.21.1's SavedData: only what this project calls.
package net.minecraft.world.level.saveddata;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Path;
import java.util.function.BiFunction;
import java.util.function.Supplier;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.util.datafix.DataFixTypes;

public abstract class SavedData {
    private boolean dirty;

    public abstract CompoundTag save(CompoundTag tag, HolderLookup.Provider registries);

    public void setDirty() { setDirty(true); }
    public void setDirty(boolean dirty) { this.dirty = dirty; }
    public boolean isDirty() { return dirty; }

    /** The data in its stored form: the saved tag under "data" beside a data version. */
    public CompoundTag toStoredTag(HolderLookup.Provider registries) {
        CompoundTag out = new CompoundTag();
        out.put("data", save(new CompoundTag(), registries));
        // Fixed here, whereas the game stamps its current data version.
        out.putInt("DataVersion", 3955);
        return out;
    }

    public void save(Path file, HolderLookup.Provider registries) {
        if (!dirty) return;
        try {
            if (file.getParent() != null) java.nio.file.Files.createDirectories(file.getParent());
            NbtIo.writeCompressed(toStoredTag(registries), file);
        } catch (IOException e) {
            // The game logs this failure and still clears dirty, whereas the stub throws and stays
            // dirty.
            throw new UncheckedIOException(e);
        }
        setDirty(false);
    }

    public record Factory<T extends SavedData>(Supplier<T> constructor, BiFunction<CompoundTag, HolderLookup.Provider, T> deserializer, DataFixTypes type) {}
}
