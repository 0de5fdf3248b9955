package com.sytenia.neoforge.power;

import com.sytenia.common.gameplay.block.entity.power.CableBlockEntity;
import com.sytenia.common.gameplay.power.PowerSystem;
import com.sytenia.common.gameplay.power.external.ExposedCableFace;
import com.sytenia.common.registry.init.HumanBlockEntityTypes;

import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent;
import net.neoforged.neoforge.energy.IEnergyStorage;

import org.jetbrains.annotations.Nullable;

/**
 * The cable as a NeoForge {@link IEnergyStorage} on each side, so energy-capable machines can draw
 * from an adjacent cable.
 *
 * <p>There is no private buffer: the face re-resolves the network on every call via
 * {@link ExposedCableFace}; a removed block entity or a non-server level simply reads as "nothing
 * here" (0 in, 0 out, capacity 0).
 */
public final class NeoForgeCableEnergy implements IEnergyStorage {

    /**
     * The cable is captured per query, and every call re-checks whether it was removed.
     */
    private final CableBlockEntity cable;
    private final Direction side;

    private NeoForgeCableEnergy(CableBlockEntity cable, Direction side) {
        this.cable = cable;
        this.side = side;
    }

    /** Registers the block-entity capability; a query without a side gets none. */
    public static void register(RegisterCapabilitiesEvent event) {
        // A null side means a query without a face, which returns no capability because exposed
        // faces are keyed by side.
        event.registerBlockEntity(
                Capabilities.EnergyStorage.BLOCK,
                HumanBlockEntityTypes.CABLE.get(),
                (cable, side) -> side == null ? null : new NeoForgeCableEnergy(cable, side));
    }

    @Nullable
    private ExposedCableFace face() {
        // On the client, or after removal, there is no power network to read, so every operation
        // reports nothing.
        if (cable.isRemoved() || !(cable.getLevel() instanceof ServerLevel level)) return null;
        // The face is looked up on every call, so network merges or splits between calls are
        // picked up without invalidation.
        return PowerSystem.get(level).exposedFace(cable.getBlockPos(), side);
    }

    @Override
    public int receiveEnergy(int toReceive, boolean simulate) {
        ExposedCableFace face = face();
        // The int request goes in unchanged; the narrowing cast relies on the face never moving
        // more than it was asked for.
        return face == null ? 0 : (int) face.receive(toReceive, simulate);
    }

    @Override
    public int extractEnergy(int toExtract, boolean simulate) {
        ExposedCableFace face = face();
        return face == null ? 0 : (int) face.extract(toExtract, simulate);
    }

    @Override
    public int getEnergyStored() {
        ExposedCableFace face = face();
        // The stored value is clamped to the int range before narrowing, because network totals
        // are longs and can exceed int.
        return face == null ? 0 : (int) Math.min(Integer.MAX_VALUE, face.stored());
    }

    @Override
    public int getMaxEnergyStored() {
        ExposedCableFace face = face();
        // Capacity is clamped the same way, so capacity and stored stay consistent when both pass
        // 2,147,483,647.
        return face == null ? 0 : (int) Math.min(Integer.MAX_VALUE, face.capacity());
    }

    @Override
    public boolean canExtract() {
        ExposedCableFace face = face();
        return face != null && face.canExtract();
    }

    @Override
    public boolean canReceive() {
        ExposedCableFace face = face();
        return face != null && face.canReceive();
    }
}
