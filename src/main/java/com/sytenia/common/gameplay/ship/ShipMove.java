package com.sytenia.common.gameplay.ship;

import java.util.Map;
import java.util.Set;
import java.util.function.Function;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.Rotation;

import org.jetbrains.annotations.Nullable;

/**
 * Everything a {@link ShipMoveAware} block-entity needs to fix up its cross-block state after a
 * ship has moved it: it maps the entity's pre-move positions and directions into the ship's new
 * orientation, and knows whether the ship rotated at all.
 */
public final class ShipMove {

    private final ServerLevel level;
    private final Rotation rotation;
    private final Set<Long> moved;
    private final Function<BlockPos, BlockPos> map;
    private final Map<Long, BlockPos> originals;

    public ShipMove(
            ServerLevel level,
            Rotation rotation,
            Set<Long> moved,
            Function<BlockPos, BlockPos> map,
            Map<Long, BlockPos> originals) {
        this.level = level;
        // A null rotation is stored as NONE, so rotated(), rotate() and the repack methods never
        // see null.
        this.rotation = rotation == null ? Rotation.NONE : rotation;
        this.moved = moved;
        this.map = map;
        this.originals = originals;
    }

    /** The ship block's pre-move position, from its current (post-move) position; null if it didn't move. */
    public @Nullable BlockPos original(BlockPos newPos) {
        return originals.get(newPos.asLong());
    }

    public ServerLevel level() {
        return level;
    }

    public Rotation rotation() {
        return rotation;
    }

    public boolean rotated() {
        return rotation != Rotation.NONE;
    }

    /** Whether a block at {@code oldPos} belonged to the ship before the move. */
    public boolean moved(BlockPos oldPos) {
        // A null position counts as not moved. Positions are matched by their packed long, so any
        // position object with the same coordinates matches.
        return oldPos != null && moved.contains(oldPos.asLong());
    }

    /** The post-move world position of the ship block that was at {@code oldPos}, or null if it didn't move. */
    public @Nullable BlockPos remap(@Nullable BlockPos oldPos) {
        if (!moved(oldPos)) {
            return null;
        }
        // The result is made immutable so callers can keep it even if the map hands back a mutable
        // position.
        return map.apply(oldPos).immutable();
    }

    /** A direction rotated into the ship's post-move orientation. */
    public Direction rotate(Direction face) {
        return rotation.rotate(face);
    }

    /** A block-face offset rotated into the ship's post-move orientation. */
    public BlockPos rotateOffset(BlockPos offset) {
        return offset.rotate(rotation);
    }

    /**
     * Rotate an array indexed by {@link Direction#get3DDataValue} (e.g. a per-face byte table) in
     * place: afterwards {@code faces[rotate(face).get3DDataValue()]} holds what {@code faces[face.get3DDataValue()]}
     * held. {@code faces} must be sized for all six faces. No-op when nothing rotated.
     */
    public void rotateFaces(byte[] faces) {
        if (!rotated()) {
            return;
        }
        // The copy is needed because writing in place would overwrite a face's value before that
        // face is read, whenever the rotation sends it to a slot the loop reaches later.
        byte[] copy = faces.clone();
        for (Direction face : Direction.values()) {
            // A Rotation turns only horizontal faces, so UP and DOWN keep their own slots.
            faces[rotate(face).get3DDataValue()] = copy[face.get3DDataValue()];
        }
    }

    /** {@link #rotateFaces(byte[])} for a reference array. */
    public <T> void rotateFaces(T[] faces) {
        if (!rotated()) {
            return;
        }
        T[] copy = faces.clone();
        for (Direction face : Direction.values()) {
            faces[rotate(face).get3DDataValue()] = copy[face.get3DDataValue()];
        }
    }

    /**
     * Repack per-face values packed in slots of {@code bitsPerFace} bits (slot {@code i} holds the
     * value for face {@code i}) into the ship's post-move orientation: slot {@code rotate(face)}
     * receives the value that slot {@code face} held. Mirrors {@link #rotateFaces} for packed storage.
     */
    public int rotatePacked(int packed, int bitsPerFace) {
        if (!rotated()) {
            return packed;
        }
        // For example, bitsPerFace 3 gives mask 7, and six faces use 18 bits. Bits above 6 *
        // bitsPerFace are dropped.
        int mask = (1 << bitsPerFace) - 1;
        int out = 0;
        for (Direction face : Direction.values()) {
            int v = (packed >> (face.get3DDataValue() * bitsPerFace)) & mask;
            // rotate maps each face to a different face, so no two values are ORed into the same
            // slot.
            out |= v << (rotate(face).get3DDataValue() * bitsPerFace);
        }
        return out;
    }
}
