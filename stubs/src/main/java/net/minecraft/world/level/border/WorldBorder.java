// Stand-in for Minecraft 1.21.1's WorldBorder: only what this project calls.
package net.minecraft.world.level.border;

import net.minecraft.core.BlockPos;

/**
 * Center stays 0,0 and size MAX_SIZE; Minecraft's border can be moved and resized.
 */
public class WorldBorder {
    public static final double MAX_SIZE = 5.9999968E7;
    private double centerX;
    private double centerZ;
    private double size = MAX_SIZE;

    public double getMinX() { return Math.max(centerX - size / 2, -2.9999984E7); }
    public double getMinZ() { return Math.max(centerZ - size / 2, -2.9999984E7); }
    public double getMaxX() { return Math.min(centerX + size / 2, 2.9999984E7); }
    public double getMaxZ() { return Math.min(centerZ + size / 2, 2.9999984E7); }

    public boolean isWithinBounds(double x, double z) { return x >= getMinX() && x < getMaxX() && z >= getMinZ() && z < getMaxZ(); }
    public boolean isWithinBounds(BlockPos pos) { return isWithinBounds(pos.getX(), pos.getZ()) && isWithinBounds(pos.getX() + 1.0, pos.getZ() + 1.0); }
}
