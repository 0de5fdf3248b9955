// Stand-in for Minecraft 1.21.1's Sheets: only what this project calls.
package net.minecraft.client.renderer;

import net.minecraft.world.inventory.InventoryMenu;

/** The render types of the block atlas sheets. */
public final class Sheets {
    private Sheets() {}

    public static RenderType cutoutBlockSheet() { return RenderType.entityCutout(InventoryMenu.BLOCK_ATLAS); }
}
