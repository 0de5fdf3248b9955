package com.sytenia.neoforge.storage;

import com.sytenia.common.gameplay.item.pipe.PortViews;
import com.sytenia.common.gameplay.storage.CrateBlockEntity;
import com.sytenia.common.registry.init.HumanCrates;

import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.Container;
import net.minecraft.world.WorldlyContainer;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent;
import net.neoforged.neoforge.items.IItemHandler;
import net.neoforged.neoforge.items.wrapper.InvWrapper;
import net.neoforged.neoforge.items.wrapper.SidedInvWrapper;

/**
 * Exposes the mod's block entities (except the crate) that implement Minecraft's
 * {@link Container} as a NeoForge {@link IItemHandler} (the {@code ItemHandler.BLOCK}
 * capability).
 *
 * <ul>
 *   <li>{@link WorldlyContainer}: exposed through a {@link SidedInvWrapper} for
 *       the queried face; no handler without a face.</li>
 *   <li>plain {@link Container}: exposed to every face via {@link InvWrapper}.</li>
 * </ul>
 */
public final class NeoForgeContainerItemHandlers {
    private NeoForgeContainerItemHandlers() {}

    public static void register(RegisterCapabilitiesEvent event) {
        registerPorts(event);

        BlockEntityType<CrateBlockEntity> crate = HumanCrates.CRATE_BLOCK_ENTITY.get();
        for (BlockEntityType<?> type : BuiltInRegistries.BLOCK_ENTITY_TYPE) {
            ResourceLocation key = BuiltInRegistries.BLOCK_ENTITY_TYPE.getKey(type);
            // Only this mod's block entity types are wrapped; other mods' containers are left
            // alone.
            if (key == null || !"avp_human".equals(key.getNamespace())) {
                continue;
            }
            if (type == crate) {
                // The crate gets no item handler here.
                continue;
            }
            // Registered for every type in the namespace, containers or not; handlerFor returns
            // null for the rest, so those expose no handler.
            event.registerBlockEntity(Capabilities.ItemHandler.BLOCK, type, NeoForgeContainerItemHandlers::handlerFor);
        }
    }

    /**
     * Pipe port blocks get a sided block capability exposing the face-aware
     * {@link WorldlyContainer} view from {@link PortViews} through a
     * {@link SidedInvWrapper}.
     */
    private static void registerPorts(RegisterCapabilitiesEvent event) {
        java.util.ArrayList<net.minecraft.world.level.block.Block> blocks = new java.util.ArrayList<>();
        for (net.minecraft.world.level.block.Block block : BuiltInRegistries.BLOCK) {
            ResourceLocation key = BuiltInRegistries.BLOCK.getKey(block);
            // Ports get their capability through the block, not a block entity, so the view is
            // built per query from level, position and state.
            if ("avp_human".equals(key.getNamespace()) && PortViews.handles(block)) {
                blocks.add(block);
            }
        }
        // Skips the registerBlock call when no port blocks exist in the namespace.
        if (blocks.isEmpty()) {
            return;
        }
        event.registerBlock(
                Capabilities.ItemHandler.BLOCK,
                (level, pos, state, blockEntity, side) -> {
                    WorldlyContainer view = PortViews.view(level, pos, state, side);
                    // A null view leaves that face without an item handler.
                    return view == null ? null : new SidedInvWrapper(view, side);
                },
                blocks.toArray(net.minecraft.world.level.block.Block[]::new));
    }

    private static IItemHandler handlerFor(BlockEntity blockEntity, Direction side) {
        if (blockEntity instanceof WorldlyContainer worldly) {
            // A sided container has no meaningful view without a face, so a null side yields no
            // handler.
            return side == null ? null : new SidedInvWrapper(worldly, side);
        }
        if (blockEntity instanceof Container container) {
            // Plain containers ignore the side and show the same slots to every face, including a
            // null side.
            return new InvWrapper(container);
        }
        return null;
    }
}
