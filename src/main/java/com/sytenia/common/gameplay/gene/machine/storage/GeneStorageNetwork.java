package com.sytenia.common.gameplay.gene.machine.storage;

import com.sytenia.common.gameplay.power.PowerSystem;
import com.sytenia.common.gameplay.power.grid.PowerGrid;
import com.sytenia.common.gameplay.power.grid.PowerGridManager;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;

/** Every gene storage in a dimension, keyed by position. Storages join and leave the set themselves; the power state
 *  is queried from {@link PowerSystem} on each lookup, so every query is filtered to the asker's grid. Stale entries
 *  (removed block entities or ones from another level) are pruned in {@link #onGrid}. Server-side only; not
 *  persisted. */
public final class GeneStorageNetwork {

    /** Implemented by {@link GeneStorageBlockEntity}; the interface keeps this class block-entity-free. */
    public interface Member {
        BlockPos storagePos();
        BlockPos gridPos();
        boolean isIsolated();
        /** 1-based fill order on the grid. */
        int fillOrder();
        GeneStorageInventory rack();
        void rackChanged();
    }

    /**
     * Shared by every level of the server, which is why the access methods are synchronized. Not
     * persisted: storages must rejoin themselves.
     */
    private static final Map<ResourceKey<Level>, Map<BlockPos, Member>> MEMBERS = new HashMap<>();

    private GeneStorageNetwork() {}

    public static synchronized void join(Level level, Member member) {
        // Client-side block entities are never tracked.
        if (level.isClientSide()) return;
        MEMBERS.computeIfAbsent(level.dimension(), dimension -> new HashMap<>())
                .put(member.storagePos().immutable(), member);
    }

    public static synchronized void leave(Level level, BlockPos storagePos) {
        if (level.isClientSide()) return;
        Map<BlockPos, Member> members = MEMBERS.get(level.dimension());
        // The position must equal the one the storage joined with.
        if (members != null) members.remove(storagePos);
    }

    /** A fill order for a newly placed storage: one past the highest order its grid already uses, isolated storages
     *  included. Orders are 1-based. */
    public static synchronized int nextFillOrder(Level level, BlockPos core, BlockPos gridPos) {
        int highest = 0;
        for (Member member : onGrid(level, core, gridPos, true)) {
            highest = Math.max(highest, member.fillOrder());
        }
        // An empty or off-grid grid gives highest 0, so the result is 1. Orders 1, 2 and 5 give 6.
        return Math.max(highest + 1, 1);
    }

    /** The grid's connected storages, nearest first — isolated racks excluded. */
    public static synchronized List<Member> storagesFor(Level level, BlockPos core, BlockPos gridPos) {
        return onGrid(level, core, gridPos, false);
    }

    /** All storages on the grid, nearest first, including isolated ones. */
    public static synchronized List<Member> allOnGrid(Level level, BlockPos core, BlockPos gridPos) {
        return onGrid(level, core, gridPos, true);
    }

    /** This dimension's storages filtered to the grid at {@code gridPos}, sorted nearest {@code core} first, then by
     *  fill order. Stale members are pruned here; when {@code includeIsolated} is false isolated racks are skipped. */
    private static List<Member> onGrid(Level level, BlockPos core, BlockPos gridPos, boolean includeIsolated) {
        Map<BlockPos, Member> members = MEMBERS.get(level.dimension());
        List<Member> onGrid = new ArrayList<>();
        // Returns empty when no storage has joined in this dimension, or on a client level.
        if (members == null || !(level instanceof ServerLevel serverLevel)) return onGrid;
        PowerGridManager power = PowerSystem.get(serverLevel);
        PowerGrid grid = power.gridAt(gridPos);
        // An off-grid asker gets an empty list, and pruning is skipped in that case.
        if (grid == null) return onGrid;
        // Only block-entity members are ever pruned; other Member implementations stay until they
        // call leave.
        members.values().removeIf(member -> member instanceof BlockEntity be
                && (be.isRemoved() || be.getLevel() != level));
        for (Member member : members.values()) {
            if (!includeIsolated && member.isIsolated()) continue;
            // Compares grid instances, so a storage counts only if it sits on the very same grid
            // object.
            if (power.gridAt(member.gridPos()) != grid) continue;
            onGrid.add(member);
        }
        onGrid.sort(Comparator
                .comparingDouble((Member member) -> member.storagePos().distSqr(core))
                .thenComparingInt(Member::fillOrder));
        return onGrid;
    }

    /** Inserts into the grid's connected storages in order; returns whatever didn't fit anywhere. */
    public static ItemStack store(Level level, BlockPos core, BlockPos gridPos, ItemStack stack) {
        // Works on a copy, so the caller's stack is never changed here.
        ItemStack remaining = stack.copy();
        for (Member member : storagesFor(level, core, gridPos)) {
            if (remaining.isEmpty()) break;
            int before = remaining.getCount();
            remaining = member.rack().insert(remaining);
            // Only racks that actually took something are marked changed.
            if (remaining.getCount() != before) member.rackChanged();
        }
        return remaining;
    }

    /** Whether any connected storage on the grid has room for {@code stack}. */
    public static boolean hasRoomFor(Level level, BlockPos core, BlockPos gridPos, ItemStack stack) {
        for (Member member : storagesFor(level, core, gridPos)) {
            // True even if the stack would only partly fit.
            if (member.rack().hasRoomFor(stack)) return true;
        }
        return false;
    }

    /**
     * Isolated racks are excluded, since this goes through storagesFor.
     */
    public static int totalTubes(Level level, BlockPos core, BlockPos gridPos) {
        int total = 0;
        for (Member member : storagesFor(level, core, gridPos)) {
            total += member.rack().tubeCount();
        }
        return total;
    }
}
