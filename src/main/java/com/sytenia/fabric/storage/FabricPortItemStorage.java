package com.sytenia.fabric.storage;

import com.sytenia.common.gameplay.item.pipe.PortViews;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.fabric.api.transfer.v1.item.InventoryStorage;
import net.fabricmc.fabric.api.transfer.v1.item.ItemStorage;
import net.minecraft.class_1278;
import net.minecraft.class_1937;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2586;
import net.minecraft.class_2680;
import net.minecraft.class_7923;

/**
 * Fabric binding for the loader-agnostic {@link PortViews}: registers a sided {@link ItemStorage}
 * lookup for every block of this mod that {@link PortViews} handles, wrapping the block's port view
 * as an inventory Storage. Sides without a port view get no storage.
 */
public final class FabricPortItemStorage {
    private FabricPortItemStorage() {}

    public static void register() {
        // Collect this mod's blocks that expose port views.
        List<class_2248> blocks = new ArrayList<>();
        // Only blocks in the avp_human namespace that PortViews handles are collected, so other
        // mods' blocks are never wrapped.
        for (class_2248 block : class_7923.field_41175) {
            if ("avp_human".equals(class_7923.field_41175.method_10221(block).method_12836())
                    && PortViews.handles(block)) {
                blocks.add(block);
            }
        }
        // With no qualifying block there is nothing to register, so the lookup is only registered
        // with a non-empty block list.
        if (blocks.isEmpty()) {
            return;
        }

        ItemStorage.SIDED.registerForBlocks((class_1937 level, class_2338 pos, class_2680 state,
                class_2586 blockEntity, class_2350 side) -> {
            class_1278 view = PortViews.view(level, pos, state, side);
            // A null view leaves that side without storage; otherwise the view is wrapped for the
            // side that was asked for.
            return view == null ? null : InventoryStorage.of(view, side);
        }, blocks.toArray(class_2248[]::new));
    }
}
