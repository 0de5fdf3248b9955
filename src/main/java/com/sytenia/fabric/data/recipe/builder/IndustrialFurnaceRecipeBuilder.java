/*
 * Builds industrial furnace recipe JSON through a chain that starts at smelting() and ends at
 * into(), which hands the recipe to a static sink. Every builder shares that sink, and it starts
 * as one that throws, so setOutput must be called before any into(); RecipeProvider does this on
 * each run. The ingredient is fixed at creation, while category, experience, cooking time and
 * group can still change before into().
 */
package com.sytenia.fabric.data.recipe.builder;

import com.google.gson.JsonObject;
import com.mojang.serialization.JsonOps;
import com.sytenia.HumanResources;

import java.util.function.BiConsumer;

import net.minecraft.advancements.Criterion;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.data.recipes.RecipeCategory;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.level.ItemLike;

/**
 * An industrial furnace smelting recipe: one ingredient, a result, experience and cooking time. into()
 * sets the result and hands the recipe, named after the result (or the group where one is set), to the
 * output that the recipe provider opened.
 */
public class IndustrialFurnaceRecipeBuilder {
    /**
     * This default throws, so an into() called outside a provider run fails at once instead of
     * quietly dropping the recipe.
     */
    private static BiConsumer<ResourceLocation, JsonObject> output = (id, json) -> {
        throw new IllegalStateException("no recipe output is open for " + id);
    };

    private final Ingredient ingredient;
    private RecipeCategory category;
    private ItemLike result;
    private float experience;
    private int cookingTime;
    private String group;

    private IndustrialFurnaceRecipeBuilder(Ingredient ingredient, RecipeCategory category, ItemLike result, float experience, int cookingTime) {
        this.ingredient = ingredient;
        this.category = category;
        this.result = result;
        this.experience = experience;
        this.cookingTime = cookingTime;
    }

    /** Where the recipes that into() finishes go while a recipe provider runs. */
    public static void setOutput(BiConsumer<ResourceLocation, JsonObject> recipes) {
        output = recipes;
    }

    public static IndustrialFurnaceRecipeBuilder smelting(Ingredient ingredient, RecipeCategory category, ItemLike result, float experience, int cookingTime) {
        return new IndustrialFurnaceRecipeBuilder(ingredient, category, result, experience, cookingTime);
    }

    /**
     * The group also becomes the recipe's file name, so two recipes that share a group end up with
     * the same id.
     */
    public IndustrialFurnaceRecipeBuilder group(String group) {
        this.group = group;
        return this;
    }

    /** The recipe book unlock; the industrial furnace has no recipe book advancement, so it is not written. */
    public IndustrialFurnaceRecipeBuilder unlockedBy(String name, Criterion<?> criterion) {
        return this;
    }

    public IndustrialFurnaceRecipeBuilder withCategory(RecipeCategory category) {
        this.category = category;
        return this;
    }

    public IndustrialFurnaceRecipeBuilder withExperience(float experience) {
        this.experience = experience;
        return this;
    }

    public IndustrialFurnaceRecipeBuilder withCookingTime(int cookingTime) {
        this.cookingTime = cookingTime;
        return this;
    }

    public void into(ItemLike result) {
        // Replaces the result that was passed to smelting().
        this.result = result;
        ResourceLocation resultId = BuiltInRegistries.ITEM.getKey(result.asItem());
        JsonObject json = new JsonObject();
        json.addProperty("type", HumanResources.location("industrial_furnace").toString());
        // Only FOOD and BUILDING_BLOCKS keep a category of their own; every other RecipeCategory,
        // such as TOOLS, is written as misc.
        json.addProperty("category", switch (category) {
            case FOOD -> "food";
            case BUILDING_BLOCKS -> "blocks";
            default -> "misc";
        });
        if (group != null) json.addProperty("group", group);
        // CODEC_NONEMPTY encodes the ingredient, and getOrThrow throws if encoding fails, which
        // stops the recipe before anything is written.
        json.add("ingredient", Ingredient.CODEC_NONEMPTY.encodeStart(JsonOps.INSTANCE, ingredient).getOrThrow());
        JsonObject res = new JsonObject();
        res.addProperty("id", resultId.toString());
        json.add("result", res);
        json.addProperty("experience", experience);
        json.addProperty("cookingtime", cookingTime);
        // Without a group, the id comes from the first item the ingredient matches, so the
        // ingredient must match at least one item. For example, an ingredient of raw iron gives
        // industrial_furnace/raw_iron in the mod namespace. Two ungrouped recipes with the same
        // first item therefore share an id, and RecipeProvider rejects the second one.
        String path = group != null ? group : BuiltInRegistries.ITEM.getKey(ingredient.getItems()[0].getItem()).getPath();
        output.accept(HumanResources.location("industrial_furnace/" + path), json);
    }
}
