// Stand-in for Fabric API's FluidStorage: only what this project calls.
package net.fabricmc.fabric.api.transfer.v1.fluid;

import net.fabricmc.fabric.api.lookup.v1.block.BlockApiLookup;
import net.fabricmc.fabric.api.lookup.v1.item.ItemApiLookup;
import net.fabricmc.fabric.api.transfer.v1.context.ContainerItemContext;
import net.fabricmc.fabric.api.transfer.v1.storage.Storage;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;

public final class FluidStorage {
    private FluidStorage() {}

    @SuppressWarnings({"unchecked", "rawtypes"})
    public static final BlockApiLookup<Storage<FluidVariant>, Direction> SIDED =
            BlockApiLookup.get(ResourceLocation.fromNamespaceAndPath("fabric", "sided_fluid_storage"), (Class) Storage.class, Direction.class);

    @SuppressWarnings({"unchecked", "rawtypes"})
    public static final ItemApiLookup<Storage<FluidVariant>, ContainerItemContext> ITEM =
            ItemApiLookup.get(ResourceLocation.fromNamespaceAndPath("fabric", "fluid_storage"), (Class) Storage.class, ContainerItemContext.class);
}
