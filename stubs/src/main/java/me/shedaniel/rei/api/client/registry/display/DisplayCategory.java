// Stand-in for REI's DisplayCategory: only what this project calls.
package me.shedaniel.rei.api.client.registry.display;

import java.util.ArrayList;
import java.util.List;

import me.shedaniel.math.Rectangle;
import me.shedaniel.rei.api.client.gui.Renderer;
import me.shedaniel.rei.api.client.gui.widgets.Widget;
import me.shedaniel.rei.api.client.gui.widgets.Widgets;
import me.shedaniel.rei.api.common.category.CategoryIdentifier;
import me.shedaniel.rei.api.common.display.Display;

import net.minecraft.network.chat.Component;

/** A page kind in the viewer: its id, title, icon, size and the widgets one display is laid out as. */
public interface DisplayCategory<T extends Display> {
    CategoryIdentifier<? extends T> getCategoryIdentifier();

    Component getTitle();

    Renderer getIcon();

    default List<Widget> setupDisplay(T display, Rectangle bounds) {
        List<Widget> widgets = new ArrayList<>();
        widgets.add(Widgets.createRecipeBase(bounds));
        return widgets;
    }

    int getDisplayHeight();

    int getDisplayWidth(T display);
}
