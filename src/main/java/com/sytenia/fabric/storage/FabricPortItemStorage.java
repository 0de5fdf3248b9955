package com.sytenia.fabric.storage;

import com.sytenia.common.gameplay.item.pipe.PortViews;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.fabric.api.transfer.v1.item.InventoryStorage;
import net.fabricmc.fabric.api.transfer.v1.item.ItemStorage;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.WorldlyContainer;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Fabric binding for the loader-agnostic {@link PortViews}: registers a sided {@link ItemStorage}
 * lookup for every block of this mod that {@link PortViews} handles, wrapping the block's port view
 * as an inventory Storage. Sides without a port view get no storage.
 */
public final class FabricPortItemStorage {
    private FabricPortItemStorage() {}

    public static void register() {
        // Collect this mod's blocks that expose port views.
        List<Block> blocks = new ArrayList<>();
        // Only blocks in the avp_human namespace that PortViews handles are collected, so other
        // mods' blocks are never wrapped.
        for (Block block : BuiltInRegistries.BLOCK) {
            if ("avp_human".equals(BuiltInRegistries.BLOCK.getKey(block).getNamespace())
                    && PortViews.handles(block)) {
                blocks.add(block);
            }
        }
        // With no qualifying block there is nothing to register, so the lookup is only registered
        // with a non-empty block list.
        if (blocks.isEmpty()) {
            return;
        }

        ItemStorage.SIDED.registerForBlocks((Level level, BlockPos pos, BlockState state,
                BlockEntity blockEntity, Direction side) -> {
            WorldlyContainer view = PortViews.view(level, pos, state, side);
            // A null view leaves that side without storage; otherwise the view is wrapped for the
            // side that was asked for.
            return view == null ? null : InventoryStorage.of(view, side);
        }, blocks.toArray(Block[]::new));
    }
}
