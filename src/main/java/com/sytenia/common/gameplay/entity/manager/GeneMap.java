package com.sytenia.common.gameplay.entity.manager;

import com.sytenia.common.gameplay.gene.Gene;
import com.sytenia.common.gameplay.gene.GeneModifierKey;
import com.sytenia.common.gameplay.gene.GeneOperationType;
import com.sytenia.common.gameplay.gene.GeneRegistry;
import com.sytenia.common.gameplay.gene.Genes;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;

/**
 * Gene values by gene and operation. Every change marks its key dirty, so the gene manager
 * re-applies just what changed; each stored value is kept within its gene's transformer.
 */
public class GeneMap {
    private final Map<GeneModifierKey, Double> values = new LinkedHashMap<>();
    private final Set<GeneModifierKey> dirtyKeys = new LinkedHashSet<>();
    private boolean dirty;

    /** The value under the gene's own operation, 0 if absent. */
    public double getValue(Gene gene) {
        return getValue(gene, Genes.operation(gene));
    }

    public double getValue(Gene gene, GeneOperationType operation) {
        return values.getOrDefault(new GeneModifierKey(gene.id(), operation), 0D);
    }

    /** Adds the amount to the key's value, then keeps it within the gene's transformer. */
    public void add(GeneModifierKey key, double amount) {
        double value = values.getOrDefault(key, 0D) + amount;
        Gene gene = GeneRegistry.getValueOrNull(key.resourceLocation());
        if (gene != null) {
            value = gene.transformer().apply(value, key.operation());
        }
        values.put(key, value);
        dirtyKeys.add(key);
    }

    public void add(ResourceLocation id, GeneOperationType operation, double amount) {
        add(new GeneModifierKey(id, operation), amount);
    }

    public void remove(GeneModifierKey key) {
        if (values.remove(key) != null) {
            dirtyKeys.add(key);
        }
    }

    public boolean hasGeneModifier(GeneModifierKey key) {
        return values.containsKey(key);
    }

    public Map<GeneModifierKey, Double> getBackingMap() {
        return values;
    }

    public boolean isEmpty() {
        return values.isEmpty();
    }

    public void clear() {
        dirtyKeys.addAll(values.keySet());
        values.clear();
    }

    public boolean isDirty() {
        return dirty || !dirtyKeys.isEmpty();
    }

    /** Marks the map changed without a key, so derived state is computed again. */
    void markDirty() {
        dirty = true;
    }

    public Set<GeneModifierKey> getDirtyKeys() {
        return dirtyKeys;
    }

    public void clearDirtyKeys() {
        dirtyKeys.clear();
        dirty = false;
    }

    ListTag save() {
        ListTag list = new ListTag();
        values.forEach((key, value) -> {
            CompoundTag entry = new CompoundTag();
            entry.putString("id", key.resourceLocation().toString());
            entry.putString("operation", key.operation().name());
            entry.putDouble("value", value);
            list.add(entry);
        });
        return list;
    }

    /** Replaces the contents; every loaded key is dirty so its effects apply. */
    void load(ListTag list) {
        clear();
        for (Tag raw : list) {
            CompoundTag entry = (CompoundTag) raw;
            ResourceLocation id = ResourceLocation.tryParse(entry.getString("id"));
            if (id == null) continue;
            GeneOperationType operation;
            try {
                operation = GeneOperationType.valueOf(entry.getString("operation"));
            } catch (IllegalArgumentException e) {
                continue;
            }
            GeneModifierKey key = new GeneModifierKey(id, operation);
            values.put(key, entry.getDouble("value"));
            dirtyKeys.add(key);
        }
    }
}
