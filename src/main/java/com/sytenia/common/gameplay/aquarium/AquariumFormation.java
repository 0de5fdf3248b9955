package com.sytenia.common.gameplay.aquarium;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.Containers;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Keeps a connected run of aquarium blocks in shape. A run that fills a box within the caps becomes
 * one aquarium whose master is its lowest corner; any other run falls apart into single tanks.
 * Exhibits are gathered into the settled masters, and what does not fit drops on the floor.
 */
public final class AquariumFormation {

    /**
     * The box caps, in blocks: the longer horizontal side, the shorter horizontal side, the height.
     */
    public static final int MAX_LONG = 7;
    public static final int MAX_SHORT = 5;
    public static final int MAX_HEIGHT = 5;

    /**
     * Most blocks walked per run: one more than the biggest box (7 * 5 * 5), so a run this big
     * never forms a box.
     */
    private static final int MAX_WALK = 176;

    private AquariumFormation() {
    }

    /**
     * Reform the whole connected run containing {@code start}. Blocks and block entities are updated
     * only where their shape actually changes.
     */
    public static void reform(ServerLevel level, BlockPos start) {
        // Reforming from anything other than a tank block does nothing.
        if (!(level.getBlockState(start).getBlock() instanceof AquariumTankBlock)) return;

        List<BlockPos> cluster = walk(level, start);

        // Take every exhibit out of the masters first; they are put back once the shape is settled.
        record Held(BlockPos oldMaster, List<ItemStack> items) {
        }
        List<Held> held = new ArrayList<>();
        // A run that stays apart keeps each block's own facing; a box takes its master's facing
        // below.
        Direction facing = level.getBlockState(start).getValue(AquariumTankBlock.FACING);
        for (BlockPos pos : cluster) {
            if (level.getBlockEntity(pos) instanceof AquariumTankBlockEntity tank && tank.isMaster()) {
                List<ItemStack> items = tank.takeAll();
                // Masters with nothing in them are not recorded.
                if (!items.isEmpty()) held.add(new Held(pos, items));
            }
        }

        // Bounding box of the run.
        int minX = Integer.MAX_VALUE, minY = Integer.MAX_VALUE, minZ = Integer.MAX_VALUE;
        int maxX = Integer.MIN_VALUE, maxY = Integer.MIN_VALUE, maxZ = Integer.MIN_VALUE;
        for (BlockPos pos : cluster) {
            minX = Math.min(minX, pos.getX());
            minY = Math.min(minY, pos.getY());
            minZ = Math.min(minZ, pos.getZ());
            maxX = Math.max(maxX, pos.getX());
            maxY = Math.max(maxY, pos.getY());
            maxZ = Math.max(maxZ, pos.getZ());
        }
        // A run spanning x 0..6, y 0..2 and z 0..4 gives sx 7, sy 3, sz 5 and needs all 105 cells.
        int sx = maxX - minX + 1, sy = maxY - minY + 1, sz = maxZ - minZ + 1;
        // A box: within the caps, and every cell of the bounding box is part of the run.
        boolean box = cluster.size() < MAX_WALK
                && Math.max(sx, sz) <= MAX_LONG && Math.min(sx, sz) <= MAX_SHORT && sy <= MAX_HEIGHT
                && (long) sx * sy * sz == cluster.size();
        BlockPos boxMaster = new BlockPos(minX, minY, minZ);

        // Every block of a box uses the master's facing so the whole tank agrees.
        if (box && level.getBlockState(boxMaster).getBlock() instanceof AquariumTankBlock) {
            facing = level.getBlockState(boxMaster).getValue(AquariumTankBlock.FACING);
        }
        for (BlockPos pos : cluster) {
            BlockState state = level.getBlockState(pos);
            if (state.getBlock() instanceof AquariumTankBlock block) {
                BlockState look = box
                        ? block.shapeState(true, facing, pos.getX() - minX, pos.getY() - minY, pos.getZ() - minZ, sx, sy, sz)
                        : block.shapeState(false, state.getValue(AquariumTankBlock.FACING), 0, 0, 0, 1, 1, 1);
                // Block states are shared instances, so != means a different shape. Only clients
                // are updated; no neighbour updates are sent.
                if (look != state) level.setBlock(pos, look, Block.UPDATE_CLIENTS);
            }
            if (level.getBlockEntity(pos) instanceof AquariumTankBlockEntity tank) {
                boolean changed = box
                        ? tank.setShape(boxMaster, sx, sy, sz)
                        : tank.setShape(pos, 1, 1, 1);
                if (changed) tank.markUpdated();
            }
        }

        // Gather the exhibits into the settled master; what does not fit back falls out on the floor.
        for (Held h : held) {
            List<ItemStack> rest = h.items();
            // Outside a box, items go back to their old master, now a single tank of its own.
            BlockPos target = box ? boxMaster : h.oldMaster();
            if (level.getBlockEntity(target) instanceof AquariumTankBlockEntity tank) {
                rest = tank.putBack(rest);
            }
            // Leftovers drop at the old master's position, even when they were meant for the box
            // master.
            drop(level, h.oldMaster(), rest);
        }
    }

    /**
     * Reform every run beside {@code pos} and put {@code held} back into the master of the first
     * one; whatever is left over drops at {@code pos}.
     */
    public static void reformAround(ServerLevel level, BlockPos pos, List<ItemStack> held) {
        Set<BlockPos> done = new HashSet<>();
        AquariumTankBlockEntity home = null;
        for (Direction direction : Direction.values()) {
            BlockPos neighbour = pos.relative(direction);
            if (!done.contains(neighbour) && level.getBlockState(neighbour).getBlock() instanceof AquariumTankBlock) {
                // A run that touches pos on several sides is reformed only once.
                done.addAll(walk(level, neighbour)); // each run is reformed once
                reform(level, neighbour);
                if (home == null && level.getBlockEntity(neighbour) instanceof AquariumTankBlockEntity tank) {
                    // Taken after the reform, so this is the run's settled master.
                    home = tank.master();
                }
            }
        }
        // With no tank beside pos, everything drops there.
        List<ItemStack> rest = home != null ? home.putBack(held) : held;
        drop(level, pos, rest);
    }

    private static void drop(ServerLevel level, BlockPos pos, List<ItemStack> items) {
        for (ItemStack item : items) {
            if (!item.isEmpty()) {
                Containers.dropItemStack(level, pos.getX() + 0.5,
                        pos.getY() + 0.5, pos.getZ() + 0.5, item);
            }
        }
    }

    private static List<BlockPos> walk(ServerLevel level, BlockPos start) {
        Set<BlockPos> seen = new HashSet<>();
        List<BlockPos> order = new ArrayList<>();
        ArrayDeque<BlockPos> queue = new ArrayDeque<>();
        // Made immutable because positions are kept in the set and list after the caller's
        // position may change.
        seen.add(start.immutable());
        queue.add(start.immutable());
        while (!queue.isEmpty() && order.size() < MAX_WALK) {
            BlockPos pos = queue.poll();
            order.add(pos);
            for (Direction direction : Direction.values()) {
                BlockPos next = pos.relative(direction);
                // Positions that are not tanks are also marked seen, so each position is read at
                // most once.
                if (seen.add(next) && level.getBlockState(next).getBlock() instanceof AquariumTankBlock) {
                    queue.add(next);
                }
            }
        }
        return order;
    }
}
