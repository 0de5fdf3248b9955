/*
 * Runs after a structure template is processed and stops its air entries from clearing some trees
 * at the edge of the site. It collects template air positions above the structure's highest solid
 * block in each column where the world currently holds a log, leaf or attachment block. It then
 * drops from the result the entries for logs rooted outside the footprint, leaves connected to
 * such logs, and attachments touching kept blocks or outside tree blocks, so those world blocks
 * are left in place. A per-call Context holds the footprint bounds and caches rooting and leaf
 * answers, and attachments are judged only after logs and leaves have filled the keep set.
 */
package com.sytenia.common.gameplay.worldgen.structure;

import com.sytenia.common.registry.init.HumanStructureTypes;
import com.mojang.serialization.MapCodec;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructurePlaceSettings;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureProcessor;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureProcessorType;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplate;

import org.jetbrains.annotations.NotNull;

/**
 * Removes trees that stand on the mine footprint, but spares local forest trees rooted outside it.
 */
public class MiningCampEdgeTreesProcessor extends StructureProcessor {
    public static final String NAME = "mining_camp_edge_trees";
    /**
     * The processor has no fields, so one shared instance serves every use and the unit codec
     * reads and writes nothing.
     */
    public static final MiningCampEdgeTreesProcessor INSTANCE = new MiningCampEdgeTreesProcessor();
    public static final MapCodec<MiningCampEdgeTreesProcessor> CODEC = MapCodec.unit(() -> INSTANCE);

    /**
     * Limits the log flood fill; a tree bigger than this is judged from the part visited so far.
     */
    private static final int MAX_TRUNK_NODES = 512;
    /**
     * Leaves are queued only while d + 1 is below this, so leaves up to 5 steps away are searched
     * and a log can be found up to 6 steps from the start leaf.
     */
    private static final int MAX_LEAF_DISTANCE = 6;
    private static final int MAX_LEAF_NODES = 256;

    private MiningCampEdgeTreesProcessor() {
    }

    @Override
    public @NotNull List<StructureTemplate.StructureBlockInfo> finalizeProcessing(
            @NotNull ServerLevelAccessor level,
            @NotNull BlockPos offset,
            @NotNull BlockPos pos,
            @NotNull List<StructureTemplate.StructureBlockInfo> originalBlockInfos,
            @NotNull List<StructureTemplate.StructureBlockInfo> processedBlockInfos,
            @NotNull StructurePlaceSettings settings
    ) {
        if (processedBlockInfos.isEmpty()) return processedBlockInfos;

        // The footprint is the x/z rectangle of every entry, air included, while roofs keep only
        // the highest non-air Y per column.
        int minX = Integer.MAX_VALUE;
        int maxX = Integer.MIN_VALUE;
        int minZ = Integer.MAX_VALUE;
        int maxZ = Integer.MIN_VALUE;
        Map<Long, Integer> roofs = new HashMap<>();

        for (StructureTemplate.StructureBlockInfo info : processedBlockInfos) {
            BlockPos p = info.pos();
            minX = Math.min(minX, p.getX());
            maxX = Math.max(maxX, p.getX());
            minZ = Math.min(minZ, p.getZ());
            maxZ = Math.max(maxZ, p.getZ());
            if (!info.state().isAir()) roofs.merge(column(p.getX(), p.getZ()), p.getY(), Math::max);
        }

        Context context = new Context(level, minX, maxX, minZ, maxZ);
        BoundingBox box = settings.getBoundingBox();
        List<BlockPos> candidates = new ArrayList<>();
        for (StructureTemplate.StructureBlockInfo info : processedBlockInfos) {
            BlockPos p = info.pos();
            if (!info.state().isAir()) continue;
            // The placement bounding box may be null, in which case no position is excluded by it.
            if (box != null && !box.isInside(p)) continue;
            Integer roof = roofs.get(column(p.getX(), p.getZ()));
            // Air at or below the column's highest solid entry stays cleared; for example, with
            // solid at y=70, air at 68 is skipped and air at 72 is a candidate. Columns with only
            // air have no roof, so all their air is considered.
            if (roof != null && p.getY() <= roof) continue;

            BlockState world = context.read(p);
            // A null read means the chunk is not loaded or the position is outside the build
            // height, and such positions are never candidates.
            if (world != null && (isLog(world) || isLeaves(world) || isAttachment(world))) {
                candidates.add(p);
            }
        }
        if (candidates.isEmpty()) return processedBlockInfos;

        Set<BlockPos> keep = new HashSet<>();
        for (BlockPos p : candidates) {
            BlockState world = context.read(p);
            if (world == null) continue;
            // Logs and leaves are decided first, because the attachment pass below needs to see
            // which of them are kept.
            if ((isLog(world) ? context.isRootedOutside(p)
                    : isLeaves(world) && context.isLeafOfOutsideTree(p))) {
                keep.add(p);
            }
        }
        for (BlockPos p : candidates) {
            BlockState world = context.read(p);
            // Attachments added here join keep at once, so a later attachment in the list can rely
            // on an earlier one, but not the reverse.
            if (world != null && isAttachment(world) && context.isAttachedToKeptTree(p, keep)) {
                keep.add(p);
            }
        }
        // With nothing to keep, the original list is returned unchanged.
        if (keep.isEmpty()) return processedBlockInfos;

        List<StructureTemplate.StructureBlockInfo> result = new ArrayList<>(processedBlockInfos.size());
        for (StructureTemplate.StructureBlockInfo info : processedBlockInfos) {
            // A kept position loses its template entry, so nothing is placed there and the world
            // block remains.
            if (!keep.contains(info.pos())) result.add(info);
        }
        return result;
    }

    @Override
    protected @NotNull StructureProcessorType<?> getType() {
        return HumanStructureTypes.MINING_CAMP_EDGE_TREES.get();
    }

    private static long column(int x, int z) {
        // Packs x into the high 32 bits and z into the low 32 bits. The mask stops a negative z
        // from filling the high bits; for example, x=1 and z=-1 give 0x00000001FFFFFFFF.
        return ((long) x << 32) | ((long) z & 0xffffffffL);
    }

    static boolean isLog(BlockState state) {
        // Mangrove roots are treated as logs, so they join trunk searches and can root a tree.
        return state.is(BlockTags.LOGS) || state.is(Blocks.MANGROVE_ROOTS);
    }

    static boolean isLeaves(BlockState state) {
        return state.is(BlockTags.LEAVES);
    }

    static boolean isAttachment(BlockState state) {
        return state.is(Blocks.VINE) || state.is(Blocks.COCOA) || state.is(Blocks.MANGROVE_PROPAGULE);
    }

    /**
     * Lives for a single finalizeProcessing call, so its caches never outlast one placement.
     */
    private static final class Context {
        private final ServerLevelAccessor level;
        private final int minX;
        private final int maxX;
        private final int minZ;
        private final int maxZ;
        private final Map<BlockPos, Boolean> logRooting = new HashMap<>();
        private final Map<BlockPos, Boolean> leafOwnership = new HashMap<>();

        private Context(ServerLevelAccessor level, int minX, int maxX, int minZ, int maxZ) {
            this.level = level;
            this.minX = minX;
            this.maxX = maxX;
            this.minZ = minZ;
            this.maxZ = maxZ;
        }

        private boolean insideFootprint(BlockPos p) {
            // Only x and z are compared, so any height inside the rectangle counts as inside.
            return p.getX() >= minX && p.getX() <= maxX && p.getZ() >= minZ && p.getZ() <= maxZ;
        }

        private BlockState read(BlockPos p) {
            // Chunk coordinates come from shifting the block coordinates right by 4.
            if (level.isOutsideBuildHeight(p) || !level.hasChunk(p.getX() >> 4, p.getZ() >> 4)) return null;
            return level.getBlockState(p);
        }

        private boolean isLogAt(BlockPos p) {
            BlockState state = read(p);
            return state != null && MiningCampEdgeTreesProcessor.isLog(state);
        }

        /**
         * Flood-fills logs through all 26 neighbours to find the connected trunk and branches,
         * then stores the answer for every visited log so other candidates from the same tree
         * reuse it.
         */
        boolean isRootedOutside(BlockPos start) {
            Boolean cached = logRooting.get(start);
            if (cached != null) return cached;

            Set<BlockPos> visited = new HashSet<>();
            ArrayDeque<BlockPos> queue = new ArrayDeque<>();
            visited.add(start);
            queue.add(start);

            int lowestY = start.getY();
            boolean anyOutside = !insideFootprint(start);
            while (!queue.isEmpty() && visited.size() < MAX_TRUNK_NODES) {
                BlockPos p = queue.poll();
                for (int dx = -1; dx <= 1; dx++) {
                    for (int dy = -1; dy <= 1; dy++) {
                        for (int dz = -1; dz <= 1; dz++) {
                            if (dx == 0 && dy == 0 && dz == 0) continue;
                            BlockPos n = p.offset(dx, dy, dz);
                            if (visited.contains(n) || !isLogAt(n)) continue;
                            visited.add(n);
                            queue.add(n);
                            lowestY = Math.min(lowestY, n.getY());
                            anyOutside |= !insideFootprint(n);
                        }
                    }
                }
            }

            // A fully explored tree is judged by its lowest logs; a truncated search by any log outside
            boolean outside = false;
            // The queue only empties when the whole tree was explored; the tree is then outside
            // when any of its lowest logs lies outside the footprint, so branches overhanging the
            // edge do not save a tree growing on the site.
            if (queue.isEmpty()) {
                for (BlockPos p : visited) {
                    if (p.getY() == lowestY && !insideFootprint(p)) {
                        outside = true;
                        break;
                    }
                }
            } else {
                outside = anyOutside;
            }
            for (BlockPos p : visited) logRooting.put(p, outside);
            return outside;
        }

        /**
         * Searches face-adjacent leaves outward from the start and returns true at the first
         * neighbouring log that isRootedOutside accepts. Logs that fail that test get a distance
         * entry so they are not checked twice, but the search does not continue through them. Only
         * the start position's answer is cached.
         */
        boolean isLeafOfOutsideTree(BlockPos start) {
            Boolean cached = leafOwnership.get(start);
            if (cached != null) return cached;

            Map<BlockPos, Integer> distance = new HashMap<>();
            ArrayDeque<BlockPos> queue = new ArrayDeque<>();
            distance.put(start, 0);
            queue.add(start);
            boolean owned = false;

            while (!queue.isEmpty() && distance.size() < MAX_LEAF_NODES) {
                BlockPos p = queue.poll();
                Integer d = distance.get(p);
                for (Direction direction : Direction.values()) {
                    BlockPos n = p.relative(direction);
                    if (distance.containsKey(n)) continue;
                    BlockState state = read(n);
                    if (state == null) continue;
                    if (MiningCampEdgeTreesProcessor.isLog(state)) {
                        if (isRootedOutside(n)) {
                            owned = true;
                            leafOwnership.put(start, true);
                            return true;
                        }
                        distance.put(n, d + 1);
                    } else if (MiningCampEdgeTreesProcessor.isLeaves(state) && d + 1 < MAX_LEAF_DISTANCE) {
                        distance.put(n, d + 1);
                        queue.add(n);
                    }
                }
            }
            leafOwnership.put(start, owned);
            return owned;
        }

        /**
         * True when any face neighbour is already kept, or is a log or leaf outside the footprint.
         * Tree blocks inside the footprint that were not kept are skipped, so they never save an
         * attachment.
         */
        boolean isAttachedToKeptTree(BlockPos p, Set<BlockPos> keep) {
            for (Direction direction : Direction.values()) {
                BlockPos n = p.relative(direction);
                if (keep.contains(n)) return true;
                if (insideFootprint(n)) continue;
                BlockState state = read(n);
                if (state != null && (MiningCampEdgeTreesProcessor.isLog(state) || MiningCampEdgeTreesProcessor.isLeaves(state))) {
                    return true;
                }
            }
            return false;
        }
    }
}
