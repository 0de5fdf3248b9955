/*
 * Holds and persists one creature's gene state: two GeneMaps of summed, clamped values, a set of
 * engineered genes kept apart from those maps, and the breeding record fields. Engineered genes
 * have no key in the active map to mark. So changing the engineered set, clear and load call
 * markDirty on the active map, and whoever checks its dirty state recomputes. transfer folds this
 * container's map values into another container's. save and load round-trip every field through
 * one CompoundTag under fixed keys.
 */
package com.sytenia.common.gameplay.entity.manager;

import com.sytenia.common.gameplay.gene.Gene;
import com.sytenia.common.gameplay.gene.GeneRegistry;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;

/**
 * One entity's genes: the active map (what acts on it), the dormant map (carried and passed on,
 * not expressed), the engineered advanced genes, and its breeding record (modified line,
 * generation, lineage and inbreeding strain).
 */
public class GeneContainer {
    /**
     * save writes and load reads these keys; changing one makes existing saves load that field as
     * empty or zero.
     */
    private static final String NBT_ACTIVE = "activeGenes";
    private static final String NBT_DORMANT = "dormantGenes";
    private static final String NBT_ENGINEERED = "engineeredGenes";
    private static final String NBT_GENERATION = "geneGeneration";
    private static final String NBT_LINEAGE = "geneLineage";
    private static final String NBT_STRAIN = "geneStrain";
    private static final String NBT_MODIFIED = "geneModified";

    private final GeneMap activeGeneMap = new GeneMap();
    private final GeneMap dormantGeneMap = new GeneMap();
    /**
     * Insertion order is kept, so the saved list holds genes in the order they were engineered; a
     * duplicate add is ignored.
     */
    private final Set<Gene> engineered = new LinkedHashSet<>();
    private int generation;
    private UUID[] lineage = new UUID[0];
    private double strain;
    private boolean modified;

    public GeneMap getActiveGeneMap() {
        return activeGeneMap;
    }

    public GeneMap getDormantGeneMap() {
        return dormantGeneMap;
    }

    public Set<Gene> getEngineeredGenes() {
        return Collections.unmodifiableSet(engineered);
    }

    /** Engineers an advanced gene in, whatever the active values say. */
    public void lockEngineered(Gene gene) {
        // Set.add is false for a gene already engineered, so a repeat lock leaves the dirty flag
        // alone.
        if (engineered.add(gene)) {
            activeGeneMap.markDirty();
        }
    }

    public void unlockEngineered(Gene gene) {
        if (engineered.remove(gene)) {
            activeGeneMap.markDirty();
        }
    }

    public int getGeneration() {
        return generation;
    }

    public void setGeneration(int generation) {
        this.generation = generation;
    }

    public UUID[] getLineage() {
        // The array itself is returned, so writing into it changes this container directly.
        return lineage;
    }

    public void setLineage(UUID[] lineage) {
        this.lineage = lineage;
    }

    public double getStrain() {
        return strain;
    }

    public void setStrain(double strain) {
        this.strain = strain;
    }

    public boolean isModified() {
        return modified;
    }

    public void setModified(boolean modified) {
        this.modified = modified;
    }

    /**
     * Passes this container's genes on to another: the active and dormant values are added to the
     * target's, and, with {@code keepRecord}, the modified flag and generation follow too.
     */
    public void transfer(GeneContainer target, boolean keepRecord) {
        // Each value goes through GeneMap.add, so it is summed with the target's and clamped: a
        // target 0.3 plus 0.2 gives 0.5 before the transformer. Engineered genes, lineage and
        // strain stay behind, and this container keeps its own values.
        activeGeneMap.getBackingMap().forEach(target.activeGeneMap::add);
        dormantGeneMap.getBackingMap().forEach(target.dormantGeneMap::add);
        // generation takes the larger of the two, e.g. 2 and 3 give 3; an unmodified source never
        // clears the target's flag.
        if (keepRecord && modified) {
            target.modified = true;
            target.generation = Math.max(target.generation, generation);
        }
    }

    public void clear() {
        // GeneMap.clear records every removed key as dirty, so the effects of the old values can
        // be taken off.
        activeGeneMap.clear();
        dormantGeneMap.clear();
        engineered.clear();
        activeGeneMap.markDirty();
        generation = 0;
        lineage = new UUID[0];
        strain = 0;
        modified = false;
    }

    public void save(CompoundTag tag) {
        tag.put(NBT_ACTIVE, activeGeneMap.save());
        tag.put(NBT_DORMANT, dormantGeneMap.save());
        ListTag engineeredTag = new ListTag();
        for (Gene gene : engineered) {
            // Engineered genes are stored by id and looked up again on load.
            engineeredTag.add(StringTag.valueOf(gene.id().toString()));
        }
        tag.put(NBT_ENGINEERED, engineeredTag);
        tag.putInt(NBT_GENERATION, generation);
        ListTag lineageTag = new ListTag();
        for (UUID id : lineage) {
            // Unknown ancestors keep their slot as an empty string, since kinship reads slots by
            // position.
            lineageTag.add(StringTag.valueOf(id == null ? "" : id.toString()));
        }
        tag.put(NBT_LINEAGE, lineageTag);
        tag.putDouble(NBT_STRAIN, strain);
        tag.putBoolean(NBT_MODIFIED, modified);
    }

    public void load(CompoundTag tag) {
        activeGeneMap.load(tag.getList(NBT_ACTIVE, Tag.TAG_COMPOUND));
        dormantGeneMap.load(tag.getList(NBT_DORMANT, Tag.TAG_COMPOUND));
        engineered.clear();
        // Ids that do not parse, or that the registry cannot resolve, are dropped without error.
        for (Tag raw : tag.getList(NBT_ENGINEERED, Tag.TAG_STRING)) {
            ResourceLocation id = ResourceLocation.tryParse(raw.getAsString());
            Gene gene = id == null ? null : GeneRegistry.getValueOrNull(id);
            if (gene != null) engineered.add(gene);
        }
        activeGeneMap.markDirty();
        generation = tag.getInt(NBT_GENERATION);
        ListTag lineageTag = tag.getList(NBT_LINEAGE, Tag.TAG_STRING);
        // Sized to the saved list so each ancestor keeps its position.
        lineage = new UUID[lineageTag.size()];
        for (int i = 0; i < lineage.length; i++) {
            String id = lineageTag.getString(i);
            // UUID.fromString throws IllegalArgumentException on text that is not a UUID, which
            // ends the load with the remaining fields unread.
            lineage[i] = id.isEmpty() ? null : UUID.fromString(id);
        }
        strain = tag.getDouble(NBT_STRAIN);
        modified = tag.getBoolean(NBT_MODIFIED);
    }
}
