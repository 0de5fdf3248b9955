package com.sytenia.common.gameplay.block.pipe;

import com.just.codec.stream.StreamCodec;
import com.just.codec.stream.impl.StreamCodecs;
import com.just.codec.stream.schema.StreamCodecSchema;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.material.Fluid;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The inline item/fluid filter every pipe face carries: an allow- or block-list of whole mods,
 * ids, or tags — one line per entry, items and fluids matched against the same list.
 *
 * <ul>
 *   <li><b>Allowlist</b>: passes iff <em>any</em> line matches.</li>
 *   <li><b>Blocklist</b>: passes iff <em>no</em> line matches.</li>
 * </ul>
 *
 * <p>A line marked {@code notEnchanted} only matches items without enchantments.
 *
 * <p>A filter without entries passes everything.
 */
public final class PipeFilter {

    /** The most entries one face can carry. */
    public static final int MAX_ENTRIES = 4096;

    /** Filter priorities; {@link #PRIORITY_AUTO} resolves per leg (see {@link #resolvePriority}). */
    public static final byte PRIORITY_AUTO = 0;
    public static final byte PRIORITY_LOW = 1;
    public static final byte PRIORITY_NORMAL = 2;
    public static final byte PRIORITY_HIGH = 3;

    /** The facet a line matches against. */
    public enum Kind {
        /** A full registry id. */
        EXACT,
        /** A tag id, matched as both an item and a fluid tag. */
        TAG,
        /** A whole mod namespace. */
        MOD;

        static Kind byOrdinal(int ordinal) {
            Kind[] values = values();
            // An unknown ordinal from saved data or the network becomes EXACT instead of throwing.
            return ordinal >= 0 && ordinal < values.length ? values[ordinal] : EXACT;
        }
    }

    /**
     * One stored line.
     *
     * @param kind         what it matches against
     * @param id           the registry id, tag id or mod namespace
     * @param notEnchanted true = the line only matches items without enchantments
     */
    public record Entry(Kind kind, String id, boolean notEnchanted) {

        public Entry toggleEnchanted() {
            return new Entry(kind, id, !notEnchanted);
        }

        /** True if both entries name the same target (same kind + id), whatever the attribute. */
        public boolean sameTarget(Entry other) {
            // The enchantment flag is not compared, so add refuses a second line for the same
            // target that differs only in that flag.
            return kind == other.kind && id.equals(other.id);
        }
    }

    /** Wire form of the whole filter. */
    public static final StreamCodec<PipeFilter> STREAM_CODEC = new StreamCodec<>() {
        @Override
        public <T> PipeFilter decode(@NotNull StreamCodecSchema<T> schema, @NotNull T input) {
            PipeFilter filter = new PipeFilter();
            filter.blockList = StreamCodecs.BOOLEAN.decode(schema, input);
            // Priority bytes outside 0..3 become AUTO.
            filter.priority = clampPriority(StreamCodecs.BYTE.decode(schema, input));
            int count = StreamCodecs.VAR_INT.decode(schema, input);
            // Reads every line, even ones that get dropped, so the stream position stays right for
            // the fields that follow.
            for (int i = 0; i < count; i++) {
                Kind kind = Kind.byOrdinal(StreamCodecs.BYTE.decode(schema, input));
                String id = StreamCodecs.STRING_UTF8.decode(schema, input);
                boolean notEnchanted = StreamCodecs.BOOLEAN.decode(schema, input);
                // The check is done per line. Blank ids, ids longer than 256 characters, and lines
                // past MAX_ENTRIES are skipped without error.
                if (filter.entries.size() < MAX_ENTRIES && !id.isBlank() && id.length() <= 256) {
                    filter.entries.add(new Entry(kind, id, notEnchanted));
                }
            }
            return filter;
        }

        @Override
        public <T> void encode(@NotNull StreamCodecSchema<T> schema, @NotNull T input, @NotNull PipeFilter filter) {
            StreamCodecs.BOOLEAN.encode(schema, input, filter.blockList);
            StreamCodecs.BYTE.encode(schema, input, filter.priority);
            StreamCodecs.VAR_INT.encode(schema, input, filter.entries.size());
            for (Entry entry : filter.entries) {
                StreamCodecs.BYTE.encode(schema, input, (byte) entry.kind().ordinal());
                StreamCodecs.STRING_UTF8.encode(schema, input, entry.id());
                StreamCodecs.BOOLEAN.encode(schema, input, entry.notEnchanted());
            }
        }
    };

    private final List<Entry> entries = new ArrayList<>();
    private boolean blockList = false;
    private byte priority = PRIORITY_AUTO;

    /** Compiled view of {@link #entries}, dropped on every mutation. */
    @Nullable
    private Compiled compiled;

    /** An independent copy with an equally independent entry list. */
    public PipeFilter copy() {
        PipeFilter copy = new PipeFilter();
        // Entries are immutable records, so sharing them across the two lists is enough for
        // independence. The compiled cache is left null and gets rebuilt on demand.
        copy.entries.addAll(this.entries);
        copy.blockList = this.blockList;
        copy.priority = this.priority;
        return copy;
    }

    public List<Entry> entries() {
        return Collections.unmodifiableList(this.entries);
    }

    public boolean isEmpty() {
        return this.entries.isEmpty();
    }

    /** Adds a line (no-op for a duplicate target or when the face is full); returns whether added. */
    public boolean add(Entry entry) {
        // The cap is checked before the duplicate scan; each add costs a linear scan over up to
        // 4096 lines.
        if (this.entries.size() >= MAX_ENTRIES) return false;
        for (Entry existing : this.entries) {
            if (existing.sameTarget(entry)) return false;
        }
        this.entries.add(entry);
        this.compiled = null;
        return true;
    }

    /** Removes the line at {@code index}; out-of-range is ignored. */
    public void remove(int index) {
        if (index >= 0 && index < this.entries.size()) {
            this.entries.remove(index);
            this.compiled = null;
        }
    }

    /** Flips the "without enchantment" exemption on the line at {@code index}. */
    public void toggleEnchanted(int index) {
        if (index >= 0 && index < this.entries.size()) {
            this.entries.set(index, this.entries.get(index).toggleEnchanted());
            this.compiled = null;
        }
    }

    /** Drops every line. */
    public void clear() {
        this.entries.clear();
        this.compiled = null;
    }

    public boolean isBlockList() {
        return this.blockList;
    }

    public void setBlockList(boolean blockList) {
        // Only the compiled sets are cached, and the list mode is applied at match time, so the
        // cache can stay.
        this.blockList = blockList;
    }

    /** The filter's priority ({@link #PRIORITY_AUTO} by default). */
    public byte priority() {
        return this.priority;
    }

    public void setPriority(byte priority) {
        this.priority = clampPriority(priority);
    }

    private static byte clampPriority(byte priority) {
        return priority >= PRIORITY_AUTO && priority <= PRIORITY_HIGH ? priority : PRIORITY_AUTO;
    }

    /**
     * The priority of this face-filter: the explicit priority if the filter sets one, otherwise
     * the auto mapping per leg — the endpoint leg outranks the network leg.
     *
     * @param machine true for the leg feeding the endpoint, false for the leg feeding the network
     */
    public byte resolvePriority(boolean machine) {
        if (this.priority != PRIORITY_AUTO) return this.priority;
        return machine ? PRIORITY_NORMAL : PRIORITY_LOW;
    }

    /** Whether this item passes: empty = pass-all; allowlist = any line matches; blocklist = none. */
    public boolean allowsItem(ItemStack stack) {
        if (this.entries.isEmpty()) return true;
        // A match flips to a reject for a blocklist. In an allowlist a match passes; in a
        // blocklist a match fails.
        return compiled().matchesItem(stack) != this.blockList;
    }

    /** Whether this fluid passes: empty = pass-all; allowlist = any line matches; blocklist = none. */
    public boolean allowsFluid(Fluid fluid) {
        if (this.entries.isEmpty()) return true;
        return compiled().matchesFluid(fluid) != this.blockList;
    }

    /** The entry set resolved against the registries — exact ids and mod namespaces to direct sets. */
    private Compiled compiled() {
        Compiled built = this.compiled;
        // Built lazily and reused until a mutation clears it.
        if (built == null) built = this.compiled = new Compiled(this.entries);
        return built;
    }

    /**
     * Resolved match sets. Entries marked {@code notEnchanted} go to the plain sets, which only
     * match items without enchantments.
     */
    private static final class Compiled {

        private final Set<Item> items = new HashSet<>();
        private final Set<Item> plainItems = new HashSet<>();
        private final List<TagKey<Item>> itemTags = new ArrayList<>();
        private final List<TagKey<Item>> plainItemTags = new ArrayList<>();
        private final Set<String> mods = new HashSet<>();
        private final Set<String> plainMods = new HashSet<>();
        private final Set<Fluid> fluids = new HashSet<>();
        private final List<TagKey<Fluid>> fluidTags = new ArrayList<>();

        Compiled(List<Entry> entries) {
            for (Entry entry : entries) {
                boolean plain = entry.notEnchanted();
                switch (entry.kind()) {
                    case EXACT -> {
                        // Ids that cannot be parsed are skipped, so a bad line matches nothing.
                        ResourceLocation id = ResourceLocation.tryParse(entry.id());
                        if (id == null) break;
                        BuiltInRegistries.ITEM.getOptional(id)
                                .ifPresent(item -> (plain ? this.plainItems : this.items).add(item));
                        // One exact id can add both an item and a fluid that share that id.
                        BuiltInRegistries.FLUID.getOptional(id).ifPresent(this.fluids::add);
                        // A bucket id means "what this bucket holds": the type's source fluid.
                        BuiltInRegistries.ITEM.getOptional(id).ifPresent(item -> {
                            // Skips the empty bucket and the item in this check so they never add
                            // fluids.
                            if (item == Items.BUCKET || item == Items.AIR) return;
                            for (Fluid fluid : BuiltInRegistries.FLUID) {
                                // Only source fluids are kept, which leaves out flowing variants
                                // that return the same bucket.
                                if (fluid.getBucket() == item && fluid.isSource(fluid.defaultFluidState())) {
                                    this.fluids.add(fluid);
                                }
                            }
                        });
                    }
                    case TAG -> {
                        ResourceLocation id = ResourceLocation.tryParse(entry.id());
                        if (id == null) break;
                        (plain ? this.plainItemTags : this.itemTags).add(TagKey.create(Registries.ITEM, id));
                        // Fluids have no enchantments, so plain tags also go in the single fluid
                        // tag list.
                        this.fluidTags.add(TagKey.create(Registries.FLUID, id));
                    }
                    case MOD -> (plain ? this.plainMods : this.mods).add(entry.id());
                }
            }
        }

        boolean matchesItem(ItemStack stack) {
            Item item = stack.getItem();
            if (this.items.contains(item)) return true;
            // This checks for enchantments on the stack itself.
            boolean unenchanted = !stack.isEnchanted();
            if (unenchanted && this.plainItems.contains(item)) return true;
            // The registry id is looked up only when some mod line exists.
            if (!this.mods.isEmpty() || !this.plainMods.isEmpty()) {
                String namespace = BuiltInRegistries.ITEM.getKey(item).getNamespace();
                if (this.mods.contains(namespace) || (unenchanted && this.plainMods.contains(namespace))) {
                    return true;
                }
            }
            for (TagKey<Item> tag : this.itemTags) {
                if (stack.is(tag)) return true;
            }
            if (unenchanted) {
                for (TagKey<Item> tag : this.plainItemTags) {
                    if (stack.is(tag)) return true;
                }
            }
            return false;
        }

        boolean matchesFluid(Fluid fluid) {
            if (this.fluids.contains(fluid)) return true;
            if (!this.mods.isEmpty() || !this.plainMods.isEmpty()) {
                String namespace = BuiltInRegistries.FLUID.getKey(fluid).getNamespace();
                // The plain flag does not matter for fluids, so both mod sets count.
                if (this.mods.contains(namespace) || this.plainMods.contains(namespace)) return true;
            }
            for (TagKey<Fluid> tag : this.fluidTags) {
                if (fluid.is(tag)) return true;
            }
            return false;
        }
    }

    // --- Persistence ---

    public void save(CompoundTag tag) {
        tag.putBoolean("block", this.blockList);
        tag.putByte("priority", this.priority);
        ListTag list = new ListTag();
        for (Entry entry : this.entries) {
            CompoundTag line = new CompoundTag();
            line.putByte("kind", (byte) entry.kind().ordinal());
            line.putString("id", entry.id());
            // The flag is written only when it is true; on load a missing key reads as false.
            if (entry.notEnchanted()) line.putBoolean("plain", true);
            list.add(line);
        }
        tag.put("entries", list);
    }

    public static PipeFilter load(CompoundTag tag) {
        PipeFilter filter = new PipeFilter();
        filter.blockList = tag.getBoolean("block");
        // A missing key reads as 0, which is AUTO.
        filter.priority = clampPriority(tag.getByte("priority"));
        // 9 is the list tag type and 10 is the compound tag type.
        if (tag.contains("entries", Tag.TAG_LIST)) {
            ListTag list = tag.getList("entries", Tag.TAG_COMPOUND);
            // Stops at MAX_ENTRIES. Duplicates are not checked on this path, unlike add.
            for (int i = 0; i < list.size() && filter.entries.size() < MAX_ENTRIES; i++) {
                CompoundTag line = list.getCompound(i);
                String id = line.getString("id");
                if (!id.isBlank()) {
                    filter.entries.add(new Entry(Kind.byOrdinal(line.getByte("kind")), id,
                            line.getBoolean("plain")));
                }
            }
        } else {
            // Fallback format: a string list of exact ids.
            ListTag ids = tag.getList("ids", Tag.TAG_STRING);
            for (int i = 0; i < ids.size(); i++) {
                String id = ids.getString(i);
                // The fallback path goes through add, so it removes duplicates and respects the
                // cap.
                if (!id.isEmpty()) filter.add(new Entry(Kind.EXACT, id, false));
            }
        }
        return filter;
    }
}
