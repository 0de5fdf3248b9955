// Stand-in for Minecraft 1.21.1's Vec2: only what this project calls.
package net.minecraft.world.phys;

public class Vec2 {
    public static final Vec2 ZERO = new Vec2(0.0f, 0.0f);
    public final float x;
    public final float y;

    public Vec2(float x, float y) { this.x = x; this.y = y; }
    public Vec2 scale(float f) { return new Vec2(x * f, y * f); }
    public Vec2 add(Vec2 o) { return new Vec2(x + o.x, y + o.y); }
    public Vec2 add(float f) { return new Vec2(x + f, y + f); }
    public float length() { return (float) Math.sqrt(x * x + y * y); }
    @Override public String toString() { return "(" + x + ", " + y + ")"; }
}
