// Stand-in for Create's BlockEntityBehaviour: only what this project calls.
package com.simibubi.create.foundation.blockEntity.behaviour;

import com.simibubi.create.content.kinetics.base.KineticBlockEntity;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;

/** A piece of state and logic a block entity carries: started, ticked, saved and loaded with it. */
public abstract class BlockEntityBehaviour {
    public final KineticBlockEntity blockEntity;

    protected BlockEntityBehaviour(KineticBlockEntity blockEntity) {
        this.blockEntity = blockEntity;
    }

    public void initialize() {}

    public void tick() {}

    public void destroy() {}

    public void write(CompoundTag tag, HolderLookup.Provider registries, boolean clientPacket) {}

    public void read(CompoundTag tag, HolderLookup.Provider registries, boolean clientPacket) {}
}
