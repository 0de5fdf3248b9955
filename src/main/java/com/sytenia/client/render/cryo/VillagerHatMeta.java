package com.sytenia.client.render.cryo;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.resources.ResourceLocation;

/**
 * Cache of the hat kind read from villager texture metadata, per texture, for the cryotank's
 * villager bodies. The cryotank renderer drops it with its other cryo caches when the world
 * changes; nothing in this checkout fills it any more.
 */
public final class VillagerHatMeta {

    private static final Map<ResourceLocation, String> CACHE = new ConcurrentHashMap<>();

    private VillagerHatMeta() {
    }

    /** Forgets every cached hat kind. */
    public static void clear() {
        CACHE.clear();
    }
}
