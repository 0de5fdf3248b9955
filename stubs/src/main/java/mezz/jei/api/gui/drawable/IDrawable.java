// Stand-in for JEI's IDrawable: only what this project calls.
package mezz.jei.api.gui.drawable;

import net.minecraft.client.gui.GuiGraphics;

/** Something of a fixed size that can be drawn; drawing does nothing here. */
public interface IDrawable {
    int getWidth();

    int getHeight();

    default void draw(GuiGraphics graphics, int x, int y) {}
}
