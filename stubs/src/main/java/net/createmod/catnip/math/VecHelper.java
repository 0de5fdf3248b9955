// Stand-in for Catnip's VecHelper: only what this project calls.
package net.createmod.catnip.math;

import net.minecraft.world.phys.Vec3;

public final class VecHelper {
    private VecHelper() {}

    /** A point given in sixteenths of a block (voxels), in block units. */
    public static Vec3 voxelSpace(double x, double y, double z) {
        return new Vec3(x, y, z).scale(1 / 16.0);
    }
}
