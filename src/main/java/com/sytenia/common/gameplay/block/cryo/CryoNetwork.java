package com.sytenia.common.gameplay.block.cryo;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

/**
 * Resolves cryo plumbing: an on-demand, bounded walk over connected conduit blocks between
 * controllers and tanks.
 */
public final class CryoNetwork {

    /** Walk cap: the walk stops expanding once more conduit blocks than this have been seen. */
    private static final int MAX_CONDUITS = 4096;

    private CryoNetwork() {}

    /**
     * The {@link CryotankBlockEntity masters} the controller's conduits run to, each named once.
     * Adjacency is scanned from every conduit block the walk touches, so a tank connects through
     * any face that accepts a conduit.
     */
    public static List<BlockPos> tanksFrom(Level level, BlockPos controllerPos) {
        // A multi-block tank reached through several conduit faces resolves to one master, so a
        // set is used to name each master once, in the order first found.
        LinkedHashSet<BlockPos> masters = new LinkedHashSet<>();
        BlockState state = level.getBlockState(controllerPos);
        // With no controller block at this position, the result is an empty list, not null.
        if (!(state.getBlock() instanceof CryotubeControllerBlock controller)) {
            return new ArrayList<>();
        }
        List<BlockPos> seeds = new ArrayList<>();
        for (Direction face : Direction.values()) {
            if (controller.acceptsCryoConduit(state, face)) {
                // These are the cells touching each accepting face. The walk drops any that are
                // not loaded conduits.
                seeds.add(controllerPos.relative(face));
            }
        }

        walk(level, seeds, (conduitPos, face, neighborPos) -> {
            BlockState neighborState = level.getBlockState(neighborPos);
            // The face is this conduit's side, so the tank side it touches is the opposite face.
            if (neighborState.getBlock() instanceof CryotankBlock tank
                    && tank.acceptsCryoConduit(neighborState, face.getOpposite())
                    && level.getBlockEntity(neighborPos) instanceof CryotankBlockEntity tankEntity) {
                masters.add(tankEntity.getMasterPos());
            }
            // Never ends the walk early, so every tank in reach is collected.
            return false;
        });
        return new ArrayList<>(masters);
    }

    /**
     * The controller connected to a tank through conduits, or {@code null} if none is in reach.
     * Symmetric with {@link #tanksFrom}. Seeds are the cells just above and just below the tank's
     * full footprint, because a wide tank connects through any conduit touching its top or bottom.
     */
    @Nullable
    public static CryotubeControllerBlockEntity controllerFor(Level level, CryotankBlockEntity master) {
        BlockPos min = master.getBlockPos();
        List<BlockPos> seeds = new ArrayList<>();
        for (int x = 0; x < master.sizeX(); x++) {
            for (int z = 0; z < master.sizeZ(); z++) {
                // The first layer above the tank's top. For example, a 2x3x2 tank based at y=10
                // seeds y=13 on top and y=9 below, giving 8 seeds in all.
                seeds.add(min.offset(x, master.sizeY(), z)); // the whole top face
                seeds.add(min.offset(x, -1, z)); // ...and the whole bottom face
            }
        }

        // A one-slot array lets the lambda hand back its result, since a captured local must be
        // effectively final.
        CryotubeControllerBlockEntity[] found = new CryotubeControllerBlockEntity[1];
        walk(level, seeds, (conduitPos, face, neighborPos) -> {
            BlockState neighborState = level.getBlockState(neighborPos);
            if (neighborState.getBlock() instanceof CryotubeControllerBlock controller
                    && controller.acceptsCryoConduit(neighborState, face.getOpposite())
                    && level.getBlockEntity(neighborPos) instanceof CryotubeControllerBlockEntity controllerEntity) {
                found[0] = controllerEntity;
                // The first controller reached ends the walk. With several in reach, breadth-first
                // order decides which one is returned.
                return true;
            }
            return false;
        });
        return found[0];
    }

    /**
     * One bounded breadth-first walk over connected conduit blocks, starting from the seeds that
     * are loaded conduits. Every loaded non-conduit neighbour of a visited conduit is handed to
     * the visitor; the walk returns as soon as the visitor does.
     */
    private static void walk(Level level, List<BlockPos> seeds, Visitor visitor) {
        Set<BlockPos> seen = new HashSet<>();
        ArrayDeque<BlockPos> queue = new ArrayDeque<>();
        for (BlockPos seed : seeds) {
            if (level.isLoaded(seed)
                    && level.getBlockState(seed).getBlock() instanceof CryoConduitBlock
                    && seen.add(seed)) {
                queue.add(seed);
            }
        }

        // The cap is checked only before each dequeue, and seeds count toward it. So the seen set
        // can overrun by the few neighbours added in the last expansion, and queued conduits may
        // be left unexpanded.
        while (!queue.isEmpty() && seen.size() <= MAX_CONDUITS) {
            BlockPos pos = queue.poll();
            for (Direction face : Direction.values()) {
                BlockPos next = pos.relative(face);
                // An unloaded cell is neither walked nor visited, so a network crossing unloaded
                // chunks is cut at that point.
                if (!level.isLoaded(next)) {
                    continue;
                }
                if (level.getBlockState(next).getBlock() instanceof CryoConduitBlock) {
                    if (seen.add(next)) {
                        queue.add(next);
                    }
                } else if (visitor.visit(pos, face, next)) {
                    return;
                }
            }
        }
    }

    /** A face of a conduit touching a non-conduit block; return {@code true} to end the walk. */
    @FunctionalInterface
    private interface Visitor {
        boolean visit(BlockPos conduitPos, Direction face, BlockPos neighborPos);
    }
}
