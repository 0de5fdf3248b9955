// Stand-in for Minecraft 1.21.1's RecipeBookComponent: only what this project calls.
package net.minecraft.client.gui.screens.recipebook;

import net.minecraft.client.Minecraft;
import net.minecraft.world.inventory.RecipeBookMenu;

/** The recipe book panel beside a crafting screen (kept closed in the stand-in). */
public class RecipeBookComponent {
    protected Minecraft minecraft;
    protected RecipeBookMenu<?, ?> menu;
    private boolean visible;
    protected int width;
    protected int height;

    public void init(int width, int height, Minecraft minecraft, boolean widthTooNarrow, RecipeBookMenu<?, ?> menu) {
        this.minecraft = minecraft;
        this.width = width;
        this.height = height;
        this.menu = menu;
    }

    public int updateScreenPosition(int width, int imageWidth) { return visible ? 177 + (width - imageWidth - 200) / 2 : (width - imageWidth) / 2; }

    public void tick() {}
}
