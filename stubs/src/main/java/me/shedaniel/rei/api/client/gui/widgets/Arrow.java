// Stand-in for REI's Arrow: only what this project calls.
package me.shedaniel.rei.api.client.gui.widgets;

import me.shedaniel.math.Point;

/** The arrow between a recipe's inputs and outputs; it fills over the animation time. */
public final class Arrow extends Widget {
    private final Point point;
    private double animationDuration = -1;

    Arrow(Point point) { this.point = point; }

    public Arrow animationDurationTicks(double ticks) {
        animationDuration = ticks;
        return this;
    }

}
