// Stand-in for NeoForge's FluidStack: only what this project calls.
package net.neoforged.neoforge.fluids;

import net.minecraft.core.component.DataComponentPatch;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.Fluids;

/** An amount (millibuckets) of one fluid with its component changes. */
public final class FluidStack {
    public static final FluidStack EMPTY = new FluidStack(Fluids.EMPTY, 0, DataComponentPatch.EMPTY);

    private final Fluid fluid;
    private final DataComponentPatch components;
    private int amount;

    public FluidStack(Fluid fluid, int amount) {
        this(fluid, amount, DataComponentPatch.EMPTY);
    }

    public FluidStack(Fluid fluid, int amount, DataComponentPatch components) {
        this.fluid = fluid == null ? Fluids.EMPTY : fluid;
        this.amount = amount;
        this.components = components == null ? DataComponentPatch.EMPTY : components;
    }

    public Fluid getFluid() {
        return isEmpty() ? Fluids.EMPTY : fluid;
    }

    public int getAmount() {
        return isEmpty() ? 0 : amount;
    }

    public boolean isEmpty() {
        return this == EMPTY || fluid == Fluids.EMPTY || amount <= 0;
    }

    public boolean isComponentsPatchEmpty() {
        return components.isEmpty();
    }

    public boolean is(Fluid other) {
        return getFluid() == other;
    }

    public FluidStack copy() {
        return isEmpty() ? EMPTY : new FluidStack(fluid, amount, components);
    }

    @Override
    public String toString() {
        return getAmount() + " " + getFluid();
    }
}
