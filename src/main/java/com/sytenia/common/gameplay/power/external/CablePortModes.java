/*
 * Keeps the port mode of every face of every cable in one level and writes it to the level's saved
 * data. Each cable's six faces are packed into one int, three bits per face at a shift of face 3D
 * value times three, keyed by the cable's BlockPos.asLong. A missing entry reads as ordinal 0 on
 * every face. Setters drop entries whose packed value becomes 0 and mark the data dirty so save
 * writes the map out. The data is then read back through load.
 */
package com.sytenia.common.gameplay.power.external;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.saveddata.SavedData;

import org.jetbrains.annotations.NotNull;

/**
 * Per-level saved port modes of cables, packed per cable position.
 */
public class CablePortModes extends SavedData {

    /**
     * Key under which the level's data storage finds or creates this instance.
     */
    private static final String NAME = "avp_human_cable_ports";

    /**
     * Six faces of three bits each use the low 18 bits of the value.
     */
    private final Map<Long, Integer> modes = new HashMap<>();

    /** Bits used by the mode of a single face. */
    public static final int BITS_PER_FACE = 3;

    public static CablePortModes get(ServerLevel level) {
        // Returns the level's existing instance, loading it through load or creating an empty one
        // with the constructor.
        return level.getDataStorage().computeIfAbsent(
                new SavedData.Factory<>(CablePortModes::new, CablePortModes::load, null), NAME);
    }

    /** All face modes of a cable in packed form; {@code 0} if none are stored. */
    public int packed(BlockPos cable) {
        return modes.getOrDefault(cable.asLong(), 0);
    }

    public void putPacked(BlockPos cable, int packed) {
        // An all-default packed value is removed rather than stored, and the data is marked dirty
        // only if an entry really existed.
        if (packed == 0) {
            if (modes.remove(cable.asLong()) != null) {
                setDirty();
            }
            return;
        }

        modes.put(cable.asLong(), packed);
        setDirty();
    }

    public PortMode get(BlockPos cable, Direction face) {
        int packed = modes.getOrDefault(cable.asLong(), 0);

        // Example: the face with 3D value 2 shifts by 6 and masks with 7, so a packed 0x40 yields
        // ordinal 1.
        return PortMode.byOrdinal((packed >> (face.get3DDataValue() * BITS_PER_FACE)) & ((1 << BITS_PER_FACE) - 1));
    }

    public void set(BlockPos cable, Direction face, PortMode mode) {
        long key = cable.asLong();
        int shift = face.get3DDataValue() * BITS_PER_FACE;
        int packed = modes.getOrDefault(key, 0);
        // Clears this face's three bits and ORs in the new ordinal, leaving the other faces
        // unchanged; setting ordinal 1 on face 2 turns 0 into 64.
        packed = (packed & ~(((1 << BITS_PER_FACE) - 1) << shift)) | (mode.ordinal() << shift);
        if (packed == 0) {
            modes.remove(key); // All-default cables are not stored.
        } else {
            modes.put(key, packed);
        }

        setDirty();
    }

    /** Removes the stored modes of a cable. */
    public void clear(BlockPos cable) {
        if (modes.remove(cable.asLong()) != null) {
            setDirty();
        }
    }

    @Override
    public @NotNull CompoundTag save(@NotNull CompoundTag tag, HolderLookup.@NotNull Provider registries) {
        ListTag list = new ListTag();
        for (Map.Entry<Long, Integer> entry : modes.entrySet()) {
            CompoundTag element = new CompoundTag();
            element.putLong("pos", entry.getKey());
            element.putInt("modes", entry.getValue());
            list.add(element);
        }

        tag.put("ports", list);
        return tag;
    }

    private static CablePortModes load(CompoundTag tag, HolderLookup.Provider registries) {
        CablePortModes data = new CablePortModes();
        // A missing list reads as empty, so the result is an empty map.
        for (Tag element : tag.getList("ports", Tag.TAG_COMPOUND)) {
            CompoundTag compound = (CompoundTag) element;
            data.modes.put(compound.getLong("pos"), compound.getInt("modes"));
        }

        return data;
    }

}
