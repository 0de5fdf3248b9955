// Stand-in for BLib's Fabric data RecipeBuilder: only what this project calls.
package com.blib.fabric.data.recipe.builder;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Supplier;
import java.util.function.UnaryOperator;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mojang.serialization.JsonOps;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.data.recipes.RecipeCategory;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.level.ItemLike;

/**
 * Starts shaped and shapeless crafting recipes; into(count, result) hands each finished recipe, as its
 * JSON under the result item's id (renamed by withCustomName), to the output.
 */
public class RecipeBuilder {
    private final BiConsumer<ResourceLocation, JsonObject> output;

    public RecipeBuilder(BiConsumer<ResourceLocation, JsonObject> output) {
        this.output = output;
    }

    public Shaped shaped() {
        return new Shaped();
    }

    public Shapeless shapeless() {
        return new Shapeless();
    }

    static JsonElement ingredient(Ingredient ingredient) {
        return Ingredient.CODEC_NONEMPTY.encodeStart(JsonOps.INSTANCE, ingredient).getOrThrow();
    }

    private static String craftingCategory(RecipeCategory category) {
        return switch (category) {
            case BUILDING_BLOCKS -> "building";
            case REDSTONE -> "redstone";
            case TOOLS, COMBAT -> "equipment";
            default -> "misc";
        };
    }

    public abstract class Base<B extends Base<B>> {
        private RecipeCategory category = RecipeCategory.MISC;
        private UnaryOperator<String> name = UnaryOperator.identity();

        @SuppressWarnings("unchecked")
        public B withCategory(RecipeCategory category) {
            this.category = category;
            return (B) this;
        }

        @SuppressWarnings("unchecked")
        public B withCustomName(UnaryOperator<String> name) {
            this.name = name;
            return (B) this;
        }

        abstract void fill(JsonObject json);

        abstract String type();

        public void into(int count, Supplier<? extends ItemLike> result) {
            into(count, result.get());
        }

        public void into(int count, ItemLike result) {
            Item item = result.asItem();
            ResourceLocation itemId = BuiltInRegistries.ITEM.getKey(item);
            JsonObject json = new JsonObject();
            json.addProperty("type", type());
            json.addProperty("category", craftingCategory(category));
            fill(json);
            JsonObject res = new JsonObject();
            res.addProperty("id", itemId.toString());
            if (count != 1) res.addProperty("count", count);
            json.add("result", res);
            output.accept(ResourceLocation.fromNamespaceAndPath(itemId.getNamespace(), name.apply(itemId.getPath())), json);
        }
    }

    public final class Shaped extends Base<Shaped> {
        private final Map<Character, Ingredient> key = new LinkedHashMap<>();
        private final List<String> rows = new ArrayList<>();

        public Shaped define(char symbol, ItemLike item) {
            key.put(symbol, Ingredient.of(item));
            return this;
        }

        public Shaped define(char symbol, Supplier<? extends ItemLike> item) {
            return define(symbol, item.get());
        }

        public Shaped define(char symbol, TagKey<Item> tag) {
            key.put(symbol, Ingredient.of(tag));
            return this;
        }

        public Shaped pattern(String row) {
            rows.add(row);
            return this;
        }

        @Override
        String type() {
            return "minecraft:crafting_shaped";
        }

        @Override
        void fill(JsonObject json) {
            JsonObject keys = new JsonObject();
            key.forEach((symbol, ingredient) -> keys.add(String.valueOf(symbol), ingredient(ingredient)));
            json.add("key", keys);
            JsonArray pattern = new JsonArray();
            rows.forEach(pattern::add);
            json.add("pattern", pattern);
        }
    }

    public final class Shapeless extends Base<Shapeless> {
        private final List<Ingredient> ingredients = new ArrayList<>();

        public Shapeless requires(int count, ItemLike item) {
            for (int i = 0; i < count; i++) ingredients.add(Ingredient.of(item));
            return this;
        }

        public Shapeless requires(int count, Supplier<? extends ItemLike> item) {
            return requires(count, item.get());
        }

        @Override
        String type() {
            return "minecraft:crafting_shapeless";
        }

        @Override
        void fill(JsonObject json) {
            JsonArray list = new JsonArray();
            ingredients.forEach(ingredient -> list.add(ingredient(ingredient)));
            json.add("ingredients", list);
        }
    }
}
