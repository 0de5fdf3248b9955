package com.sytenia.common.gameplay.machine;

import java.util.function.BiConsumer;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;

/**
 * Per-face I/O ports of a machine: the face vocabulary, the port modes and their packing into
 * one integer, plus the server-side refresh after a port changes.
 */
public final class MachinePorts {

    private MachinePorts() {
    }

    /**
     * One of the six faces a machine can present. Relative, not cardinal: the front is the
     * side the machine faces.
     */
    public enum Face {
        /**
         * Order matters: the ordinal is both the bit slot in pack() and the index into per-face
         * tables, so reordering misreads stored values.
         */
        FRONT, BACK, LEFT, RIGHT, TOP, BOTTOM;

        public static Face of(Direction side, Direction front) {
            if (side == Direction.UP) {
                return TOP;
            }
            if (side == Direction.DOWN) {
                return BOTTOM;
            }
            if (side == front) {
                return FRONT;
            }
            if (side == front.getOpposite()) {
                return BACK;
            }
            // Of the horizontal sides, the front's clockwise neighbour is LEFT and the remaining
            // one RIGHT.
            return side == front.getClockWise() ? LEFT : RIGHT;
        }
    }

    /** A face's port mode. */
    public enum Mode {
        /**
         * Ordinals are stored in two bits; these four fill values 0 to 3 exactly.
         */
        IN, OUT, BOTH, OFF;

        public boolean allowsIn() {
            return this == IN || this == BOTH;
        }

        public boolean allowsOut() {
            return this == OUT || this == BOTH;
        }

        public static Mode byOrdinal(int ordinal) {
            // Out-of-range values fall back to OFF.
            return ordinal >= 0 && ordinal < values().length ? values()[ordinal] : OFF;
        }
    }

    /** How many relative faces exist — the size of every per-face table. */
    public static final int FACES = Face.values().length;

    /** Two bits per face, packed into one integer. */
    public static int pack(Mode[] modes) {
        int packed = 0;
        for (int i = 0; i < FACES; i++) {
            // Face i occupies bits 2i and 2i+1: FRONT BOTH (2) and BACK OUT (1) give 2 | 1<<2 = 6.
            // modes must have at least FACES entries.
            packed |= modes[i].ordinal() << (i * 2);
        }
        return packed;
    }

    public static Mode unpack(int packed, Face face) {
        // The mask keeps only this face's two bits.
        return Mode.byOrdinal((packed >> (face.ordinal() * 2)) & 3);
    }

    /**
     * Hook that invalidates the exposed capabilities after a port change; does nothing until
     * one is installed.
     */
    private static BiConsumer<ServerLevel, BlockPos> capabilityRefresh = (level, pos) -> {};

    public static void installCapabilityRefresh(BiConsumer<ServerLevel, BlockPos> refresh) {
        // Replaces any previously installed hook.
        capabilityRefresh = refresh;
    }

    /**
     * Server-side effects of a changed port configuration: refreshed capabilities and a
     * neighbour update.
     */
    public static void refresh(ServerLevel level, BlockPos pos) {
        capabilityRefresh.accept(level, pos);
        // Lets adjacent blocks re-query this machine's ports.
        level.updateNeighborsAt(pos, level.getBlockState(pos).getBlock());
    }
}
