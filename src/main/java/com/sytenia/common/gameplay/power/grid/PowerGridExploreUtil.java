package com.sytenia.common.gameplay.power.grid;

import com.sytenia.common.gameplay.block.entity.power.PowerNodeBlockEntity;
import com.sytenia.common.gameplay.power.PowerFaces;
import com.sytenia.common.gameplay.power.PowerNode;
import com.sytenia.common.gameplay.power.PowerParts;
import com.sytenia.common.registry.init.HumanBlocks;
import com.just.core.traversal.BFS;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Consumer;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

public class PowerGridExploreUtil {
    private static final Direction[] VALUES = Direction.values();

    public static Set<BlockPos> discover(Level blockGetter, BlockPos start) {
        Set<BlockPos> values = new HashSet<>();
        BFS.traverse(start, p -> neighbours(blockGetter, p), values::add);
        return values;
    }

    private static List<BlockPos> neighbours(Level blockGetter, BlockPos p) {
        List<BlockPos> result = new ArrayList<>(6);
        for (Direction d : VALUES) {
            if (portsOpen(blockGetter, p, d)) {
                BlockPos neighbour = p.relative(d);
                if (isConnectable(blockGetter, neighbour)) {
                    result.add(neighbour);
                } else {
                    // A non-node obstacle such as a casing part blocks the port, but power still flows THROUGH
                    // its hole to whatever sits behind it.
                    BlockPos core = PowerParts.coreThrough(blockGetter, neighbour, d.getOpposite());
                    // A core found through a part is added without the isConnectable check.
                    if (core != null) result.add(core);
                }
            }
        }
        // Cable-to-cable continuity is also declared by the cable itself, not only implied by adjacency.
        PowerParts.cableLinks(blockGetter, p, link -> {
            // Links are not checked with portsOpen; unloaded links are ignored here and collected
            // by frontierOf instead.
            if (isConnectable(blockGetter, link)) result.add(link);
        }, ignored -> {});
        return result;
    }

    /** Reports every power core reachable through a part at {@code pos}'s faces to {@code sink}. */
    public static void coresThroughParts(Level level, BlockPos pos, Consumer<BlockPos> sink) {
        for (Direction d : VALUES) {
            BlockPos core = PowerParts.coreThrough(level, pos.relative(d), d.getOpposite());
            if (core != null) sink.accept(core);
        }
    }

    /**
     * The unloaded positions touching {@code component}: a network's boundary into ground not currently loaded.
     */
    public static Set<BlockPos> frontierOf(Level level, Set<BlockPos> component) {
        Set<BlockPos> frontier = new HashSet<>();
        for (BlockPos pos : component) {
            for (Direction d : Direction.values()) {
                BlockPos beyond = pos.relative(d);
                // Kept immutable so a set key cannot change after insertion.
                if (!level.isLoaded(beyond) && !component.contains(beyond)) frontier.add(beyond.immutable());
            }
            // An unloaded link is frontier exactly like an unloaded side: if it later loads, it must be able to
            // splice this network in.
            if (level.isLoaded(pos)) {
                PowerParts.cableLinks(level, pos, link -> {}, frontier::add);
            }
        }
        return frontier;
    }

    /**
     * Whether power may cross face {@code d} of {@code from}. Two {@link PowerNodeBlockEntity}s that both agree
     * to join always connect; otherwise both sides' {@link PowerFaces} must allow the face, and an unloaded
     * side blocks.
     */
    public static boolean portsOpen(Level level, BlockPos from, Direction d) {
        if (!level.isLoaded(from)) return false;
        BlockPos to = from.relative(d);
        // Mutual agreement is checked before the faces, so it overrides a closed face on either
        // side.
        if (level.isLoaded(to)
                && level.getBlockEntity(from) instanceof PowerNodeBlockEntity a
                && level.getBlockEntity(to) instanceof PowerNodeBlockEntity b
                && a.joinsNeighbour(d, b) && b.joinsNeighbour(d.getOpposite(), a)) {
            return true;
        }
        if (level.getBlockEntity(from) instanceof PowerFaces pp && !pp.isFaceConnectable(d)) return false;
        if (!level.isLoaded(to)) return false;
        // A block entity without PowerFaces counts as open on every face.
        return !(level.getBlockEntity(to) instanceof PowerFaces pr) || pr.isFaceConnectable(d.getOpposite());
    }

    public static boolean isConnectable(Level blockGetter, BlockPos blockPos) {
        // Gate on load state first so reading the block never loads a chunk.
        if (!blockGetter.isLoaded(blockPos)) return false;
        BlockState toState = blockGetter.getBlockState(blockPos);
        Block toBlock = toState.getBlock();

        // A cable connects by its block alone; no block entity is required.
        if (toBlock == HumanBlocks.CABLE.get()) return true;

        // Any other block connects only if its block entity is a power node.
        return blockGetter.getBlockEntity(blockPos) instanceof PowerNode;
    }
}
