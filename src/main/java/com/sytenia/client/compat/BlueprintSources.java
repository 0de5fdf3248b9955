/*
 * Builds the list of reference pages that show, for each loot source, an estimated chance that one
 * chest holds each blueprint or music disc fragment. There are four inputs: the mod's own table
 * JSON read from the classpath, loot modifier tables, and extra vanilla pools, the last two
 * encoded to JSON through the loot table codec with the client's registries, plus a fixed-chance
 * trail ruins list. Every JSON table goes through add, then collectTable and collectEntry. These
 * recurse into nested mod tables and merge chances as independent events. Each source is tried on
 * its own, so a failure is logged and skips only that page. Codec-based sources need a loaded
 * client level.
 */
package com.sytenia.client.compat;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sytenia.Human;
import com.sytenia.common.data.loot.BLibLootModifier;
import com.sytenia.common.data.loot.HumanVanillaLoot;
import com.sytenia.common.data.loot.LootTableModifiers;
import com.mojang.serialization.JsonOps;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderSet;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.RegistryOps;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.storage.loot.BuiltInLootTables;
import net.minecraft.world.level.storage.loot.LootPool;
import net.minecraft.world.level.storage.loot.LootTable;

/**
 * Builds the "where blueprints spawn" reference pages by walking the loot tables themselves and
 * estimating, per source, the chance of each blueprint or disc fragment turning up in one chest.
 */
public final class BlueprintSources {
    /**
     * blueprints maps each matching item to its estimated chance per chest, from 0 to 1. Entries
     * are kept in the order the table walk first met them.
     */
    public record Source(Component name, ItemStack icon, Map<Item, Float> blueprints) {
    }

    /** The mod's own structure tables (path under its loot_table folder) and their page titles, in display order. */
    private static final Map<String, String> STRUCTURE_CHESTS = new LinkedHashMap<>();

    static {
        // Each key becomes the resource "/data/avp_human/loot_table/<key>.json" in readOwnTable.
        // The LinkedHashMap keeps put order, so pages come out in this order.
        STRUCTURE_CHESTS.put("chests/commander_chest_comm", "Comms Outpost - commander's chest");
        STRUCTURE_CHESTS.put("chests/commander_chest_munition", "Munitions Outpost - commander's chest");
        STRUCTURE_CHESTS.put("chests/commander_chest_supply", "Supply Outpost - commander's chest");
        STRUCTURE_CHESTS.put("chests/marine_chest_campspecial", "Marine Camp & Comms Outpost - special chest");
        STRUCTURE_CHESTS.put("chests/marine_chest_personal", "Marine Camp & Outposts - personal chest");
        STRUCTURE_CHESTS.put("chests/mining_camp/foreman_chest_swamp", "Swamp Mining Camp - foreman's chest");
        STRUCTURE_CHESTS.put("chests/mining_camp/foreman_chest_jungle", "Jungle Mining Camp - foreman's chest");
        STRUCTURE_CHESTS.put("chests/mining_camp/personal_chest_swamp", "Swamp Mining Camp - personal chest");
        STRUCTURE_CHESTS.put("chests/mining_camp/personal_chest_jungle", "Jungle Mining Camp - personal chest");
        STRUCTURE_CHESTS.put("chests/supplies", "Supply Outposts & Commissaries - supply chest");
        STRUCTURE_CHESTS.put("chests/lead_chest_radioactive", "Supply Outposts - lead chest");
        STRUCTURE_CHESTS.put("chests/ammo_chest_small", "Camps & Outposts - small ammo chest");
        STRUCTURE_CHESTS.put("chests/ammo_chest_medium", "Outposts - medium ammo chest");
        STRUCTURE_CHESTS.put("chests/ammo_chest_heavy", "Outposts - heavy ammo chest");
        STRUCTURE_CHESTS.put("chests/ammo_chest_shotgun", "Outposts - shotgun ammo chest");
        STRUCTURE_CHESTS.put("chests/ammo_chest_caseless", "Outposts - caseless ammo chest");
        STRUCTURE_CHESTS.put("chests/ammo_chest_fuel", "Outposts - fuel chest");
        STRUCTURE_CHESTS.put("chests/ammo_chest_rocket", "Comms Outpost - rocket chest");
        STRUCTURE_CHESTS.put("chests/munition_caseless", "Munitions Outpost - caseless munitions");
        STRUCTURE_CHESTS.put("chests/munition_shell", "Munitions Outpost - shell munitions");
        STRUCTURE_CHESTS.put("chests/book/mobile_lab_human", "Mobile Lab - chest");
    }

    /**
     * collectTable stops once depth exceeds this, so five levels are read: the root at depth 0 and
     * nested tables at 1 to 4. A table that references itself therefore ends after those five
     * levels instead of recursing forever.
     */
    private static final int MAX_NESTING = 4;

    private BlueprintSources() {
    }

    /**
     * Pages are appended in a fixed order: own tables, then modifier tables, then vanilla extra
     * pools, then trail ruins. Any source that finds no matching items adds no page.
     */
    public static List<Source> all() {
        List<Source> sources = new ArrayList<>();
        
        for (Map.Entry<String, String> entry : STRUCTURE_CHESTS.entrySet()) {
            try {
                // A missing or non-object resource gives null, and the page is dropped. A missing
                // file is dropped without any log line.
                JsonObject table = readOwnTable(entry.getKey());
                if (table != null) {
                    add(sources, Component.literal(entry.getValue()), new ItemStack(Items.CHEST), table);
                }
            } catch (RuntimeException exception) {
                // Gson accessors such as getAsJsonArray or getAsString throw on unexpected JSON
                // shapes. Catching here skips only this table and moves on to the next.
                Human.LOGGER.warn("Blueprint sources: skipped {}", entry.getKey(), exception);
            }
        }

        // Structure and overworld finds, straight from the loot modifier tables themselves.
        addModifier(sources, "Village chests", LootTableModifiers.VILLAGE_LOOT_TABLE_MODIFIER);
        addModifier(sources, "Desert pyramids, jungle temples, pillager outposts & dungeons",
                LootTableModifiers.EARLY_GAME_LOOT_TABLE_MODIFIER);
        addModifier(sources, "Ancient cities, mineshafts, strongholds & woodland mansions",
                LootTableModifiers.MID_GAME_LOOT_TABLE_MODIFIER);
        // addModifier logs and skips on its own, so one bad modifier does not stop the later ones.
        addModifier(sources, "End city treasure", LootTableModifiers.END_GAME_LOOT_TABLE_MODIFIER);
        addModifier(sources, "Bastion treasure", LootTableModifiers.BASTION_TREASURE_LOOT_TABLE_MODIFIER);
        addModifier(sources, "Nether fortresses", LootTableModifiers.NETHER_BRIDGE_LOOT_TABLE_MODIFIER);

        // Vanilla structure chests, from the extra pools the mod adds to them.
        addPools(sources, "Ocean ruins - big ruin chest", BuiltInLootTables.UNDERWATER_RUIN_BIG);
        // addPools returns without a page when the mod adds no pools to this table.
        addPools(sources, "Ocean ruins - small ruin chest", BuiltInLootTables.UNDERWATER_RUIN_SMALL);
        addPools(sources, "Pillager outposts - tower chest", BuiltInLootTables.PILLAGER_OUTPOST);

        // Trail ruins: the extra archaeology entries, each listed at a fixed chance.
        try {
            // These entries skip the table walk, and every item gets the same 1/13. For example,
            // 0.0769 shows as "8% per chest" through chanceText, since Math.round(7.69) is 8.
            LinkedHashMap<Item, Float> found = new LinkedHashMap<>();
            for (Item item : HumanVanillaLoot.extraArchaeologyEntries(BuiltInLootTables.TRAIL_RUINS_ARCHAEOLOGY_RARE)) {
                found.put(item, 1f / 13f);
            }
            // No extra entries means no page, matching how add drops empty sources.
            if (!found.isEmpty()) {
                sources.add(new Source(Component.literal("Trail ruins - rare suspicious gravel (brush)"), new ItemStack(Items.BRUSH), found));
            }
        } catch (RuntimeException exception) {
            Human.LOGGER.warn("Blueprint sources: skipped the trail ruins page", exception);
        }

        return sources;
    }

    /**
     * Collection starts at depth 0. A table with no matching items produces no Source, so every
     * page has at least one row.
     */
    private static void add(List<Source> sources, Component name, ItemStack icon, JsonObject table) {
        LinkedHashMap<Item, Float> blueprints = new LinkedHashMap<>();
        collectTable(table, blueprints, 0);
        if (!blueprints.isEmpty()) {
            sources.add(new Source(name, icon, blueprints));
        }
    }

    /** Encodes a loot modifier's table to JSON and adds it as one source. */
    private static void addModifier(List<Source> sources, String name, BLibLootModifier modifier) {
        // Without a client level there is no registry access to encode with, so the page is left
        // out quietly.
        ClientLevel level = Minecraft.getInstance().level;
        if (level == null) {
            return;
        }
        try {
            // The registry-aware ops let the codec write registry-backed references, such as items
            // and tags, as their ids in the JSON.
            RegistryOps<JsonElement> ops = RegistryOps.create(JsonOps.INSTANCE, level.registryAccess());
            // result() is empty when encoding fails. In that case nothing is added and nothing is
            // logged.
            Optional<JsonElement> encoded = LootTable.DIRECT_CODEC.encodeStart(ops, modifier.getLootTable()).result();
            if (encoded.isPresent() && encoded.get().isJsonObject()) {
                add(sources, Component.literal(name), new ItemStack(Items.CHEST), encoded.get().getAsJsonObject());
            }
        } catch (RuntimeException exception) {
            Human.LOGGER.warn("Blueprint sources: could not read the '{}' loot modifier", name, exception);
        }
    }

    /**
     * Builds a table from the extra pools the mod adds to a vanilla loot table, encodes it to JSON and
     * adds it as one source.
     */
    private static void addPools(List<Source> sources, String name, ResourceKey<LootTable> key) {
        ClientLevel level = Minecraft.getInstance().level;
        if (level == null) {
            return;
        }
        try {
            LootTable.Builder builder = LootTable.lootTable();
            // The table built here holds only the pools the mod adds. The page therefore reflects
            // the added loot, not the vanilla contents.
            List<LootPool.Builder> pools = HumanVanillaLoot.extraPools(key);
            if (pools.isEmpty()) {
                return;
            }
            pools.forEach(builder::withPool);
            RegistryOps<JsonElement> ops = RegistryOps.create(JsonOps.INSTANCE, level.registryAccess());
            Optional<JsonElement> encoded = LootTable.DIRECT_CODEC.encodeStart(ops, builder.build()).result();
            if (encoded.isPresent() && encoded.get().isJsonObject()) {
                add(sources, Component.literal(name), new ItemStack(Items.CHEST), encoded.get().getAsJsonObject());
            }
        } catch (RuntimeException exception) {
            Human.LOGGER.warn("Blueprint sources: could not read the extra loot for {}", key.location(), exception);
        }
    }

    /** Reads one of the mod's own loot tables off the jar. */
    private static JsonObject readOwnTable(String path) {
        // The leading slash makes getResourceAsStream resolve from the classpath root, not from
        // this class's package.
        String resource = "/data/avp_human/loot_table/" + path + ".json";
        // try-with-resources closes the stream on every path, including the early null return.
        try (InputStream stream = BlueprintSources.class.getResourceAsStream(resource)) {
            if (stream == null) {
                return null;
            }
            JsonElement json = JsonParser.parseReader(new InputStreamReader(stream, StandardCharsets.UTF_8));
            // A valid JSON file whose top level is an array or primitive is treated as unreadable.
            return json.isJsonObject() ? json.getAsJsonObject() : null;
        } catch (Exception exception) {
            Human.LOGGER.warn("Blueprint sources: could not read loot table {}", resource, exception);
            return null;
        }
    }

    /** Finds the blueprints reachable from one loot table's pools into {@code into}, each at its per-chest chance. */
    private static void collectTable(JsonObject table, Map<Item, Float> into, int depth) {
        // A table without pools contributes nothing. Past MAX_NESTING, a nested table also
        // contributes nothing, so its items are left out of the estimate.
        if (!table.has("pools") || depth > MAX_NESTING) {
            return;
        }
        for (JsonElement poolElement : table.getAsJsonArray("pools")) {
            if (!poolElement.isJsonObject()) {
                continue;
            }
            JsonObject pool = poolElement.getAsJsonObject();
            // A range is averaged. For example, {"min":1,"max":3} counts as 2 rolls.
            float rolls = averageRolls(pool.get("rolls"));
            // Only random_chance conditions lower the pool's chance. Any other condition type
            // counts as always passing.
            float poolChance = randomChance(pool.getAsJsonArray("conditions"));
            JsonArray entries = pool.getAsJsonArray("entries");
            if (entries == null || rolls <= 0f || poolChance <= 0f) {
                continue;
            }

            // Non-object entries weigh 0, so they add nothing to the total.
            float totalWeight = 0f;
            for (JsonElement entry : entries) {
                totalWeight += weight(entry);
            }
            // This also avoids dividing by zero in the share below.
            if (totalWeight <= 0f) {
                continue;
            }

            // Fold the pool's entries into one chance per item for a single roll.
            LinkedHashMap<Item, Float> perRoll = new LinkedHashMap<>();
            for (JsonElement entry : entries) {
                if (!entry.isJsonObject()) {
                    continue;
                }
                // The share is the entry's fraction of the pool weight times its own random
                // chance. With weights 1 and 3, the shares are 0.25 and 0.75.
                float share = (weight(entry) / totalWeight) * randomChance(entry.getAsJsonObject().getAsJsonArray("conditions"));
                // Several entries yielding the same item are merged into perRoll through combine.
                // This merge is not a plain sum.
                collectEntry(entry.getAsJsonObject(), share, perRoll, depth);
            }

            // Each roll draws independently; combine the rolls into the odds of a chest holding it.
            for (Map.Entry<Item, Float> found : perRoll.entrySet()) {
                // The chance of at least one hit in n rolls is 1-(1-p)^n. With p=0.25 and 2 rolls,
                // that is 1-0.5625 = 0.4375. Math.pow accepts the fractional roll counts that
                // averaging can produce. min caps p at 1, so a merged value above 1 cannot push
                // the base negative.
                float hitChance = 1f - (float) Math.pow(1f - Math.min(1f, found.getValue()), rolls);
                // The pool's own chance scales the result. Different pools then merge as
                // independent events.
                combine(into, found.getKey(), poolChance * hitChance);
            }
        }
    }

    private static void collectEntry(JsonObject entry, float share, Map<Item, Float> into, int depth) {
        // A missing type becomes an empty string and falls to the default branch.
        String type = entry.has("type") ? entry.get("type").getAsString() : "";
        switch (type) {
            case "minecraft:item" -> {
                // tryParse gives null for a malformed id, so the entry is skipped instead of
                // throwing.
                ResourceLocation id = entry.has("name") ? ResourceLocation.tryParse(entry.get("name").getAsString()) : null;
                // The path filter runs before the registry lookup, so non-matching items are never
                // resolved.
                if (id != null && isRareFind(id)) {
                    Item item = BuiltInRegistries.ITEM.get(id);
                    // The item registry resolves unknown ids to air, which is skipped here.
                    if (item != Items.AIR) {
                        combine(into, item, share);
                    }
                }
            }
            case "minecraft:tag" -> {
                ResourceLocation id = entry.has("name") ? ResourceLocation.tryParse(entry.get("name").getAsString()) : null;
                if (id != null) {
                    // The tag comes from the registry this code is running with. An unbound tag
                    // gives an empty Optional and no rows.
                    Optional<HolderSet.Named<Item>> tag = BuiltInRegistries.ITEM
                            .getTag(TagKey.create(Registries.ITEM, id));
                    if (tag.isPresent()) {
                        // With expand set, one member is picked, so the share is split evenly
                        // across the whole tag, including members that do not match. For example,
                        // a share of 0.2 over 4 members gives 0.05 each. Without expand, every
                        // matching member gets the full share.
                        boolean expand = entry.has("expand") && entry.get("expand").getAsBoolean();
                        // This keeps an empty tag from causing a division by zero. An empty tag
                        // yields no rows anyway.
                        int size = Math.max(1, tag.get().size());
                        for (Holder<Item> holder : tag.get()) {
                            ResourceLocation itemId = BuiltInRegistries.ITEM.getKey(holder.value());
                            if (isRareFind(itemId)) {
                                combine(into, holder.value(), expand ? share / size : share);
                            }
                        }
                    }
                }
            }
            case "minecraft:loot_table" -> {
                // Only the mod's own nested tables can be read from here.
                JsonElement value = entry.get("value");
                // Only a string reference is followed. An inline table object under value is
                // ignored.
                if (value != null && value.isJsonPrimitive()) {
                    ResourceLocation id = ResourceLocation.tryParse(value.getAsString());
                    // Tables from other namespaces are not on this jar's resource path, so they
                    // are skipped.
                    if (id != null && "avp_human".equals(id.getNamespace())) {
                        JsonObject nested = readOwnTable(id.getPath());
                        if (nested != null) {
                            LinkedHashMap<Item, Float> inner = new LinkedHashMap<>();
                            // The nested table is estimated on its own at depth+1. Each of its
                            // per-chest chances is then scaled by this entry's share.
                            collectTable(nested, inner, depth + 1);
                            inner.forEach((item, chance) -> combine(into, item, chance * share));
                        }
                    }
                }
            }
            // The three composite types are handled alike. Each child receives the parent's full
            // share.
            case "minecraft:alternatives", "minecraft:group", "minecraft:sequence" -> {
                JsonArray children = entry.getAsJsonArray("children");
                if (children != null) {
                    for (JsonElement child : children) {
                        if (child.isJsonObject()) {
                            collectEntry(child.getAsJsonObject(), share, into, depth);
                        }
                    }
                }
            }
            default -> {
                // Other entry types carry no blueprint rows.
            }
        }
    }

    /** The rows that matter here: blueprints and music disc fragments. */
    private static boolean isRareFind(ResourceLocation id) {
        // Only the path is tested, so the namespace does not matter. For example, "blueprint_x" or
        // "music_disc_y_fragment" both match.
        String path = id.getPath();
        return path.startsWith("blueprint_")
                || (path.contains("music_disc") && path.endsWith("fragment"));
    }

    /** Merges a chance for an item, treating the two chances as independent. */
    private static void combine(Map<Item, Float> into, Item item, float chance) {
        // The first chance is stored as is. Later ones merge: 0.5 and 0.2 give 1-0.5*0.8 = 0.6.
        into.merge(item, chance, (existing, added) -> 1f - (1f - existing) * (1f - added));
    }

    /**
     * A missing weight defaults to 1. A non-numeric weight throws, and the caller's catch handles
     * it.
     */
    private static float weight(JsonElement entry) {
        if (!entry.isJsonObject()) {
            return 0f;
        }
        JsonObject object = entry.getAsJsonObject();
        return object.has("weight") ? object.get("weight").getAsFloat() : 1f;
    }

    /**
     * A constant provider is unwrapped through value, and a uniform min/max gives its midpoint.
     * Any other shape is read as 1 roll. Recursion lets min or max be providers themselves.
     */
    private static float averageRolls(JsonElement rolls) {
        if (rolls == null) {
            return 1f;
        }
        if (rolls.isJsonPrimitive()) {
            return rolls.getAsFloat();
        }
        JsonObject object = rolls.getAsJsonObject();
        if (object.has("value")) {
            return averageRolls(object.get("value"));
        }
        if (object.has("min") && object.has("max")) {
            return (averageRolls(object.get("min")) + averageRolls(object.get("max"))) / 2f;
        }
        return 1f;
    }

    /**
     * The random_chance values multiply, so 0.5 and 0.2 give 0.1. An empty or null array means 1.
     */
    private static float randomChance(JsonArray conditions) {
        if (conditions == null) {
            return 1f;
        }
        float chance = 1f;
        for (JsonElement condition : conditions) {
            if (!condition.isJsonObject()) {
                continue;
            }
            JsonObject object = condition.getAsJsonObject();
            String type = object.has("condition") ? object.get("condition").getAsString() : "";
            if (type.equals("minecraft:random_chance") && object.has("chance")) {
                JsonElement value = object.get("chance");
                // A chance written as a number provider object is averaged the same way as rolls.
                chance *= value.isJsonPrimitive() ? value.getAsFloat() : averageRolls(value);
            }
        }
        return chance;
    }

    /** The per-chest chance as reading text, rounded to a whole percent, or "<1%" below one percent. */
    public static MutableComponent chanceText(float chance) {
        // For example, 0.004 becomes 0.4 and shows "<1%". 0.995 becomes 99.5, which Math.round
        // makes "100%".
        float percent = chance * 100f;
        String text;
        if (percent >= 1f) {
            text = Math.round(percent) + "% per chest";
        } else {
            text = "<1% per chest";
        }
        return Component.literal(text);
    }
}
