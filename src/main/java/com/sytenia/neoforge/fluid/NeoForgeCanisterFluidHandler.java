/*
 * Exposes NeoForge fluid capabilities for the canister item and for several fluid block entities
 * and quarry terminal blocks. register() gives each queried canister stack a new handler of this
 * class, and gives every block capability to NeoForgeFluidEndpointHandler, which returns null on
 * sides that are not ports. The item handler stores no fluid itself. Each call reads or writes the
 * stack's content through UniversalCanisterItem, against a single tank of 8000 units.
 */
package com.sytenia.neoforge.fluid;

import com.sytenia.common.gameplay.fluid.FluidContent;
import com.sytenia.common.gameplay.fluid.FluidEndpoint;
import com.sytenia.common.gameplay.item.canister.UniversalCanisterItem;
import com.sytenia.common.gameplay.quarry.QuarryTerminalBlock;
import com.sytenia.common.registry.init.HumanBlockEntityTypes;
import com.sytenia.common.registry.init.HumanCreativeBlocks;
import com.sytenia.common.registry.init.HumanDistributor;
import com.sytenia.common.registry.init.HumanQuarry;
import com.sytenia.common.registry.init.HumanVaporizer;
import com.sytenia.common.registry.init.item.HumanItems;

import java.util.List;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.fluids.capability.IFluidHandlerItem;

/**
 * NeoForge fluid-handler bridge: the {@link Capabilities.FluidHandler#ITEM} capability wrapping
 * a Canister, and the {@link Capabilities.FluidHandler#BLOCK} capability for the fluid block
 * entities and quarry terminals.
 *
 * <p>The item capability stores its contents through {@link UniversalCanisterItem}. The block
 * capability is side-aware through {@link NeoForgeFluidEndpointHandler}.</p>
 */
public final class NeoForgeCanisterFluidHandler implements IFluidHandlerItem {
    /**
     * The handler works on this stack directly, so fills and drains change the very stack the
     * capability was queried on.
     */
    private ItemStack container;

    public NeoForgeCanisterFluidHandler(ItemStack container) {
        this.container = container;
    }

    public static void register(RegisterCapabilitiesEvent event) {
        // The context argument is ignored, and a new handler wraps each queried stack.
        event.registerItem(
                Capabilities.FluidHandler.ITEM,
                (stack, unused) -> new NeoForgeCanisterFluidHandler(stack),
                HumanItems.CANISTER.get());
        // The method reference compiles only because these block entity types produce entities
        // that are FluidEndpoints.
        event.registerBlockEntity(
                Capabilities.FluidHandler.BLOCK,
                HumanBlockEntityTypes.CANISTER.get(),
                NeoForgeFluidEndpointHandler::forSide);
        event.registerBlockEntity(
                Capabilities.FluidHandler.BLOCK,
                HumanBlockEntityTypes.FLUID_TANK.get(),
                NeoForgeFluidEndpointHandler::forSide);
        event.registerBlockEntity(
                Capabilities.FluidHandler.BLOCK,
                HumanBlockEntityTypes.CRYOTUBE_CONTROLLER.get(),
                NeoForgeFluidEndpointHandler::forSide);
        // The list element type is a wildcard, so the lambda below has to cast. A type in this
        // list whose entity is not a FluidEndpoint would throw ClassCastException on its first
        // lookup.
        for (BlockEntityType<?> type : List.of(
                HumanBlockEntityTypes.ELECTRIC_PRESS.get(),
                HumanBlockEntityTypes.ELECTRIC_HYDRATOR.get(),
                HumanBlockEntityTypes.ELECTRIC_FREEZER.get(),
                HumanVaporizer.VAPORIZER_BLOCK_ENTITY.get(),
                HumanDistributor.DISTRIBUTOR_BLOCK_ENTITY.get(),
                HumanCreativeBlocks.CREATIVE_FLUID_TANK_BLOCK_ENTITY.get()
        )) {
            event.registerBlockEntity(
                    Capabilities.FluidHandler.BLOCK,
                    type,
                    (be, side) -> NeoForgeFluidEndpointHandler.forSide((FluidEndpoint) be, side));
        }
        // Quarry terminals are registered per block: the liquid port is looked up from the
        // block position, state and side, and no handler is exposed where there is none.
        event.registerBlock(
                Capabilities.FluidHandler.BLOCK,
                (level, pos, state, blockEntity, side) -> {
                    FluidEndpoint terminal = QuarryTerminalBlock.liquidPort(level, pos, state, side);
                    // A null result means no fluid capability on that side.
                    return terminal == null ? null : NeoForgeFluidEndpointHandler.forSide(terminal, side);
                },
                HumanQuarry.QUARRY_TERMINAL.get(), HumanQuarry.WY_QUARRY_TERMINAL.get(),
                HumanQuarry.USCM_QUARRY_TERMINAL.get());
    }

    @Override
    public ItemStack getContainer() {
        return container;
    }

    @Override
    public int getTanks() {
        // There is only one tank, so the tank index passed to the methods below is ignored.
        return 1;
    }

    @Override
    public FluidStack getFluidInTank(int tank) {
        FluidContent content = UniversalCanisterItem.getContent(container);
        // Empty content maps to FluidStack.EMPTY rather than to a stack of zero.
        return content.isEmpty() ? FluidStack.EMPTY : new FluidStack(content.fluid(), content.amount());
    }

    @Override
    public int getTankCapacity(int tank) {
        // The same 8000 limit is hard-coded again in fill, so both must change together.
        return 8000;
    }

    @Override
    public boolean isFluidValid(int tank, FluidStack stack) {
        // Stacks carrying data components are refused, because FluidContent.of takes only a fluid
        // and an amount and could not keep them.
        return !stack.isEmpty() && stack.isComponentsPatchEmpty();
    }

    @Override
    public int fill(FluidStack resource, FluidAction action) {
        // A count other than one is refused, because all items in a stack share one content and
        // filling it would duplicate fluid.
        if (container.getCount() != 1 || resource.isEmpty() || !isFluidValid(0, resource)) {
            return 0;
        }
        FluidContent content = UniversalCanisterItem.getContent(container);
        // The stored content decides whether this fluid may be added to what is already inside.
        if (!content.accepts(resource.getFluid())) {
            return 0;
        }
        // For example, with 6000 stored and 5000 offered, filled = min(2000, 5000) = 2000, and an
        // executed fill leaves 8000 stored.
        int filled = Math.min(8000 - content.amount(), resource.getAmount());
        // A simulated fill only reports the amount and writes nothing.
        if (filled > 0 && action.execute()) {
            UniversalCanisterItem.setContent(container, FluidContent.of(resource.getFluid(), content.amount() + filled));
        }
        // If the stored amount were above 8000, filled would be negative; this reports 0 instead.
        return Math.max(0, filled);
    }

    @Override
    public FluidStack drain(FluidStack resource, FluidAction action) {
        FluidContent content = UniversalCanisterItem.getContent(container);
        // Only the fluid identity is compared, and the request then falls through to the
        // amount-based drain.
        if (resource.isEmpty() || content.isEmpty() || !content.fluid().isSame(resource.getFluid())) {
            return FluidStack.EMPTY;
        }
        return drain(resource.getAmount(), action);
    }

    @Override
    public FluidStack drain(int maxDrain, FluidAction action) {
        // The same single-item rule applies here, and a request of zero or less drains nothing.
        if (container.getCount() != 1 || maxDrain <= 0) {
            return FluidStack.EMPTY;
        }
        FluidContent content = UniversalCanisterItem.getContent(container);
        if (content.isEmpty()) {
            return FluidStack.EMPTY;
        }
        // For example, with 3000 stored and maxDrain 5000, drained is 3000, and an executed drain
        // sets the content to withAmount(0).
        int drained = Math.min(maxDrain, content.amount());
        // The result is built before the write, so it still names the fluid even when the drain
        // empties the canister.
        FluidStack result = new FluidStack(content.fluid(), drained);
        if (action.execute()) {
            UniversalCanisterItem.setContent(container, content.withAmount(content.amount() - drained));
        }
        return result;
    }
}
