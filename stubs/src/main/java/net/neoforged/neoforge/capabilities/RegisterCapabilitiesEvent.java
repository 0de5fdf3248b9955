// Stand-in for NeoForge's RegisterCapabilitiesEvent: only what this project calls.
package net.neoforged.neoforge.capabilities;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

/** Posted on the mod bus once, after registration; providers registered here answer capability queries. */
public class RegisterCapabilitiesEvent extends Event implements IModBusEvent {
    public <T, C> void registerBlock(BlockCapability<T, C> capability, IBlockCapabilityProvider<T, C> provider, Block... blocks) {
        if (blocks.length == 0) throw new IllegalArgumentException("no blocks given for " + capability);
        for (Block block : blocks) capability.addBlock(block, provider);
    }

    @SuppressWarnings("unchecked")
    public <T, C, BE extends BlockEntity> void registerBlockEntity(BlockCapability<T, C> capability, BlockEntityType<BE> type,
                                                                   ICapabilityProvider<? super BE, C, T> provider) {
        ICapabilityProvider<BE, C, T> typed = (ICapabilityProvider<BE, C, T>) provider;
        // This adds to the capability's own per-type list, not to the providers of the type's
        // valid blocks as NeoForge does, so these are asked after every block provider.
        capability.addBlockEntity(type, (blockEntity, context) -> typed.getCapability((BE) blockEntity, context));
    }

    public <T, C> void registerItem(ItemCapability<T, C> capability, ICapabilityProvider<ItemStack, C, T> provider, ItemLike... items) {
        if (items.length == 0) throw new IllegalArgumentException("no items given for " + capability);
        for (ItemLike item : items) capability.add(item.asItem(), provider);
    }

}
