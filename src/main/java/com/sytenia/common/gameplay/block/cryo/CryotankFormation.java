package com.sytenia.common.gameplay.block.cryo;

import com.sytenia.Human;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

/**
 * Detection and (re)forming of cryotank clusters.
 *
 * <p>{@link #reform} walks the whole connected cluster and rewrites every
 * block's state and shape. A cluster forms one tank when it fills a box with
 * a square footprint and no edge above {@link #MAX_SIZE}; otherwise every
 * block stands alone.</p>
 */
public final class CryotankFormation {

    /** Maximum edge of a single box cluster, in blocks. */
    public static final int MAX_SIZE = 15;

    /**
     * Hard cap on how many blocks a single {@link #walk} collects — one more
     * than a full {@link #MAX_SIZE}³ box, so a walk that hits it never counts
     * as a box.
     */
    private static final int MAX_WALK = 3376;

    private CryotankFormation() {}

    /** Re-walks the whole connected cluster containing {@code start} and rewrites every block's state. */
    public static void reform(ServerLevel level, BlockPos start) {
        if (!(level.getBlockState(start).getBlock() instanceof CryotankBlock)) return;
        List<BlockPos> cluster = walk(level, start);
        record Held(BlockPos oldMaster, CompoundTag tag, float scale, float width, float height, int thaw,
                    @Nullable CompoundTag card, int priority, boolean deactivated) {}
        ArrayList<Held> held = new ArrayList<>();
        // Specimens are lifted out before any shape changes: setSpecimen(null) unlights and
        // defrosts using the old master and size, which setShape below overwrites.
        for (BlockPos pos : cluster) {
            if (level.getBlockEntity(pos) instanceof CryotankBlockEntity be && be.isMaster() && be.hasSpecimen()) {
                held.add(new Held(pos, be.getSpecimen(), be.getScale(), be.specimenWidth(), be.specimenHeight(),
                        be.getThawTicks(), be.getCard(), be.getPriority(), be.isDeactivated()));
                be.setSpecimen(null, 1f, 0f, 0f);
            }
        }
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
        int sx = maxX - minX + 1, sy = maxY - minY + 1, sz = maxZ - minZ + 1;
        // Forms one box only when the footprint is square, both edges are at most 15, and the
        // block count fills the bounding box. Example: 12 blocks spanning 2×3×2 form a box; an L
        // of 3 blocks spanning 2×1×2 (4) does not.
        boolean isBox = cluster.size() < MAX_WALK && sx == sz && sx <= MAX_SIZE && sy <= MAX_SIZE
                && (long) sx * sy * sz == cluster.size();
        // The minimum corner is the master, matching the +x/+y/+z walks in the block entity and
        // hasStaleMaster.
        BlockPos boxMaster = new BlockPos(minX, minY, minZ);
        for (BlockPos pos : cluster) {
            BlockState current = level.getBlockState(pos);
            if (current.getBlock() instanceof CryotankBlock block) {
                BlockState desired = isBox
                        ? block.shapeState(true, pos.getX() - minX, pos.getY() - minY, pos.getZ() - minZ, sx, sy, sz)
                        : block.shapeState(false, 0, 0, 0, 1, 1, 1);
                // Block states are shared instances, so comparing them by identity is enough.
                if (desired != current) level.setBlock(pos, desired, Block.UPDATE_CLIENTS);
            }
            if (level.getBlockEntity(pos) instanceof CryotankBlockEntity be) {
                // Outside a box every cell becomes its own 1×1×1 master.
                boolean dirty = isBox ? be.setShape(boxMaster, sx, sy, sz) : be.setShape(pos, 1, 1, 1);
                if (dirty) be.markUpdated();
            }
        }
        // A box carries each specimen to its master; single blocks keep theirs
        // in place. Whatever doesn't fit is released into the world, and
        // failing that, stashed in any empty master.
        for (Held specimen : held) {
            // In a box all specimens target the one master. Only the first fits; the rest find it
            // occupied and are released or stashed.
            BlockPos spot = isBox ? boxMaster : specimen.oldMaster();
            boolean placed = false;
            if (level.getBlockEntity(spot) instanceof CryotankBlockEntity be && !be.hasSpecimen()) {
                float[] actual = CryoSpecimens.frozenSize(specimen.tag(), specimen.width(), specimen.height());
                ResourceLocation type = ResourceLocation.tryParse(specimen.tag().getString("id"));
                // A fit at or below zero means the specimen doesn't fit this tank.
                float fit = type == null
                        ? CryoSpecimens.fitScale(be, actual[0], actual[1])
                        : CryoSpecimens.fitScale(be, type, actual[0], actual[1]);
                if (fit > 0f) {
                    be.setSpecimen(specimen.tag(), fit, specimen.width(), specimen.height());
                    // Thaw, deactivation and card are restored after setSpecimen, which resets
                    // them; priority goes through setPriority's clamp.
                    be.setThawTicks(specimen.thaw());
                    be.setCard(specimen.card());
                    be.setPriority(specimen.priority());
                    be.setDeactivated(specimen.deactivated());
                    placed = true;
                }
            }
            if (!placed && !CryoSpecimens.releaseNear(level, specimen.tag(), specimen.oldMaster(),
                    1, 1, 1, specimen.width(), specimen.height(), true)) {
                stash(level, cluster, specimen.tag(), specimen.width(), specimen.height());
            }
        }
    }

    /**
     * Puts {@code tag} into the first specimen-less master in {@code where}.
     * When no master can take it, the specimen is logged as lost and
     * {@code false} is returned.
     */
    static boolean stash(ServerLevel level, List<BlockPos> where, CompoundTag tag, float width, float height) {
        // A stashed specimen starts over: scale 1, thaw 0, default card and settings.
        for (BlockPos pos : where) {
            if (level.getBlockEntity(pos) instanceof CryotankBlockEntity be && be.isMaster() && !be.hasSpecimen()) {
                be.setSpecimen(tag, 1f, width, height);
                return true;
            }
        }
        Human.LOGGER.error("[Cryo] A specimen could not be placed, released or stashed and was lost: {}", tag.getString("id"));
        return false;
    }

    /**
     * Any specimen-holding member flagged
     * {@link CryotankBlockEntity#hasStaleMaster} forgets its placement first,
     * then the cluster re-forms as usual.
     */
    public static void repairStale(ServerLevel level, BlockPos start) {
        if (!(level.getBlockState(start).getBlock() instanceof CryotankBlock)) return;
        // Forgetting the stale master makes the cell a master again, so reform lifts its specimen
        // instead of leaving it in a non-master cell that never ticks.
        for (BlockPos pos : walk(level, start)) {
            if (level.getBlockEntity(pos) instanceof CryotankBlockEntity be
                    && be.hasStaleMaster() && be.hasSpecimen()) {
                be.forgetStaleMaster();
            }
        }
        reform(level, start);
    }

    /** Reforms every cluster touching {@code pos}'s six neighbours, each once. */
    public static void reformAround(ServerLevel level, BlockPos pos) {
        // Several neighbours can belong to one cluster, so each cluster is reformed once. A
        // removed block can split a cluster into up to six.
        Set<BlockPos> visited = new HashSet<>();
        for (Direction dir : Direction.values()) {
            BlockPos neighbor = pos.relative(dir);
            if (visited.contains(neighbor)) continue;
            if (!(level.getBlockState(neighbor).getBlock() instanceof CryotankBlock)) continue;
            visited.addAll(walk(level, neighbor));
            reform(level, neighbor);
        }
    }

    private static List<BlockPos> walk(ServerLevel level, BlockPos start) {
        Set<BlockPos> visited = new HashSet<>();
        List<BlockPos> out = new ArrayList<>();
        ArrayDeque<BlockPos> queue = new ArrayDeque<>();
        // The start is taken as given; its own block is checked by the callers.
        visited.add(start.immutable());
        queue.add(start.immutable());
        // Stops at MAX_WALK collected blocks even with the queue not empty; reform then treats the
        // result as no box.
        while (!queue.isEmpty() && out.size() < MAX_WALK) {
            BlockPos pos = queue.poll();
            out.add(pos);
            for (Direction dir : Direction.values()) {
                BlockPos next = pos.relative(dir);
                // Non-tank positions are marked visited too, so each position's block state is
                // read at most once.
                if (visited.add(next) && level.getBlockState(next).getBlock() instanceof CryotankBlock) {
                    queue.add(next);
                }
            }
        }
        return out;
    }
}
