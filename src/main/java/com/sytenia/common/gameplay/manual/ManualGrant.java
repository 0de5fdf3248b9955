/*
 * Gives join-granted manuals to a player, once each. A player tag named after each volume records
 * the gift so later calls skip it.
 */
package com.sytenia.common.gameplay.manual;

import com.sytenia.common.registry.init.HumanManuals;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/** Gives each join-granted manual to a player once, tracked by a player tag. */
public final class ManualGrant {
    private ManualGrant() {
    }

    public static void grantIfNeeded(ServerPlayer player) {
        if (player == null) {
            return;
        }
        for (ManualVolume volume : ManualVolume.values()) {
            // The tag check makes repeated calls harmless; volumes that are not granted on join
            // are skipped entirely.
            if (volume.grantedOnJoin && !player.getTags().contains(volume.grantTag())) {
                Item item = HumanManuals.item(volume);
                // When no item is registered for a volume, no tag is added either, so a later call
                // tries again.
                if (item != null) {
                    ItemStack book = new ItemStack(item);
                    // If the inventory is full, the book is dropped at the player instead of being
                    // lost.
                    if (!player.getInventory().add(book)) {
                        player.drop(book, false);
                    }
                    player.addTag(volume.grantTag());
                }
            }
        }
    }
}
