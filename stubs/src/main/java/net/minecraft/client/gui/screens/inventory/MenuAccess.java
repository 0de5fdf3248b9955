// Stand-in for Minecraft 1.21.1's MenuAccess: only what this project calls.
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.world.inventory.AbstractContainerMenu;

/** A screen over a menu. */
public interface MenuAccess<T extends AbstractContainerMenu> {
    T getMenu();
}
