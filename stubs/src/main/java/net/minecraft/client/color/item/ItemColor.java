// Stand-in for Minecraft 1.21.1's ItemColor: only what this project calls.
package net.minecraft.client.color.item;

import net.minecraft.world.item.ItemStack;

/** The tint of an item stack's layer (-1 for none). */
@FunctionalInterface
public interface ItemColor {
    int getColor(ItemStack stack, int tintIndex);
}
