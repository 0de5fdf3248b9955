/*
 * Keeps each species' gene values in one volatile map that set swaps whole, so a reader sees
 * either the previous data or the new data, never a mix.
 */
package com.sytenia.common.registry;

import com.sytenia.common.gameplay.gene.GeneModifierKey;

import java.util.Map;

import net.minecraft.world.entity.EntityType;

/**
 * The species gene values loaded from {@code gene_bonus_data}, by entity type.
 */
public final class GeneBonusDataRegistry {
    private static volatile Map<EntityType<?>, Map<GeneModifierKey, Double>> byType = Map.of();

    private GeneBonusDataRegistry() {
    }

    /** Replaces every species' values (on reload). */
    public static void set(Map<EntityType<?>, Map<GeneModifierKey, Double>> data) {
        byType = Map.copyOf(data);
    }

    public static Map<GeneModifierKey, Double> getOrDefault(EntityType<?> type) {
        // An unlisted type gets an empty map, never null; has tells that case apart from a listed
        // type with no values.
        return byType.getOrDefault(type, Map.of());
    }

    public static boolean has(EntityType<?> type) {
        return byType.containsKey(type);
    }

    public static Map<EntityType<?>, Map<GeneModifierKey, Double>> all() {
        return byType;
    }
}
