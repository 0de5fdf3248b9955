// Stand-in for EMI's Widget: only what this project calls.
package dev.emi.emi.api.widget;

/** A piece of a recipe page, placed at x, y; nothing is drawn here. */
public abstract class Widget {
    protected final int x;
    protected final int y;

    protected Widget(int x, int y) {
        this.x = x;
        this.y = y;
    }

}
