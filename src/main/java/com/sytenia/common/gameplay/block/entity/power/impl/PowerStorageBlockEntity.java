/*
 * Base for blocks holding a power buffer. The subclass constructor sets a fixed capacity and a
 * per-call transfer rate, and the entity also keeps a stored amount, a store mode that supplies
 * the network priority, and an optional display name. Callers ask getRequestedPower or
 * getAvailablePower, then call receivePower or extractPower, which clamp against those same limits
 * and call onStoredChanged to mark the entity for saving. Subclasses can turn off charging or
 * discharging, and can read extra data in loadBeforeStorage, which runs before the stored amount
 * is read and clamped to capacity.
 */
package com.sytenia.common.gameplay.block.entity.power.impl;

import com.sytenia.common.gameplay.block.entity.power.PowerNodeBlockEntity;
import com.sytenia.common.gameplay.power.PowerNode;
import com.sytenia.common.gameplay.power.StoreMode;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class PowerStorageBlockEntity extends PowerNodeBlockEntity implements PowerNode.PowerStore {
    protected static final String NBT_STORED_POWER = "storedPower";

    private static final String NBT_MODE = "storeMode";
    private static final String NBT_NAME = "deviceName";
    private static final int MAX_NAME_LENGTH = 32;

    private final long capacity;
    private final long transferRate;
    private long storedPower;
    private StoreMode mode = StoreMode.PRIMARY;
    private String deviceName = "";

    protected PowerStorageBlockEntity(
            BlockEntityType<?> type,
            BlockPos pos,
            BlockState state,
            long capacity,
            long transferRate) {
        super(type, pos, state);
        this.capacity = capacity;
        this.transferRate = transferRate;
    }

    @Override
    public long getCapacity() {
        return capacity;
    }

    public long getTransferRate() {
        return transferRate;
    }

    protected boolean canCharge() {
        return true;
    }

    protected boolean canDischarge() {
        return true;
    }

    @Override
    public long getRequestedPower() {
        // Free room capped by the transfer rate and floored at zero, so an over-full store asks
        // for nothing; capacity 1000, stored 950, rate 100 gives 50.
        return canCharge() ? Math.max(0L, Math.min(getTransferRate(), getCapacity() - storedPower)) : 0L;
    }

    @Override
    public long receivePower(long maxAmount) {
        // A zero or negative offer accepts nothing and leaves the entity unmarked; otherwise one
        // call adds at most the transfer rate and never passes capacity.
        long accepted = Math.max(0L, Math.min(maxAmount, getRequestedPower()));
        if (accepted > 0L) {
            storedPower += accepted;
            onStoredChanged();
        }
        return accepted;
    }

    @Override
    public long getAvailablePower() {
        return canDischarge() ? Math.max(0L, Math.min(getTransferRate(), storedPower)) : 0L;
    }

    @Override
    public long extractPower(long maxAmount) {
        // Mirrors receivePower: with 30 stored, rate 100 and a request of 50, it returns 30 and
        // leaves zero.
        long extracted = Math.max(0L, Math.min(maxAmount, getAvailablePower()));
        if (extracted > 0L) {
            storedPower -= extracted;
            onStoredChanged();
        }
        return extracted;
    }

    @Override
    public long getStoredPower() {
        return storedPower;
    }

    // Takes up to amount from storage, ignoring the transfer rate
    protected long drainStored(long amount) {
        // Bypasses canDischarge and the rate; draining 500 from 300 stored takes 300.
        long taken = Math.max(0L, Math.min(amount, storedPower));
        if (taken > 0L) {
            storedPower -= taken;
            onStoredChanged();
        }
        return taken;
    }

    @Override
    protected long getStoredEnergyForDrop() {
        return storedPower;
    }

    @Override
    protected void setStoredEnergyFromDrop(long stored) {
        // A dropped amount larger than this block's capacity, or negative, is clamped into
        // 0..capacity.
        storedPower = Math.max(0L, Math.min(getCapacity(), stored));
        onStoredChanged();
    }

    @Override
    public void removeComponentsFromTag(@NotNull CompoundTag tag) {
        super.removeComponentsFromTag(tag);
        tag.remove(NBT_STORED_POWER);
    }

    protected void onStoredChanged() {
        setChanged();
    }

    @Override
    public int getStorePriority() {
        return mode.priority();
    }

    public StoreMode getMode() {
        return mode;
    }

    public void setMode(StoreMode newMode) {
        // Null falls back to PRIMARY, so mode is never null when saved or asked for its priority.
        this.mode = newMode == null ? StoreMode.PRIMARY : newMode;
        setChanged();
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String name) {
        deviceName = sanitiseName(name);
        setChanged();
    }

    /**
     * Strips chat formatting codes, then cuts the result to 32 characters; null input or a null
     * stripped result gives an empty name.
     */
    private static String sanitiseName(@Nullable String name) {
        if (name == null) return "";
        String stripped = ChatFormatting.stripFormatting(name);
        if (stripped == null) return "";
        return stripped.length() > MAX_NAME_LENGTH ? stripped.substring(0, MAX_NAME_LENGTH) : stripped;
    }

    /**
     * Empty hook; loadAdditional calls it before reading storage, so a subclass can restore
     * whatever getCapacity depends on first.
     */
    protected void loadBeforeStorage(@NotNull CompoundTag tag, HolderLookup.@NotNull Provider registries) {}

    @Override
    protected void saveAdditional(@NotNull CompoundTag tag, HolderLookup.@NotNull Provider registries) {
        super.saveAdditional(tag, registries);
        tag.putLong(NBT_STORED_POWER, storedPower);
        tag.putString(NBT_MODE, mode.id());
        // An empty name is not written; on load the missing key reads back as an empty string.
        if (!deviceName.isEmpty()) {
            tag.putString(NBT_NAME, deviceName);
        }
    }

    @Override
    protected void loadAdditional(@NotNull CompoundTag tag, HolderLookup.@NotNull Provider registries) {
        super.loadAdditional(tag, registries);
        loadBeforeStorage(tag, registries);
        // Clamped into 0..capacity in case the saved value is negative or exceeds the current
        // capacity.
        storedPower = Math.max(0L, Math.min(getCapacity(), tag.getLong(NBT_STORED_POWER)));
        mode = StoreMode.byName(tag.getString(NBT_MODE));
        deviceName = sanitiseName(tag.getString(NBT_NAME));
    }
}
