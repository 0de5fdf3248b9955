package com.sytenia.common.gameplay.ship;

import com.sytenia.common.gameplay.power.external.CablePortModes;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.Rotation;

/**
 * Moved-block walker for ship moves. {@link #begin} records a move's source cells before the shift;
 * {@link #finish} then runs one pass that notifies each {@link ShipMoveAware} entity (onShipMove
 * rewriting cross-block state, then afterShipMove recomputing) and repacks per-cell data (face ports)
 * into the ship's orientation.
 */
public final class ShipMoves {

    private ShipMoves() {}

    /** Source footprint recorded before the move, consumed once by {@link #finish}. */
    public static final class Batch {
        private final List<BlockPos> positions;
        private final Set<Long> moved;
        private final Map<Long, Integer> portModes;

        private Batch(List<BlockPos> positions, Set<Long> moved, Map<Long, Integer> portModes) {
            this.positions = positions;
            this.moved = moved;
            this.portModes = portModes;
        }
    }

    // -- source phase, before the blocks move --

    /** Record the move's source footprint and capture face ports, before the move. */
    public static Batch begin(ServerLevel from, Iterable<BlockPos> blocks) {
        ArrayList<BlockPos> positions = new ArrayList<>();
        HashSet<Long> moved = new HashSet<>();
        for (BlockPos p : blocks) {
            // Each position is copied to an immutable one so the stored positions stay fixed even
            // if the iterable reuses a mutable cursor.
            BlockPos immutable = p.immutable();
            positions.add(immutable);
            moved.add(immutable.asLong());
        }

        // Capture face ports per cell so they move with the block.
        HashMap<Long, Integer> portModes = new HashMap<>();
        CablePortModes modes = CablePortModes.get(from);
        for (BlockPos p : positions) {
            int packed = modes.packed(p);
            // Zero is skipped, so only cells with a non-zero port word are carried across.
            if (packed != 0) {
                portModes.put(p.asLong(), packed);
            }
        }

        return new Batch(positions, moved, portModes);
    }

    // -- finish phase, after the blocks are placed --

    /**
     * One batched callback over the move: every {@link ShipMoveAware} at its new placement is first
     * notified {@link ShipMoveAware#onShipMove(ShipMove)} (rewrite cross-block state), then all are
     * notified {@link ShipMoveAware#afterShipMove(ShipMove)} (recompute off consistent state).
     * Then repacks per-cell data (face ports) into the ship's orientation.
     */
    public static void finish(Batch batch, ServerLevel to, Rotation rotation, Function<BlockPos, BlockPos> map) {
        HashMap<Long, BlockPos> originals = new HashMap<>();
        ArrayList<ShipMoveAware> aware = new ArrayList<>();
        for (BlockPos from : batch.positions) {
            BlockPos target = map.apply(from);
            // Keyed by the new position, so ShipMove.original can go from a post-move position
            // back to the source.
            originals.put(target.asLong(), from);
            // Block entities are looked up at the target, so the blocks must already be placed
            // there.
            if (to.getBlockEntity(target) instanceof ShipMoveAware a) {
                aware.add(a);
            }
        }

        ShipMove move = new ShipMove(to, rotation, batch.moved, map, originals);
        // Every entity rewrites its state before any of them recomputes. A single loop would let
        // afterShipMove read neighbours that have not been remapped yet.
        for (ShipMoveAware a : aware) {
            a.onShipMove(move);
        }
        for (ShipMoveAware a : aware) {
            a.afterShipMove(move);
        }

        // CablePortModes for the target level is fetched only when some cell had ports.
        if (!batch.portModes.isEmpty()) {
            CablePortModes modes = CablePortModes.get(to);
            for (Map.Entry<Long, Integer> e : batch.portModes.entrySet()) {
                BlockPos target = map.apply(BlockPos.of(e.getKey()));
                // Ports use 3 bits per face, so the packed value spans 18 bits. The value is
                // written at the new cell only; the source-level entries are not touched here.
                modes.putPacked(target, move.rotatePacked(e.getValue(), 3));
            }
        }
    }
}
