// Stand-in for BLib's NBTSerializable: only what this project calls.
package com.blib.api.common.nbt.v1.model;

import net.minecraft.nbt.CompoundTag;

/** Something that saves itself into, and loads itself from, a compound tag. */
public interface NBTSerializable {
    void save(CompoundTag tag);

    void load(CompoundTag tag);
}
