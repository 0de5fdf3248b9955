/*
 * Adapts a shared FluidEndpoint to NeoForge's block fluid handler for one side. forSide hands out
 * a handler only for sides the endpoint calls ports. Each handler remembers its side, checks
 * canFill or canDrain for that side on every call, and forwards amounts to insert or extract with
 * action.simulate(), so simulated calls stay simulated. Contents and capacity are read from the
 * endpoint on each call.
 */
package com.sytenia.neoforge.fluid;

import com.sytenia.common.gameplay.fluid.FluidContent;
import com.sytenia.common.gameplay.fluid.FluidEndpoint;

import net.minecraft.core.Direction;
import net.minecraft.world.level.material.Fluid;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.fluids.capability.IFluidHandler;

import org.jetbrains.annotations.Nullable;

/** Maps a {@link FluidEndpoint} onto NeoForge's side capability. */
public final class NeoForgeFluidEndpointHandler implements IFluidHandler {
    private final FluidEndpoint endpoint;
    @Nullable
    private final Direction side;

    private NeoForgeFluidEndpointHandler(FluidEndpoint endpoint, @Nullable Direction side) {
        this.endpoint = endpoint;
        this.side = side;
    }

    @Nullable
    public static IFluidHandler forSide(FluidEndpoint endpoint, @Nullable Direction side) {
        // Returning null leaves the side without a capability, which also makes
        // NeoForgeFluidConnections treat that side as unconnected.
        return endpoint.isPort(side) ? new NeoForgeFluidEndpointHandler(endpoint, side) : null;
    }

    @Override
    public int getTanks() {
        return 1;
    }

    @Override
    public FluidStack getFluidInTank(int tank) {
        FluidContent content = endpoint.getContent();
        return content.isEmpty() ? FluidStack.EMPTY : new FluidStack(content.fluid(), content.amount());
    }

    @Override
    public int getTankCapacity(int tank) {
        return endpoint.getCapacity();
    }

    @Override
    public boolean isFluidValid(int tank, FluidStack stack) {
        // Stacks carrying data components are refused, because insert receives only a fluid and an
        // amount.
        return endpoint.canFill(side) && !stack.isEmpty() && stack.isComponentsPatchEmpty();
    }

    @Override
    public int fill(FluidStack resource, FluidAction action) {
        if (!isFluidValid(0, resource)) {
            return 0;
        }
        // The amount the endpoint reports taking is returned as the filled amount.
        return endpoint.insert(resource.getFluid(), resource.getAmount(), action.simulate());
    }

    @Override
    public FluidStack drain(FluidStack resource, FluidAction action) {
        if (!endpoint.canDrain(side) || resource.isEmpty()) {
            return FluidStack.EMPTY;
        }
        // The fluid is read before extract, so the returned stack names the fluid that was held
        // before the call.
        Fluid fluid = endpoint.getContent().fluid();
        int drained = endpoint.extract(resource.getFluid(), resource.getAmount(), action.simulate());
        return drained <= 0 ? FluidStack.EMPTY : new FluidStack(fluid, drained);
    }

    @Override
    public FluidStack drain(int maxDrain, FluidAction action) {
        if (!endpoint.canDrain(side)) {
            return FluidStack.EMPTY;
        }
        Fluid fluid = endpoint.getContent().fluid();
        // A null fluid filter lets the endpoint extract whatever fluid it holds.
        int drained = endpoint.extract(null, maxDrain, action.simulate());
        return drained <= 0 ? FluidStack.EMPTY : new FluidStack(fluid, drained);
    }
}
