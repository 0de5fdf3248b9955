package com.sytenia.common.gameplay.power.external;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

/**
 * Access to energy storages of other mods that cables can connect to.
 */
public interface ExternalEnergy {

    /** Opens the energy port of the block at {@code pos} as seen from {@code face}. */
    Port open(ServerLevel level, BlockPos pos, Direction face);

    /** Cheap pre-check: only non-air blocks with a block entity can hold energy. */
    static boolean mayHoldEnergy(Level level, BlockPos pos) {
        BlockState state = level.getBlockState(pos);
        // Air or a block without a block entity gives false before any port is opened.
        return !state.isAir() && state.hasBlockEntity();
    }

    /** Implementation used when no external energy system is installed. */
    ExternalEnergy NONE = (level, pos, face) -> new Port() {

        @Override
        public boolean present() {
            return false;
        }

        @Override
        public boolean canReceive() {
            return false;
        }

        @Override
        public boolean canExtract() {
            return false;
        }

        @Override
        public long receive(long amount, boolean simulate) {
            return 0L;
        }

        @Override
        public long extract(long amount, boolean simulate) {
            return 0L;
        }

        @Override
        public long stored() {
            return 0L;
        }

        @Override
        public long capacity() {
            return 0L;
        }
    };

    /** Energy port of one external block face. */
    interface Port {

        boolean present();

        boolean canReceive();

        boolean canExtract();

        long receive(long amount, boolean simulate);

        long extract(long amount, boolean simulate);

        long stored();

        long capacity();
    }

    /** Holds the installed implementation; defaults to {@link #NONE}. */
    final class Holder {

        private static ExternalEnergy current = NONE;

        private Holder() {}

        public static ExternalEnergy get() {
            return current;
        }

        public static void install(@Nullable ExternalEnergy energy) {
            // Installing null restores NONE, so get never returns null.
            current = energy == null ? NONE : energy;
        }

    }
}
