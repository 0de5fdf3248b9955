// Stand-in for the predator mod's PredatorNet: only what this project calls.
package com.predator.common.gameplay.net;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;

/** Entities caught in a predator's net; the predator mod is not here, so none are. */
public final class PredatorNet {
    private PredatorNet() {}

    public static boolean isNetted(Entity entity) { return false; }

    public static void release(LivingEntity entity) {}
}
