package com.sytenia.common.gameplay.gene;

import com.sytenia.common.gameplay.harvest.HarvestProductGenes;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.resources.ResourceLocation;

import org.jetbrains.annotations.Nullable;

/**
 * Every gene by id. The fixed genes register from {@link Genes}; loot and product genes register
 * lazily the first time their id is looked up.
 */
public final class GeneRegistry {
    private static final Map<ResourceLocation, Gene> GENES = Collections.synchronizedMap(new LinkedHashMap<>());

    private GeneRegistry() {
    }

    public static Gene register(Supplier<Gene> supplier) {
        Gene gene = supplier.get();
        GENES.put(gene.id(), gene);
        return gene;
    }

    /** The gene with this id, resolving loot and product ids on first use; null for anything else. */
    @Nullable
    public static Gene getValueOrNull(ResourceLocation id) {
        Gene gene = GENES.get(id);
        if (gene != null) return gene;
        gene = LootGenes.resolve(id);
        if (gene != null) return gene;
        return HarvestProductGenes.resolve(id);
    }

    /** Only what has been registered, without lazy resolution. */
    @Nullable
    static Gene getRegisteredOrNull(ResourceLocation id) {
        return GENES.get(id);
    }

    @Nullable
    public static Gene getRegisteredOrNullPublic(ResourceLocation id) {
        return getRegisteredOrNull(id);
    }

    public static List<ResourceLocation> registeredIds() {
        synchronized (GENES) {
            return List.copyOf(GENES.keySet());
        }
    }
}
