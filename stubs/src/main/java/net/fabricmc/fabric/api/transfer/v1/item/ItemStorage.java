// Stand-in for Fabric API's ItemStorage: only what this project calls.
package net.fabricmc.fabric.api.transfer.v1.item;

import net.fabricmc.fabric.api.lookup.v1.block.BlockApiLookup;
import net.fabricmc.fabric.api.transfer.v1.storage.Storage;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;

public final class ItemStorage {
    private ItemStorage() {}

    /**
     * No fallback for vanilla containers is registered, unlike Fabric API's ItemStorage.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static final BlockApiLookup<Storage<ItemVariant>, Direction> SIDED =
            BlockApiLookup.get(ResourceLocation.fromNamespaceAndPath("fabric", "sided_item_storage"), (Class) Storage.class, Direction.class);
}
