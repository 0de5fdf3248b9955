// Stand-in for REI's (shedaniel math) Point: only what this project calls.
package me.shedaniel.math;

public final class Point {
    public int x;
    public int y;

    public Point(int x, int y) {
        this.x = x;
        this.y = y;
    }

    @Override public boolean equals(Object o) { return o instanceof Point p && p.x == x && p.y == y; }

    @Override public int hashCode() { return 31 * x + y; }

    @Override public String toString() { return "Point[" + x + ", " + y + "]"; }
}
