package com.sytenia.common.gameplay.fluid.pipe;

import com.sytenia.common.gameplay.block.entity.CanisterBlockEntity;
import com.sytenia.common.gameplay.block.tank.FluidTankBlockEntity;
import com.sytenia.common.gameplay.fluid.FluidContent;
import com.sytenia.common.gameplay.fluid.FluidEndpoint;
import com.sytenia.common.gameplay.quarry.QuarryTerminalBlock;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.material.Fluid;

import org.jetbrains.annotations.Nullable;

/**
 * Bridges pipe-end transfer to fluid endpoints. Core components are opened
 * directly; foreign blocks go through the implementation installed in
 * {@link Holder}, and {@link #NONE} is returned when nothing is found.
 */
public interface PipeFluidAccess {

    /** One endpoint's adapter, bound to a specific face. */
    interface Port {

        /**
         * Whether this face exposes a port at all; NONE answers false here and to every other
         * query.
         */
        boolean present();

        boolean canFill();

        boolean canDrain();

        /** What this port would yield up right now (simulated). */
        FluidContent peek(int mb);

        /** Accepts fluid; returns how much was taken. */
        int fill(Fluid fluid, int mb, boolean simulate);

        /** Yields up to {@code mb} of {@code fluid}; returns how much was taken. */
        int drain(Fluid fluid, int mb, boolean simulate);

        /** Stable identity of the underlying storage. */
        Object storage();

        /** True for machines rather than plain storage such as tanks and canisters. */
        default boolean isMachine() {
            return false;
        }
    }

    /** The foreign-block endpoint's port, or null if there is none. */
    @Nullable Port openForeign(ServerLevel level, BlockPos pos, Direction side);

    /** Opens any endpoint — core's own components first, then the installed integration's. */
    static Port open(ServerLevel level, BlockPos pos, Direction side) {
        // Core endpoints are tried before the installed integration, so a foreign implementation
        // never replaces the port of a block entity that is itself a FluidEndpoint.
        if (level.getBlockEntity(pos) instanceof FluidEndpoint endpoint) {
            return new EndpointPort(endpoint, side, pos);
        }
        // The quarry terminal's port is resolved from its block state and face; a null result
        // means this face has no port there.
        FluidEndpoint quarry = QuarryTerminalBlock.liquidPort(level, pos, level.getBlockState(pos), side);
        if (quarry != null) {
            return new EndpointPort(quarry, side, pos);
        }
        // A null from the integration becomes NONE, so open() never returns null.
        Port foreign = Holder.get().openForeign(level, pos, side);
        return foreign != null ? foreign : NONE;
    }

    /**
     * Shared empty port. storage() returns the port itself, so every absent endpoint reports the
     * same identity.
     */
    Port NONE = new Port() {
        @Override
        public boolean present() {
            return false;
        }

        @Override
        public boolean canFill() {
            return false;
        }

        @Override
        public boolean canDrain() {
            return false;
        }

        @Override
        public FluidContent peek(int mb) {
            return FluidContent.EMPTY;
        }

        @Override
        public int fill(Fluid fluid, int mb, boolean simulate) {
            return 0;
        }

        @Override
        public int drain(Fluid fluid, int mb, boolean simulate) {
            return 0;
        }

        @Override
        public Object storage() {
            return this;
        }
    };

    /** Also the shared adapter for core components and the quarry terminal. */
    record EndpointPort(FluidEndpoint endpoint, Direction side, BlockPos pos) implements Port {

        @Override
        public boolean present() {
            return endpoint.isPort(side);
        }

        @Override
        public boolean canFill() {
            return endpoint.canFill(side);
        }

        @Override
        public boolean canDrain() {
            return endpoint.canDrain(side);
        }

        @Override
        public FluidContent peek(int mb) {
            // A simulated extract of whatever is held. For example, 1000 mB held and 250 asked
            // reports at most 250, or EMPTY if the endpoint would give nothing.
            FluidContent held = endpoint.getContent();
            if (held.isEmpty()) {
                return FluidContent.EMPTY;
            }
            int given = endpoint.extract(held.fluid(), mb, true);
            return given <= 0 ? FluidContent.EMPTY : FluidContent.of(held.fluid(), given);
        }

        @Override
        public int fill(Fluid fluid, int mb, boolean simulate) {
            return endpoint.insert(fluid, mb, simulate);
        }

        @Override
        public int drain(Fluid fluid, int mb, boolean simulate) {
            return endpoint.extract(fluid, mb, simulate);
        }

        /**
         * Identity is a position, so ports opened on different faces of one block, or on any part
         * of one tank, compare equal.
         */
        @Override
        public Object storage() {
            // A tank part answers for its whole multiblock, not itself.
            return endpoint instanceof FluidTankBlockEntity tank ? tank.getControllerPos() : pos;
        }

        /**
         * Any endpoint that is neither a tank part nor a canister counts as a machine, the quarry
         * terminal included.
         */
        @Override
        public boolean isMachine() {
            return !(endpoint instanceof FluidTankBlockEntity) && !(endpoint instanceof CanisterBlockEntity);
        }
    }

    final class Holder {

        /**
         * Until install() is called, no foreign block is opened and open() falls back to NONE.
         */
        private static PipeFluidAccess current = (level, pos, side) -> null;

        private Holder() {
        }

        public static PipeFluidAccess get() {
            return current;
        }

        /**
         * Passing null restores the default rather than storing null, so get() never returns null.
         */
        public static void install(@Nullable PipeFluidAccess access) {
            current = access == null ? ((level, pos, side) -> null) : access;
        }
    }
}
