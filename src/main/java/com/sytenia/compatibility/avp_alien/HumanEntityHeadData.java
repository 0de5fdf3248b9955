/*
 * Describes the MARINE head as size, position and pivot vectors written in sixteenths of a block,
 * scaled to block units before being wrapped in EntityHeadData.
 */
package com.sytenia.compatibility.avp_alien;

import com.alien.client.render.entity.head.EntityHeadData;

import net.minecraft.world.phys.Vec3;

public class HumanEntityHeadData {

    private static final double MULTIPLIER = 1 / 16.0;

    /**
     * The 8-unit cube becomes 0.5 blocks per side, and the corner (-4, 24, -4) becomes (-0.25,
     * 1.5, -0.25).
     */
    public static final EntityHeadData MARINE
            = adjust(
                    vec3(8, 8, 8),
                    vec3(-4, 24, -4),
                    vec3(0, 24, 0));

    private static EntityHeadData adjust(Vec3 size, Vec3 position, Vec3 pivot) {
        size = size.multiply(MULTIPLIER, MULTIPLIER, MULTIPLIER);
        position = position.multiply(MULTIPLIER, MULTIPLIER, MULTIPLIER);
        pivot = pivot.multiply(MULTIPLIER, MULTIPLIER, MULTIPLIER);
        return new EntityHeadData(size, position, pivot);
    }

    private static Vec3 vec3(double x, double y, double z) {
        return new Vec3(x, y, z);
    }
}
