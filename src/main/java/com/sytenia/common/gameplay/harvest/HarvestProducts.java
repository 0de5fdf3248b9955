package com.sytenia.common.gameplay.harvest;

import com.sytenia.HumanResources;
import com.sytenia.common.gameplay.gene.GeneModifierKey;
import com.sytenia.common.gameplay.gene.GeneOperationType;
import com.sytenia.common.registry.GeneBonusDataRegistry;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.EntityTypeTags;
import net.minecraft.tags.TagKey;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.jetbrains.annotations.Nullable;

/**
 * The harvest product table, kept as data: {@link Rule}s loaded from data files, with built-in
 * defaults for tools that no rule names. A rule's required tags must all be met before its
 * entities or entity tags are considered. A tag with no item yields nothing, same as a tool with
 * no product at all.
 */
public final class HarvestProducts {

    /**
     * Item wins over tag when both are set. min and max bound the count, both ends inclusive;
     * suspicious marks the stew default.
     */
    public record Product(@Nullable Item item, @Nullable TagKey<Item> tag,
                          int min, int max, boolean suspicious) {

        public static final Product SUSPICIOUS_STEW = new Product(Items.SUSPICIOUS_STEW, null, 1, 1, true);

        public static Product of(Item item, int min, int max) {
            return new Product(item, null, min, max, false);
        }

        /** The item this names, the first member of the tag when only a tag is given. Null when it names nothing. */
        @Nullable
        public Item resolve() {
            if (item != null) {
                return item;
            }
            if (tag == null) {
                return null;
            }
            // An unbound tag and a bound but empty tag both resolve to null, so the product yields
            // nothing.
            var values = BuiltInRegistries.ITEM.getTag(tag);
            return values.isEmpty() || values.get().size() == 0 ? null
                    : values.get().get(0).value();
        }

        /** Rolls a stack between min and max, then hands it to {@link HarvestGenes#finish}. */
        public ItemStack roll(RandomSource random) {
            Item item = resolve();
            if (item == null) {
                return ItemStack.EMPTY;
            }
            // With min >= max the count is min. Otherwise, for min 1 and max 3, it is 1 +
            // nextInt(3), one of 1, 2 or 3.
            int count = min >= max ? min : min + random.nextInt(max - min + 1);
            // The count is raised to at least 1, so a min of 0 or below still gives one item.
            return HarvestGenes.finish(new ItemStack(item, Math.max(1, count)), random);
        }
    }

    /**
     * One data file, reduced to its mapping. Rules apply in order of priority, then file name;
     * a later rule overrides an earlier one for each tool it names, an empty product included.
     */
    public record Rule(
            ResourceLocation file,
            int priority,
            List<ResourceLocation> entities,
            List<TagKey<EntityType<?>>> entityTags,
            List<TagKey<EntityType<?>>> required,
            Map<HarvestGenes.Tool, Optional<Product>> products
    ) {
        /**
         * Required tags are checked first: a type missing any of them is not covered, even when
         * listed by id. An empty required list passes.
         */
        boolean covers(EntityType<?> type) {
            for (var tag : required) {
                if (!type.is(tag)) {
                    return false;
                }
            }
            if (entities.contains(BuiltInRegistries.ENTITY_TYPE.getKey(type))) {
                return true;
            }
            for (var tag : entityTags) {
                if (type.is(tag)) {
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * Replaced whole, never changed in place, so a reader sees either the old list or the new one.
     */
    private static volatile List<Rule> rules = List.of();
    private static final Map<EntityType<?>, Map<HarvestGenes.Tool, Optional<Product>>> FILE_CACHE =
            new ConcurrentHashMap<>();

    private HarvestProducts() {
    }

    public static void setRulesFromLoader(List<Rule> loaded) {
        setRules(loaded);
    }

    static void setRules(List<Rule> loaded) {
        var sorted = new ArrayList<>(loaded);
        // Ascending priority, then file name, gives a fixed order for ties. Later rules win
        // because fileProducts applies them in this order with putAll.
        sorted.sort(Comparator.comparingInt(Rule::priority)
                .thenComparing(rule -> rule.file().toString()));
        rules = List.copyOf(sorted);
        // Cached maps were built from the old rules, so they are dropped after the swap.
        FILE_CACHE.clear();
    }

    public static void clearCache() {
        FILE_CACHE.clear();
    }

    public static List<Rule> rules() {
        return rules;
    }

    private static Map<HarvestGenes.Tool, Optional<Product>> fileProducts(EntityType<?> type) {
        // A missing key means no file spoke for that tool. An empty Optional means a file
        // explicitly gave it no product.
        return FILE_CACHE.computeIfAbsent(type, t -> {
            var map = new EnumMap<HarvestGenes.Tool, Optional<Product>>(HarvestGenes.Tool.class);
            for (var rule : rules) {
                if (rule.covers(t)) {
                    map.putAll(rule.products());
                }
            }
            return map;
        });
    }

    /** Whether the data files give this mob a product for this tool; decides table membership. */
    public static boolean listedInFile(EntityType<?> type, HarvestGenes.Tool tool) {
        var said = fileProducts(type).get(tool);
        // A tool a file explicitly emptied does not count as listed.
        return said != null && said.isPresent();
    }

    /** The file's answer if there is one, else built-in defaults. Null means it yields nothing. */
    @Nullable
    public static Product productFor(EntityType<?> type, HarvestGenes.Tool tool) {
        var said = fileProducts(type).get(tool);
        // A present key, even an empty one, overrides the built-in default.
        if (said != null) {
            return said.orElse(null);
        }
        return defaultFor(type, tool);
    }

    /**
     * Entries for the recipe viewer: every entity type that is not undead, paired with each tool
     * that has a product gene name and yields an item for it.
     */
    public static List<HarvestTableRecipe.Entry> listing() {
        var rows = new ArrayList<HarvestTableRecipe.Entry>();
        for (var type : BuiltInRegistries.ENTITY_TYPE) {
            if (type.is(EntityTypeTags.UNDEAD)) {
                continue;
            }
            // A tool counts as natural when the species has a positive additive bonus for its
            // gene; buckets never do and must be listed in a data file.
            var species = GeneBonusDataRegistry.getOrDefault(type);
            for (var tool : HarvestGenes.Tool.values()) {
                var gene = HarvestProductGenes.name(tool);
                if (gene == null) {
                    continue;
                }
                // A bucket is never natural, whatever the species bonus.
                boolean natural = tool != HarvestGenes.Tool.BUCKET
                        && species.getOrDefault(new GeneModifierKey(
                                tool.gene.id(), GeneOperationType.ADDITIVE), 0.0) > 0;
                if (!natural && !listedInFile(type, tool)) {
                    continue;
                }
                var product = productFor(type, tool);
                var item = product == null ? null : product.resolve();
                // A listed or natural tool still gets no row when its product resolves to no item.
                if (item == null) {
                    continue;
                }
                rows.add(new HarvestTableRecipe.Entry(BuiltInRegistries.ENTITY_TYPE.getKey(type), gene,
                        BuiltInRegistries.ITEM.getKey(item), product.min(), product.max()));
            }
        }
        return rows;
    }

    @Nullable
    private static Product defaultFor(EntityType<?> type, HarvestGenes.Tool tool) {
        return switch (tool) {
            // Fluffy mobs give wool, everything else leather.
            case SHEARS -> type.is(FLUFFY) ? Product.of(Items.WHITE_WOOL, 1, 2)
                    : Product.of(Items.LEATHER, 1, 2);
            // Passive mobs give mushroom stew; all others give the suspicious stew default.
            case BOWL -> isPassive(type) ? Product.of(Items.MUSHROOM_STEW, 1, 1)
                    : Product.SUSPICIOUS_STEW;
            // These tools yield nothing unless a data file says otherwise.
            case EGGS, BRUSH, BUCKET -> null;
        };
    }

    /** Whether the mob's spawn category counts as passive. */
    private static boolean isPassive(EntityType<?> type) {
        var category = type.getCategory();
        return category == MobCategory.CREATURE || category == MobCategory.AMBIENT
                || category == MobCategory.WATER_CREATURE || category == MobCategory.WATER_AMBIENT
                || category == MobCategory.UNDERGROUND_WATER_CREATURE
                || category == MobCategory.AXOLOTLS;
    }

    public static final TagKey<EntityType<?>> FLUFFY =
            TagKey.create(Registries.ENTITY_TYPE, HumanResources.location("harvest/fluffy"));
}
