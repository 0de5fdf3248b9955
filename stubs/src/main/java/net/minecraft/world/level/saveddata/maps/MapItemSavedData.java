// Stand-in for Minecraft 1.21.1's MapItemSavedData: only what this project calls.
package net.minecraft.world.level.saveddata.maps;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.saveddata.SavedData;

/** A map's centre, scale, dimension and its 128x128 colour ids; saved and loaded through NBT. */
public class MapItemSavedData extends SavedData {
    public final int centerX;
    public final int centerZ;
    public final ResourceKey<Level> dimension;
    public final boolean trackingPosition;
    public final boolean unlimitedTracking;
    public final byte scale;
    public byte[] colors = new byte[16384];
    public final boolean locked;

    private MapItemSavedData(int x, int z, byte scale, boolean tracking, boolean unlimited, boolean locked, ResourceKey<Level> dimension) {
        this.scale = scale; this.centerX = x; this.centerZ = z; this.dimension = dimension;
        this.trackingPosition = tracking; this.unlimitedTracking = unlimited; this.locked = locked;
    }

    public static SavedData.Factory<MapItemSavedData> factory() {
        return new SavedData.Factory<>(() -> { throw new IllegalStateException("Should never create an empty map saved data"); }, MapItemSavedData::load, null);
    }

    public static MapItemSavedData load(CompoundTag tag, HolderLookup.Provider registries) {
        // Minecraft reads the dimension through a codec that also accepts the old integer ids,
        // while this stub only parses a resource location string.
        ResourceKey<Level> dim = ResourceKey.create(Registries.DIMENSION, ResourceLocation.parse(tag.getString("dimension")));
        MapItemSavedData data = new MapItemSavedData(tag.getInt("xCenter"), tag.getInt("zCenter"), (byte) Math.max(0, Math.min(tag.getByte("scale"), 4)),
                !tag.contains("trackingPosition") || tag.getBoolean("trackingPosition"), tag.getBoolean("unlimitedTracking"), tag.getBoolean("locked"), dim);
        byte[] c = tag.getByteArray("colors");
        if (c.length == 16384) data.colors = c;
        return data;
    }

    @Override
    public CompoundTag save(CompoundTag tag, HolderLookup.Provider registries) {
        // Minecraft also saves the banner and frame markers, while this stub keeps none.
        tag.putString("dimension", dimension.location().toString());
        tag.putInt("xCenter", centerX);
        tag.putInt("zCenter", centerZ);
        tag.putByte("scale", scale);
        tag.putByteArray("colors", colors);
        tag.putBoolean("trackingPosition", trackingPosition);
        tag.putBoolean("unlimitedTracking", unlimitedTracking);
        tag.putBoolean("locked", locked);
        return tag;
    }

}
