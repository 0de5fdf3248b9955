package com.sytenia.client.render.cryo;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.resources.ResourceLocation;

/**
 * Per-texture cache of the villager hat metadata read for bodies shown in a cryotank. Like the
 * other cryo render caches it is dropped whenever the tank renderer sees a new level.
 */
public final class VillagerHatMeta {

    /** Cached hat flags by profession/type texture. */
    private static final Map<ResourceLocation, Boolean> CACHE = new ConcurrentHashMap<>();

    private VillagerHatMeta() {
    }

    /** Forgets every cached entry. */
    public static void clear() {
        CACHE.clear();
    }
}
