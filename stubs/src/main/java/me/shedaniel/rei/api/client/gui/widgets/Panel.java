// Stand-in for REI's Panel: only what this project calls.
package me.shedaniel.rei.api.client.gui.widgets;

import me.shedaniel.math.Rectangle;

/** The background of a recipe page. */
public final class Panel extends Widget {
    private final Rectangle bounds;

    Panel(Rectangle bounds) { this.bounds = bounds; }

}
