/*
 * Keeps a most-recent-first list of up to MAX syringe samples in a gene reader item's custom data.
 * record builds an entry from the sample's ID, name, donor, analyzed flag and gene bonuses, then
 * rewrites the list with the new entry first and any older entry with the same ID dropped. read
 * decodes that list into unmodifiable records, skipping genes whose IDs don't parse and falling
 * back to ADDITIVE for unknown operations.
 */
package com.sytenia.common.gameplay.gene.reader;

import com.sytenia.common.gameplay.component.SyringeContents;
import com.sytenia.common.gameplay.gene.GeneOperationType;
import com.sytenia.common.gameplay.item.SyringeItem;
import com.sytenia.common.registry.init.HumanDataComponents;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;

import org.jetbrains.annotations.Nullable;

/**
 * History of samples seated while a gene reader was in use, stored on the reader's
 * {@code CUSTOM_DATA}.
 *
 * <p>Dedup by sample ID is LATEST-WINS: a sample re-seated moves to the top.
 */
public final class ReaderHistory {

    /**
     * When a new ID is recorded into a full list of 20, the new entry plus the 19 newest older
     * ones are kept and the oldest is dropped.
     */
    public static final int MAX = 20;
    private static final String KEY = "avp_human_reader_history";

    private ReaderHistory() {
    }

    /**
     * operation is stored by enum name, not ordinal, so reordering GeneOperationType doesn't
     * change stored history.
     */
    public record Gene(ResourceLocation id, GeneOperationType operation, double value) {
    }

    /**
     * One recorded sample: its ID, display name, donor if known, whether it was analyzed, and its genes.
     */
    public record Entry(
            String id,
            String name,
            @Nullable String donor,
            boolean analyzed,
            List<Gene> genes) {
        @Nullable
        public String donor() {
            return donor;
        }
    }

    public static List<Entry> read(ItemStack reader) {
        var custom = reader.get(DataComponents.CUSTOM_DATA);
        if (custom == null) {
            return List.of();
        }
        var root = custom.copyTag();
        // A missing history or an absent custom data component both read as an empty list.
        if (!root.contains(KEY)) {
            return List.of();
        }
        List<Entry> out = new ArrayList<>();
        for (Tag raw : root.getList(KEY, Tag.TAG_COMPOUND)) {
            var t = (CompoundTag) raw;
            List<Gene> genes = new ArrayList<>();
            for (Tag r : t.getList("genes", Tag.TAG_COMPOUND)) {
                var g = (CompoundTag) r;
                // tryParse returns null for a malformed id, and such genes are left out instead of
                // failing the whole entry.
                ResourceLocation id = ResourceLocation.tryParse(g.getString("id"));
                if (id == null) {
                    continue;
                }
                GeneOperationType op;
                try {
                    // valueOf throws for an unknown or empty name, which is caught and read as
                    // ADDITIVE.
                    op = GeneOperationType.valueOf(g.getString("op"));
                } catch (IllegalArgumentException badOp) {
                    op = GeneOperationType.ADDITIVE;
                }
                genes.add(new Gene(id, op, g.getDouble("value")));
            }
            // donor is null when the entry was recorded without one.
            out.add(new Entry(
                    t.getString("id"),
                    t.getString("name"),
                    t.contains("donor") ? t.getString("donor") : null,
                    t.getBoolean("analyzed"),
                    List.copyOf(genes)));
        }
        // Both the outer list and each genes list are unmodifiable copies.
        return List.copyOf(out);
    }

    /** Records a sample on the reader, latest-wins by sample ID, capped at {@link #MAX}. */
    public static void record(ItemStack reader, ItemStack sample) {
        // Only samples with an ID and non-empty gene bonuses are recorded; anything else leaves
        // the reader unchanged.
        String id = SyringeItem.sampleIdOf(sample);
        SyringeContents contents = sample.get(HumanDataComponents.SYRINGE_CONTENTS.get());
        if (id == null || contents == null || contents.equals(SyringeContents.EMPTY)
                || contents.geneBonusDataEntries().isEmpty()) {
            return;
        }
        var entry = new CompoundTag();
        entry.putString("id", id);
        var name = sample.get(DataComponents.CUSTOM_NAME);
        // Without a custom name the sample ID doubles as the display name.
        entry.putString("name", name == null ? id : name.getString());
        String donorId = SyringeItem.donorOf(sample);
        if (donorId != null) {
            entry.putString("donor", donorId);
        }
        entry.putBoolean("analyzed", SyringeItem.isAnalyzed(sample));
        ListTag genes = new ListTag();
        for (var bonus : contents.geneBonusDataEntries()) {
            var g = new CompoundTag();
            g.putString("id", bonus.id().toString());
            g.putString("op", bonus.operation().name());
            g.putDouble("value", bonus.value());
            genes.add(g);
        }
        entry.put("genes", genes);
        CustomData.update(DataComponents.CUSTOM_DATA, reader, root -> {
            // A missing history reads as an empty list, so the first record just stores the single
            // entry.
            ListTag old = root.getList(KEY, Tag.TAG_COMPOUND);
            ListTag history = new ListTag();
            history.add(entry);
            for (Tag raw : old) {
                // The new entry is already counted, so at most MAX - 1 older entries are carried
                // over.
                if (history.size() >= MAX) {
                    break;
                }
                // Dropping older entries with the same ID is what moves a re-seated sample to the
                // top without duplicating it.
                if (!id.equals(((CompoundTag) raw).getString("id"))) {
                    history.add(raw);
                }
            }
            root.put(KEY, history);
        });
    }
}
