// Stand-in for REI's (shedaniel math) Rectangle: only what this project calls.
package me.shedaniel.math;

/**
 * Keeps only bounds, getters and centres; REI's Rectangle also has hit tests such as contains.
 */
public final class Rectangle {
    public int x;
    public int y;
    public int width;
    public int height;

    public Rectangle(int x, int y, int width, int height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    public int getX() { return x; }

    public int getY() { return y; }

    public int getWidth() { return width; }

    public int getHeight() { return height; }

    public int getCenterX() { return x + width / 2; }

    public int getCenterY() { return y + height / 2; }

    @Override public boolean equals(Object o) {
        return o instanceof Rectangle r && r.x == x && r.y == y && r.width == width && r.height == height;
    }

    @Override public int hashCode() { return ((x * 31 + y) * 31 + width) * 31 + height; }

    @Override public String toString() { return "Rectangle[" + x + ", " + y + ", " + width + "x" + height + "]"; }
}
