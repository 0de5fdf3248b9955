/*
 * Copies the contents of one or more containers to and from an item's CONTAINER component. The
 * containers are flattened in argument order into one list. dropCreative spawns the block as an
 * item with its block entity components when a creative player breaks a block that holds
 * something.
 */
package com.sytenia.common.gameplay.storage;

import net.minecraft.core.BlockPos;
import net.minecraft.core.NonNullList;
import net.minecraft.core.component.DataComponentMap;
import net.minecraft.core.component.DataComponents;
import net.minecraft.world.Container;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.ItemContainerContents;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;

import org.jetbrains.annotations.Nullable;

public final class KeptContents {

    private KeptContents() {
    }

    public static boolean any(Container... containers) {
        for (Container container : containers) {
            if (!container.isEmpty()) {
                return true;
            }
        }
        return false;
    }

    public static void collect(DataComponentMap.Builder components, Container... containers) {
        // When every container is empty nothing is set, so an emptied block yields an item without
        // the component.
        if (!any(containers)) {
            return;
        }
        // Slots are laid end to end: containers of 9 and 4 slots make 13 entries, with the second
        // container's slot 0 at index 9. Stacks are copied so the component does not share them
        // with the containers.
        NonNullList<ItemStack> all = NonNullList.withSize(size(containers), ItemStack.EMPTY);
        int at = 0;
        for (Container container : containers) {
            for (int slot = 0; slot < container.getContainerSize(); slot++) {
                all.set(at++, container.getItem(slot).copy());
            }
        }
        components.set(DataComponents.CONTAINER, ItemContainerContents.fromItems(all));
    }

    public static void apply(@Nullable ItemContainerContents contents, Container... containers) {
        if (contents == null) {
            return;
        }
        // The list is sized to the current containers, and every slot is overwritten, so slots
        // with no stored item become empty.
        NonNullList<ItemStack> all = NonNullList.withSize(size(containers), ItemStack.EMPTY);
        contents.copyInto(all);
        int at = 0;
        for (Container container : containers) {
            for (int slot = 0; slot < container.getContainerSize(); slot++) {
                container.setItem(slot, all.get(at++));
            }
        }
    }

    public static void dropCreative(Level level, BlockPos pos, Player player,
                                    Block block,
                                    BlockEntity entity, boolean holdsAnything) {
        // Runs only on the server, for creative players, and when the caller says the block holds
        // anything.
        if (level.isClientSide || !player.isCreative() || !holdsAnything) {
            return;
        }
        ItemStack stack = new ItemStack(block);
        // The block entity's components, such as the container contents, go onto the dropped item.
        stack.applyComponents(entity.collectComponents());
        ItemEntity drop = new ItemEntity(level, pos.getX() + 0.5, pos.getY() + 0.5,
                pos.getZ() + 0.5, stack);
        // The default pickup delay stops the item from being picked up the instant it spawns.
        drop.setDefaultPickUpDelay();
        level.addFreshEntity(drop);
    }

    private static int size(Container... containers) {
        int size = 0;
        for (Container container : containers) {
            size += container.getContainerSize();
        }
        return size;
    }
}
