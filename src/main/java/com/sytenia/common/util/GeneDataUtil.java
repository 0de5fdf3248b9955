/*
 * Flattens a map of gene modifier keys to values into a new list, one GeneBonusDataEntry per map
 * entry, built from the key's resource location and operation plus the value. An empty map gives
 * an empty list.
 */
package com.sytenia.common.util;

import com.sytenia.common.gameplay.gene.GeneBonusDataEntry;
import com.sytenia.common.gameplay.gene.GeneModifierKey;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class GeneDataUtil {
    private GeneDataUtil() {
    }

    /** The map's values as entries, in the map's order. */
    public static List<GeneBonusDataEntry> toList(Map<GeneModifierKey, Double> genes) {
        List<GeneBonusDataEntry> list = new ArrayList<>();
        genes.forEach((key, value) -> list.add(new GeneBonusDataEntry(key.resourceLocation(), key.operation(), value)));
        return list;
    }
}
