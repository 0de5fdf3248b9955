// Stand-in for the predator mod's PredatorNet: only what this project calls.
package com.predator.common.gameplay.net;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;

/** Entities caught in a predator's net; the predator mod is not here, so none are but those a test nets. */
public final class PredatorNet {
    /** The netted entities (the stand-in's record, for tests; empty unless a test fills it). */
    public static final Set<Entity> NETTED = ConcurrentHashMap.newKeySet();

    private PredatorNet() {}

    public static boolean isNetted(Entity entity) { return NETTED.contains(entity); }

    public static void release(LivingEntity entity) { NETTED.remove(entity); }
}
