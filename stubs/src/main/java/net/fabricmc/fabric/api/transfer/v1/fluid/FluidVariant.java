// Stand-in for Fabric API's FluidVariant: only what this project calls.
package net.fabricmc.fabric.api.transfer.v1.fluid;

import java.util.Objects;

import net.fabricmc.fabric.api.transfer.v1.storage.TransferVariant;
import net.minecraft.core.component.DataComponentPatch;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.Fluids;

/** A fluid with its component changes; blank is the empty fluid. */
public final class FluidVariant implements TransferVariant<Fluid> {
    private final Fluid fluid;
    private final DataComponentPatch components;

    private FluidVariant(Fluid fluid, DataComponentPatch components) {
        this.fluid = fluid;
        this.components = components;
    }

    public static FluidVariant blank() {
        return new FluidVariant(Fluids.EMPTY, DataComponentPatch.EMPTY);
    }

    public static FluidVariant of(Fluid fluid) {
        return of(fluid, DataComponentPatch.EMPTY);
    }

    public static FluidVariant of(Fluid fluid, DataComponentPatch components) {
        // A null fluid or patch quietly becomes the empty one here, and flowing fluids are
        // accepted; Fabric API throws on null arguments and on any flowing fluid other than empty.
        return new FluidVariant(fluid == null ? Fluids.EMPTY : fluid, components == null ? DataComponentPatch.EMPTY : components);
    }

    public Fluid getFluid() {
        return fluid;
    }

    @Override
    public Fluid getObject() {
        return fluid;
    }

    @Override
    public boolean isBlank() {
        return fluid == Fluids.EMPTY;
    }

    @Override
    public DataComponentPatch getComponents() {
        return components;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof FluidVariant v && v.fluid == fluid && v.components.equals(components);
    }

    @Override
    public int hashCode() {
        return Objects.hash(System.identityHashCode(fluid), components);
    }

    @Override
    public String toString() {
        return "FluidVariant{" + fluid + ", " + components + "}";
    }
}
