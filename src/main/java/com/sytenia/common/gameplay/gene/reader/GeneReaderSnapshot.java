/*
 * Captures a living entity's gene state into a record and round-trips it through NBT stored in an
 * item's custom data. capture reads the entity's gene manager and container, keeps only relevant
 * advanced genes and nonzero modifiers, and turns remaining cooldowns into absolute game times.
 * writeTo serializes through save under KEY. readFrom copies the tag back and rebuilds the record
 * through load, which clamps unknown statuses and resizes harvest arrays of the wrong length. save
 * and load must use the same tag names, and saveLines and loadLines likewise.
 */
package com.sytenia.common.gameplay.gene.reader;

import com.sytenia.common.gameplay.entity.manager.GeneContainer;
import com.sytenia.common.gameplay.entity.manager.GeneManager;
import com.sytenia.common.gameplay.entity.manager.GeneMap;
import com.sytenia.common.gameplay.gene.AdvancedGenes;
import com.sytenia.common.gameplay.gene.GeneModifierKey;
import com.sytenia.common.gameplay.gene.Genes;
import com.sytenia.common.gameplay.harvest.HarvestGenes;
import com.sytenia.common.model.GeneCarrier;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;

import org.jetbrains.annotations.Nullable;

/**
 * Immutable snapshot of a gene reader inspection. Captured server-side, then serialized into the
 * reader's {@code CUSTOM_DATA} component so it can be read back from the item.
 */
public record GeneReaderSnapshot(
        String name,              // target display name
        String type,              // entity registry id
        boolean modified,         // container.isModified()
        int generation,
        double strain,
        float health,
        float maxHealth,
        double integrity,         // live GENETIC_INTEGRITY reading
        List<Line> active,        // nonzero active map
        List<Line> dormant,       // nonzero dormant map
        List<Advanced> advanced,  // advanced genes that are active, assembling or engineered
        long donorReadyAt,        // gameTime when the sample cooldown ends
        long[] harvestReadyAt,    // per HarvestGenes.Tool.ordinal(); -1 = gene not present
        double aberrantChance) {  // Queen/Empress aberrant chance; -1 = not applicable

    /**
     * Tag name for the snapshot compound inside CUSTOM_DATA, shared by writeTo and readFrom; if it
     * changes, snapshots already stored read back as null.
     */
    public static final String KEY = "avp_human_gene_reader";

    /**
     * operation is the ordinal of the modifier key's operation enum, so reordering that enum
     * changes how stored lines are read.
     */
    public record Line(String id, int operation, double value) {}

    /**
     * status is stored by ordinal in NBT, and load clamps it back into range.
     */
    public record Advanced(String id, AdvancedGenes.Status status, boolean engineered) {}

    /**
     * Entity type tags in the avp_alien namespace; only targets in QUEENS or EMPRESSES get an
     * aberrant chance other than -1.
     */
    private static final TagKey<EntityType<?>> QUEENS =
            TagKey.create(Registries.ENTITY_TYPE, ResourceLocation.fromNamespaceAndPath("avp_alien", "queens"));
    private static final TagKey<EntityType<?>> EMPRESSES =
            TagKey.create(Registries.ENTITY_TYPE, ResourceLocation.fromNamespaceAndPath("avp_alien", "empresses"));

    /**
     * Captures the target's current gene state.
     */
    public static GeneReaderSnapshot capture(LivingEntity target) {
        // Read once so the donor and harvest ready-at times are all anchored to the same tick.
        long gameTime = target.level().getGameTime();
        // The cast requires the target to implement GeneCarrier; any other entity throws
        // ClassCastException.
        GeneManager manager = ((GeneCarrier) target).getOrCreateGeneManager();
        GeneContainer container = manager.getGeneContainer();
        GeneMap activeMap = container.getActiveGeneMap();
        AdvancedGenes.State progress = manager.getAdvancedState();

        List<Advanced> advanced = new ArrayList<>();
        for (AdvancedGenes.Definition definition : AdvancedGenes.definitions()) {
            AdvancedGenes.Status status = progress.status(definition.gene());
            // Assembling means every base gene in the recipe has a positive active value; for an
            // empty recipe allMatch is true, so that gene is always listed.
            boolean assembling = definition.recipe().stream()
                    .allMatch(base -> activeMap.getValue(base) > 0);
            // Skip advanced genes that are inactive, not assembling and not engineered.
            if (status != AdvancedGenes.Status.INACTIVE || assembling || progress.isEngineered(definition.gene())) {
                advanced.add(new Advanced(definition.gene().id().toString(),
                        status, progress.isEngineered(definition.gene())));
            }
        }

        // Indexed by tool ordinal; a tool whose gene is absent gets -1, otherwise the tick its
        // cooldown ends, e.g. game time 1000 with 200 ticks remaining stores 1200.
        long[] harvest = new long[HarvestGenes.Tool.values().length];
        for (HarvestGenes.Tool tool : HarvestGenes.Tool.values()) {
            harvest[tool.ordinal()] = HarvestGenes.carries(container, tool.gene)
                    ? gameTime + manager.getHarvestCooldownRemaining(tool)
                    : -1L;
        }

        double integrity = activeMap.getValue(Genes.GENETIC_INTEGRITY);
        double aberrant = -1D;
        // Below -2 the chance is 1, between -2 and -1 it is the fractional part of the magnitude,
        // and otherwise 0; e.g. -1.4 gives about 0.4, -2.5 gives 1, and exactly -2 or -1 gives 0.
        if (target.getType().is(QUEENS) || target.getType().is(EMPRESSES)) {
            double magnitude = Math.abs(integrity);
            aberrant = integrity < -2D ? 1D
                    : integrity < -1D ? magnitude - Math.floor(magnitude)
                    : 0D;
        }

        return new GeneReaderSnapshot(
                target.getName().getString(),
                BuiltInRegistries.ENTITY_TYPE.getKey(target.getType()).toString(),
                container.isModified(),
                container.getGeneration(),
                container.getStrain(),
                target.getHealth(),
                target.getMaxHealth(),
                integrity,
                lines(activeMap.getBackingMap()),
                lines(container.getDormantGeneMap().getBackingMap()),
                advanced,
                gameTime + manager.getSampleCooldownRemaining(),
                harvest,
                aberrant);
    }

    /**
     * Drops zero values and converts each key to its id string and operation ordinal; list order
     * follows the map's iteration order.
     */
    private static List<Line> lines(Map<GeneModifierKey, Double> map) {
        List<Line> lines = new ArrayList<>();
        map.forEach((key, value) -> {
            if (value != 0D) {
                lines.add(new Line(key.resourceLocation().toString(), key.operation().ordinal(), value));
            }
        });
        return lines;
    }

    /** Stores this snapshot on the reader stack's {@code CUSTOM_DATA}. */
    public void writeTo(ItemStack stack) {
        // Only KEY is put into the copied tag, so other keys already in the stack's custom data
        // stay as they were.
        CustomData.update(DataComponents.CUSTOM_DATA, stack, tag -> tag.put(KEY, save()));
    }

    /** Reads a previously-stored snapshot, or {@code null} if the stack has none. */
    @Nullable
    public static GeneReaderSnapshot readFrom(ItemStack stack) {
        CustomData custom = stack.get(DataComponents.CUSTOM_DATA);
        if (custom == null) {
            return null;
        }
        CompoundTag tag = custom.copyTag();
        // Only a compound under KEY counts; a missing key or a different tag type there gives
        // null.
        return tag.contains(KEY, Tag.TAG_COMPOUND) ? load(tag.getCompound(KEY)) : null;
    }

    /**
     * The aberrant chance is stored under "aberrant" rather than its component name; load reads
     * the same strings.
     */
    private CompoundTag save() {
        CompoundTag tag = new CompoundTag();
        tag.putString("name", name);
        tag.putString("type", type);
        tag.putBoolean("modified", modified);
        tag.putInt("generation", generation);
        tag.putDouble("strain", strain);
        tag.putFloat("health", health);
        tag.putFloat("maxHealth", maxHealth);
        tag.putDouble("integrity", integrity);
        tag.put("active", saveLines(active));
        tag.put("dormant", saveLines(dormant));
        ListTag advancedTag = new ListTag();
        for (Advanced p : advanced) {
            CompoundTag entryTag = new CompoundTag();
            entryTag.putString("id", p.id);
            // Stored as an ordinal, so the meaning depends on the order of AdvancedGenes.Status.
            entryTag.putInt("status", p.status.ordinal());
            entryTag.putBoolean("engineered", p.engineered);
            advancedTag.add(entryTag);
        }
        tag.put("advanced", advancedTag);
        tag.putLong("donorReadyAt", donorReadyAt);
        tag.putLongArray("harvestReadyAt", harvestReadyAt);
        tag.putDouble("aberrant", aberrantChance);
        return tag;
    }

    private static GeneReaderSnapshot load(CompoundTag tag) {
        List<Advanced> advanced = new ArrayList<>();
        AdvancedGenes.Status[] statuses = AdvancedGenes.Status.values();
        // getList returns an empty list when "advanced" is missing or is not a list of compounds,
        // giving no advanced entries.
        for (Tag raw : tag.getList("advanced", Tag.TAG_COMPOUND)) {
            CompoundTag entryTag = (CompoundTag) raw;
            int s = entryTag.getInt("status");
            // The clamp keeps an out-of-range ordinal inside the array, e.g. 7 with four statuses
            // becomes index 3 and -1 becomes 0.
            advanced.add(new Advanced(entryTag.getString("id"),
                    statuses[Math.clamp(s, 0, statuses.length - 1)],
                    entryTag.getBoolean("engineered")));
        }
        // A missing array reads as empty; copyOf pads with 0 or truncates, e.g. two stored values
        // with three tools gives [a, b, 0].
        long[] readyAt = tag.getLongArray("harvestReadyAt");
        if (readyAt.length != HarvestGenes.Tool.values().length) {
            readyAt = Arrays.copyOf(readyAt, HarvestGenes.Tool.values().length);
        }
        // A tag without "aberrant" loads -1, the not-applicable value.
        return new GeneReaderSnapshot(
                tag.getString("name"),
                tag.getString("type"),
                tag.getBoolean("modified"),
                tag.getInt("generation"),
                tag.getDouble("strain"),
                tag.getFloat("health"),
                tag.getFloat("maxHealth"),
                tag.getDouble("integrity"),
                loadLines(tag.getList("active", Tag.TAG_COMPOUND)),
                loadLines(tag.getList("dormant", Tag.TAG_COMPOUND)),
                advanced,
                tag.getLong("donorReadyAt"),
                readyAt,
                tag.contains("aberrant") ? tag.getDouble("aberrant") : -1D);
    }

    /**
     * Each line becomes a compound with id, op and value, the names loadLines reads back.
     */
    private static ListTag saveLines(List<Line> lines) {
        ListTag list = new ListTag();
        for (Line line : lines) {
            CompoundTag entry = new CompoundTag();
            entry.putString("id", line.id);
            entry.putInt("op", line.operation);
            entry.putDouble("value", line.value);
            list.add(entry);
        }
        return list;
    }

    private static List<Line> loadLines(ListTag list) {
        List<Line> lines = new ArrayList<>();
        for (Tag raw : list) {
            // Each element is cast directly; the list was fetched as compounds, so a list of
            // another type arrives empty.
            CompoundTag entry = (CompoundTag) raw;
            lines.add(new Line(entry.getString("id"), entry.getInt("op"), entry.getDouble("value")));
        }
        return lines;
    }
}
