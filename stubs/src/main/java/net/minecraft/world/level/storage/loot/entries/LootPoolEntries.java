// Stand-in for Minecraft 1.21.1's LootPoolEntries: only what this project calls.
package net.minecraft.world.level.storage.loot.entries;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.LootJson;
import net.minecraft.world.level.storage.loot.LootTable;
import net.minecraft.world.level.storage.loot.functions.LootItemFunction;
import net.minecraft.world.level.storage.loot.functions.LootItemFunctions;
import net.minecraft.world.level.storage.loot.predicates.LootItemCondition;
import net.minecraft.world.level.storage.loot.predicates.LootItemConditions;

/** Reads the entry forms of loot data: item, empty, tag, nested table, alternatives, sequence and group. */
public final class LootPoolEntries {
    private LootPoolEntries() {}

    public static LootPoolEntryContainer fromJson(JsonElement json) {
        JsonObject o = json.getAsJsonObject();
        String type = LootJson.type(o);
        List<LootItemCondition> conditions = LootJson.list(o, "conditions", LootItemConditions::fromJson);
        List<LootItemFunction> functions = LootJson.list(o, "functions", LootItemFunctions::fromJson);
        int weight = LootJson.getInt(o, "weight", 1), quality = LootJson.getInt(o, "quality", 0);
        return switch (type) {
            case "minecraft:item" -> new LootItem(BuiltInRegistries.ITEM.get(ResourceLocation.parse(o.get("name").getAsString())), weight, quality, conditions, functions);
            case "minecraft:tag" -> LootJson.getBool(o, "expand", false) ? new ExpandedTag(o, weight, quality, conditions, functions) : new Singleton(o, weight, quality, conditions, functions, (out, c) -> {
                TagKey<Item> tag = TagKey.create(Registries.ITEM, ResourceLocation.parse(o.get("name").getAsString()));
                for (Holder<Item> h : BuiltInRegistries.ITEM.getTagOrEmpty(tag)) out.accept(new ItemStack(h.value()));
            });
            case "minecraft:loot_table" -> {
                // Also accepts "name" when "value" is absent, a field that vanilla's nested-table
                // entry does not read.
                JsonElement value = o.has("value") ? o.get("value") : o.get("name");
                if (value.isJsonPrimitive()) {
                    ResourceKey<LootTable> key = ResourceKey.create(Registries.LOOT_TABLE, ResourceLocation.parse(value.getAsString()));
                    yield new Singleton(o, weight, quality, conditions, functions, (out, c) -> c.lootTables().getLootTable(key).getRandomItemsRaw(c, out));
                }
                LootTable inline = LootTable.fromJson(value);
                yield new Singleton(o, weight, quality, conditions, functions, (out, c) -> inline.getRandomItemsRaw(c, out));
            }
            case "minecraft:alternatives", "minecraft:sequence", "minecraft:group" -> new Composite(o, type, conditions, LootJson.list(o, "children", LootPoolEntries::fromJson));
            // Any other type, including "minecraft:empty" and "minecraft:dynamic", becomes an
            // entry that makes nothing; vanilla's dynamic entry draws from the context's dynamic
            // drops, and vanilla decoding fails on an unknown type.
            default -> new Singleton(o, weight, quality, conditions, functions, (out, c) -> {});
        };
    }

    private interface Maker { void make(Consumer<ItemStack> out, LootContext context); }

    /** Item-less single entries (empty, tag, nested table) read from data. */
    private static final class Singleton extends LootPoolSingletonContainer {
        private final JsonObject json;
        private final Maker maker;

        Singleton(JsonObject json, int weight, int quality, List<LootItemCondition> conditions, List<LootItemFunction> functions, Maker maker) {
            super(weight, quality, conditions, functions);
            this.json = json;
            this.maker = maker;
        }

        @Override protected void createItemStack(Consumer<ItemStack> output, LootContext context) { maker.make(output, context); }
        @Override protected String typeId() { return LootJson.type(json); }
        @Override protected void writeFields(JsonObject out) {}
        @Override public JsonElement toJson() { return json; }
    }

    /** A tag entry with expand set: one entry of the given weight for each item of the tag. */
    private static final class ExpandedTag extends LootPoolSingletonContainer {
        private final JsonObject json;

        ExpandedTag(JsonObject json, int weight, int quality, List<LootItemCondition> conditions, List<LootItemFunction> functions) {
            super(weight, quality, conditions, functions);
            this.json = json;
        }

        @Override
        public boolean expand(LootContext context, Consumer<LootPoolEntry> output) {
            if (!canRun(context)) return false;
            TagKey<Item> tag = TagKey.create(Registries.ITEM, ResourceLocation.parse(json.get("name").getAsString()));
            for (Holder<Item> h : BuiltInRegistries.ITEM.getTagOrEmpty(tag)) {
                output.accept(new LootPoolEntry() {
                    @Override public int getWeight(float luck) { return Math.max((int) Math.floor(weight + quality * luck), 0); }
                    @Override public void createItemStack(Consumer<ItemStack> out, LootContext ctx) {
                        ItemStack s = new ItemStack(h.value());
                        for (LootItemFunction f : functions) s = f.apply(s, ctx);
                        if (!s.isEmpty()) out.accept(s);
                    }
                });
            }
            return true;
        }

        @Override protected void createItemStack(Consumer<ItemStack> output, LootContext context) {}
        @Override protected String typeId() { return "minecraft:tag"; }
        @Override protected void writeFields(JsonObject out) {}
        @Override public JsonElement toJson() { return json; }
    }

    private static final class Composite extends LootPoolEntryContainer {
        private final JsonObject json;
        private final String type;
        private final List<LootPoolEntryContainer> children;

        Composite(JsonObject json, String type, List<LootItemCondition> conditions, List<LootPoolEntryContainer> children) {
            super(conditions);
            this.json = json;
            this.type = type;
            this.children = children;
        }

        @Override
        public boolean expand(LootContext context, Consumer<LootPoolEntry> output) {
            if (!canRun(context)) return false;
            switch (type) {
                case "minecraft:alternatives" -> {
                    for (LootPoolEntryContainer child : children) if (child.expand(context, output)) return true;
                    return false;
                }
                case "minecraft:sequence" -> {
                    for (LootPoolEntryContainer child : children) if (!child.expand(context, output)) return false;
                    return true;
                }
                default -> {
                    List<LootPoolEntry> all = new ArrayList<>();
                    for (LootPoolEntryContainer child : children) child.expand(context, all::add);
                    all.forEach(output);
                    return true;
                }
            }
        }

        @Override protected String typeId() { return type; }
        @Override protected void writeFields(JsonObject out) {}
        @Override public JsonElement toJson() { return json; }
    }
}
