// Stand-in for REI's SimpleClickArea: only what this project calls.
package me.shedaniel.rei.api.client.registry.screen;

import me.shedaniel.math.Rectangle;

import net.minecraft.client.gui.screens.Screen;

/** Gives the area of a screen that opens the recipe categories when clicked. */
@FunctionalInterface
public interface SimpleClickArea<T extends Screen> {
    Rectangle provide(T screen);
}
