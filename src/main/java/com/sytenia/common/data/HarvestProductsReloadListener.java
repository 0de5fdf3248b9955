/*
 * Turns each JSON file in the harvest_products data directory into one HarvestProducts.Rule during
 * a data reload. Each file names the entities it covers, optional required entity tags, a priority
 * and, per harvest tool, what that tool yields. All files are parsed first, and the finished list
 * is handed to HarvestProducts in one call.
 */
package com.sytenia.common.data;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sytenia.Human;
import com.sytenia.common.gameplay.harvest.HarvestGenes;
import com.sytenia.common.gameplay.harvest.HarvestProductGenes;
import com.sytenia.common.gameplay.harvest.HarvestProducts;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.SimpleJsonResourceReloadListener;
import net.minecraft.tags.TagKey;
import net.minecraft.util.profiling.ProfilerFiller;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Item;

import org.jetbrains.annotations.NotNull;

/**
 * Loads {@code harvest_products/*.json} files into {@link HarvestProducts} rules. A file that fails
 * to parse is skipped and logged.
 */
public class HarvestProductsReloadListener extends SimpleJsonResourceReloadListener {
    public static final String DIRECTORY_NAME = "harvest_products";
    private static final Gson GSON = new GsonBuilder().create();

    public HarvestProductsReloadListener() {
        // The superclass reads and parses every JSON file under this directory and passes them to
        // apply keyed by resource id.
        super(GSON, DIRECTORY_NAME);
    }

    @Override
    protected void apply(@NotNull Map<ResourceLocation, JsonElement> files, @NotNull ResourceManager resourceManager, @NotNull ProfilerFiller profiler) {
        List<HarvestProducts.Rule> rules = new ArrayList<>();
        for (Map.Entry<ResourceLocation, JsonElement> entry : files.entrySet()) {
            try {
                // getAsJsonObject throws if the file's root is not an object, so a top-level array
                // or primitive lands in the catch below.
                rules.add(parse(entry.getKey(), entry.getValue().getAsJsonObject()));
            } catch (RuntimeException e) {
                // Any RuntimeException from parsing skips only this file; the other files still
                // load.
                Human.LOGGER.error("Skipped harvest products file {}: {}", entry.getKey(), e.getMessage());
            }
        }
        HarvestProducts.setRulesFromLoader(rules);
        Human.LOGGER.info("Loaded {} harvest products file(s)", rules.size());
    }

    private static HarvestProducts.Rule parse(ResourceLocation file, JsonObject json) {
        List<ResourceLocation> entities = new ArrayList<>();
        List<TagKey<EntityType<?>>> entityTags = new ArrayList<>();
        JsonElement entityElement = json.get("entity");
        // "entity" may be a single string or an array of strings; an id starting with "#" is an
        // entity-type tag.
        if (entityElement == null) throw new IllegalArgumentException("missing \"entity\"");
        List<String> entityIds = new ArrayList<>();
        if (entityElement.isJsonArray()) {
            entityElement.getAsJsonArray().forEach(e -> entityIds.add(e.getAsString()));
        } else {
            entityIds.add(entityElement.getAsString());
        }
        for (String id : entityIds) {
            if (id.startsWith("#")) {
                entityTags.add(TagKey.create(Registries.ENTITY_TYPE, ResourceLocation.parse(id.substring(1))));
            } else {
                // Plain entity ids are only parsed, not checked against the entity registry.
                entities.add(ResourceLocation.parse(id));
            }
        }

        List<TagKey<EntityType<?>>> requirements = new ArrayList<>();
        if (json.has("require")) {
            // Requirements are always entity-type tags; the leading "#" is optional, so "#ns:x"
            // and "ns:x" give the same tag.
            for (JsonElement req : json.get("require").getAsJsonArray()) {
                String id = req.getAsString();
                if (id.startsWith("#")) id = id.substring(1);
                requirements.add(TagKey.create(Registries.ENTITY_TYPE, ResourceLocation.parse(id)));
            }
        }

        // Priority defaults to 0 when absent.
        int priority = json.has("priority") ? json.get("priority").getAsInt() : 0;

        EnumMap<HarvestGenes.Tool, Optional<HarvestProducts.Product>> products = new EnumMap<>(HarvestGenes.Tool.class);
        for (HarvestGenes.Tool tool : HarvestGenes.Tool.values()) {
            String gene = HarvestProductGenes.name(tool);
            // A tool with no gene name, or whose gene key the file lacks, is left out of the map.
            // A present key mapped to "none" stores Optional.empty instead, so the rule explicitly
            // yields nothing for that tool.
            if (gene == null || !json.has(gene)) continue;
            products.put(tool, product(json.get(gene), tool));
        }
        return new HarvestProducts.Rule(file, priority, List.copyOf(entities), List.copyOf(entityTags), List.copyOf(requirements), Map.copyOf(products));
    }

    /**
     * A product is a bare item id / tag ({@code "minecraft:bone"}), the word {@code "none"},
     * the word {@code "suspicious"} for the bowl (suspicious stew), or an object
     * {@code {"item": ..., "count": n | [min, max]}}.
     */
    private static Optional<HarvestProducts.Product> product(JsonElement element, HarvestGenes.Tool tool) {
        // "suspicious" is special only for the bowl. For any other tool it falls through to item()
        // as the id minecraft:suspicious, and fails there unless such an item is registered.
        if (element.isJsonPrimitive()) {
            String id = element.getAsString();
            if (id.equals("none")) return Optional.empty();
            if (id.equals("suspicious") && tool == HarvestGenes.Tool.BOWL) return Optional.of(HarvestProducts.Product.SUSPICIOUS_STEW);
            return Optional.of(item(id, 1, 1));
        }
        JsonObject object = element.getAsJsonObject();
        int min = 1;
        int max = 1;
        if (object.has("count")) {
            JsonElement count = object.get("count");
            if (count.isJsonArray()) {
                // An array count [min, max] reads only its first two elements. A scalar count n
                // gives exactly n, for example 2 gives 2..2.
                min = count.getAsJsonArray().get(0).getAsInt();
                max = count.getAsJsonArray().get(1).getAsInt();
            } else {
                min = max = count.getAsInt();
            }
        }
        return Optional.of(item(object.get("item").getAsString(), min, max));
    }

    private static HarvestProducts.Product item(String id, int min, int max) {
        if (id.startsWith("#")) {
            TagKey<Item> tag = TagKey.create(Registries.ITEM, ResourceLocation.parse(id.substring(1)));
            // Item tags are not validated here. As with plain items, max is raised to at least
            // min, so a count of [3, 1] becomes 3..3.
            return new HarvestProducts.Product(null, tag, min, Math.max(min, max), false);
        }
        ResourceLocation location = ResourceLocation.parse(id);
        // Unknown item ids throw, which skips the whole file through the catch in apply.
        if (!BuiltInRegistries.ITEM.containsKey(location)) throw new IllegalArgumentException("unknown item " + location);
        return new HarvestProducts.Product(BuiltInRegistries.ITEM.get(location), null, min, Math.max(min, max), false);
    }
}
