package com.sytenia.neoforge.fluid;

import com.sytenia.common.gameplay.fluid.FluidContent;
import com.sytenia.common.gameplay.fluid.pipe.PipeFluidAccess;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.Fluids;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.fluids.capability.IFluidHandler;

import org.jetbrains.annotations.Nullable;

/**
 * NeoForge backing for the fluid pipe's foreign-tank access.
 *
 * Opens a {@code Capabilities.FluidHandler.BLOCK} per-side endpoint for any
 * adjacent block that exposes a fluid tank, and maps the neutral {@link Port}
 * fill/drain calls onto the {@link IFluidHandler}.
 *
 * {@link Port#canFill()} is a SIMULATE of a probe droplet, so it only reports
 * true for a tank that accepts fluid and has room, without disturbing the
 * tank's contents. {@link Port#peek} reports what the tank holds.
 */
public final class NeoForgePipeFluidAccess implements PipeFluidAccess {

    /**
     * A static-only holder; instances are created only inside install().
     */
    private NeoForgePipeFluidAccess() {
    }

    /** Install this loader's fluid pipe-access into the common-code holder. */
    public static void install() {
        // A new access object is built on every call and passed to the common holder.
        PipeFluidAccess.Holder.install(new NeoForgePipeFluidAccess());
    }

    @Override
    public @Nullable Port openForeign(ServerLevel level, BlockPos pos, Direction side) {
        // The side argument picks the per-face handler, so one block may expose different tanks on
        // different faces.
        IFluidHandler handler = level.getCapability(Capabilities.FluidHandler.BLOCK, pos, side);
        // A block with no handler, or a handler reporting zero tanks, yields no port at all.
        if (handler == null || handler.getTanks() <= 0) {
            return null;
        }
        // Per-side endpoint: the tank's contents/room are checked by simulation
        // (no drain/fill).
        return new Port() {
            @Override public boolean present() { return true; }
            @Override public boolean canFill() {
                // SIMULATE a one-unit probe fill so only a tank that accepts fluid
                // and has room counts as fillable.
                return handler.fill(new FluidStack(probeFluid(handler), 1), IFluidHandler.FluidAction.SIMULATE) > 0;
            }
            @Override public boolean canDrain() {
                // A one-unit simulated drain checks whether any fluid can leave without changing
                // the tank.
                return !handler.drain(1, IFluidHandler.FluidAction.SIMULATE).isEmpty();
            }
            @Override public FluidContent peek(int max) {
                // Simulated, so peek never removes fluid; max caps the amount reported.
                FluidStack s = handler.drain(max, IFluidHandler.FluidAction.SIMULATE);
                return s.isEmpty() ? FluidContent.EMPTY : FluidContent.of(s.getFluid(), s.getAmount());
            }
            @Override public int fill(Fluid fluid, int amount, boolean sim) {
                // Non-positive amounts short-circuit to 0, so no empty or negative stack is ever
                // handed to the handler.
                return amount <= 0 ? 0 : handler.fill(new FluidStack(fluid, amount), action(sim));
            }
            @Override public int drain(Fluid fluid, int amount, boolean sim) {
                if (amount <= 0) return 0;
                // Draining by a FluidStack restricts it to that fluid; a mismatch gives an empty
                // stack and so returns 0.
                FluidStack drained = handler.drain(new FluidStack(fluid, amount), action(sim));
                return drained.getAmount();
            }
            @Override public Object storage() {
                // It returns an immutable copy, so a mutable position cannot change the identity
                // after the port is made.
                return pos.immutable();
            }
        };
    }

    /**
     * A fluid to probe a tank with: any present fluid (same type), else water. The
     * fill-availability check only needs {@code handler.fill} to report room for the
     * matching fluid, so substituting water here keeps the probe tank-agnostic
     * without ever draining anything.
     */
    private static Fluid probeFluid(IFluidHandler handler) {
        // The first non-empty tank wins, so a multi-tank block is probed with that tank's fluid.
        for (int tank = 0; tank < handler.getTanks(); tank++) {
            FluidStack held = handler.getFluidInTank(tank);
            if (!held.isEmpty()) {
                return held.getFluid();
            }
        }
        // Water stands in for an all-empty handler, so a tank that rejects water reports canFill
        // false.
        return Fluids.WATER;
    }

    private static IFluidHandler.FluidAction action(boolean simulate) {
        return simulate ? IFluidHandler.FluidAction.SIMULATE : IFluidHandler.FluidAction.EXECUTE;
    }
}
