/*
 * Keeps the client's latest tube list as one immutable snapshot, replaced whole on each accept
 * call; a malformed line never aborts the rest.
 */
package com.sytenia.common.gameplay.gene.machine.storage;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.resources.ResourceLocation;

/** Client-side copy of the network's tube list, parsed from tab-separated lines. */
public final class ClientNetworkTubes {

    public record Entry(int index, ResourceLocation gene, double value, String operation, double perDose,
            int storage, int count) {
    }

    private static List<Entry> entries = List.of();

    private ClientNetworkTubes() {
    }

    public static synchronized void accept(String text) {
        ArrayList<Entry> list = new ArrayList<>();
        for (String line : text.split("\n")) {
            // The limit of -1 keeps trailing empty fields, so a blank operation still counts
            // toward the six required fields. Fields are index, gene id, value, operation,
            // per-dose, storage and an optional count, which is clamped to at least 1.
            String[] parts = line.split("\t", -1);
            if (parts.length < 6) {
                continue;
            }
            try {
                ResourceLocation gene = ResourceLocation.tryParse(parts[1]);
                if (gene != null) {
                    list.add(new Entry(Integer.parseInt(parts[0]), gene, Double.parseDouble(parts[2]), parts[3],
                            Double.parseDouble(parts[4]), Integer.parseInt(parts[5]),
                            parts.length > 6 ? Math.max(1, Integer.parseInt(parts[6])) : 1));
                }
            } catch (NumberFormatException ignored) {
                // malformed line; skip it
            }
        }
        // Publishes an immutable copy, so readers of entries() never see a list being built.
        entries = List.copyOf(list);
    }

    public static List<Entry> entries() {
        return entries;
    }
}
