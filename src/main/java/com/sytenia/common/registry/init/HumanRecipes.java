/*
 * Declares the recipe types and recipe serializers for the mod's crafting and machine recipes in
 * two registries, and registers them when initialize() is called. Each machine gets a type and a
 * serializer under the same path, so one name such as grinding identifies both. The type is what
 * recipe lookups are keyed by, and the serializer reads and writes the recipe data. Every entry is
 * built inside a supplier handed to its registry, so no type or serializer object is constructed
 * when the class loads.
 */
package com.sytenia.common.registry.init;

import com.blib.api.common.registry.v1.BLibHolder;
import com.blib.api.common.registry.v1.BLibRegistry;
import com.sytenia.Human;
import com.sytenia.common.gameplay.recipe.GunUnloadRecipe;
import net.minecraft.world.item.crafting.SimpleCraftingRecipeSerializer;
import com.sytenia.HumanResources;
import com.sytenia.common.gameplay.recipe.FreezerRecipe;
import com.sytenia.common.gameplay.recipe.GrinderRecipe;
import com.sytenia.common.gameplay.recipe.HydratorRecipe;
import com.sytenia.common.gameplay.recipe.IndustrialFurnaceRecipe;
import com.sytenia.common.gameplay.recipe.PressRecipe;
import com.sytenia.common.gameplay.recipe.UraniumProcessingRecipe;
import com.sytenia.common.gameplay.harvest.HarvestTableRecipe;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.item.crafting.SimpleCookingSerializer;

/**
 * Recipe types and serializers of the mod's machines.
 */
public final class HumanRecipes {

    /**
     * Both registries collect the holders made by the static fields below, in field order;
     * initialize() then calls registerAll on each.
     */
    private static final BLibRegistry<RecipeType<?>> TYPES = Human.MOD.registries().create(BuiltInRegistries.RECIPE_TYPE);
    private static final BLibRegistry<RecipeSerializer<?>> SERIALIZERS = Human.MOD.registries().create(BuiltInRegistries.RECIPE_SERIALIZER);

    // --- Guns ---
    /** Empties a loaded gun put alone into a crafting grid. */
    public static final BLibHolder<SimpleCraftingRecipeSerializer<GunUnloadRecipe>> GUN_UNLOAD_RECIPE_SERIALIZER =
        SERIALIZERS.createHolder("gun_unload", () -> new SimpleCraftingRecipeSerializer<>(GunUnloadRecipe::new));
    // --- Machines ---
    public static final BLibHolder<RecipeType<IndustrialFurnaceRecipe>> INDUSTRIAL_FURNACE_RECIPE_TYPE = type("industrial_furnace");
    /**
     * The 100 passed to SimpleCookingSerializer is the cooking time in ticks used when a recipe's
     * data gives none. At 20 ticks a second that is five seconds, half the 200 of a vanilla
     * furnace.
     */
    public static final BLibHolder<RecipeSerializer<IndustrialFurnaceRecipe>> INDUSTRIAL_FURNACE_RECIPE_SERIALIZER =
        SERIALIZERS.createHolder("industrial_furnace", () -> new SimpleCookingSerializer<>(IndustrialFurnaceRecipe::new, 100));
    public static final BLibHolder<RecipeType<GrinderRecipe>> GRINDING_TYPE = type("grinding");
    public static final BLibHolder<RecipeSerializer<GrinderRecipe>> GRINDING_SERIALIZER =
        SERIALIZERS.createHolder("grinding", GrinderRecipe.Serializer::new);
    public static final BLibHolder<RecipeType<PressRecipe>> PRESSING_TYPE = type("pressing");
    public static final BLibHolder<RecipeSerializer<PressRecipe>> PRESSING_SERIALIZER =
        SERIALIZERS.createHolder("pressing", PressRecipe.Serializer::new);
    public static final BLibHolder<RecipeType<HydratorRecipe>> HYDRATING_TYPE = type("hydrating");
    public static final BLibHolder<RecipeSerializer<HydratorRecipe>> HYDRATING_SERIALIZER =
        SERIALIZERS.createHolder("hydrating", HydratorRecipe.Serializer::new);
    public static final BLibHolder<RecipeType<FreezerRecipe>> FREEZING_TYPE = type("freezing");
    public static final BLibHolder<RecipeSerializer<FreezerRecipe>> FREEZING_SERIALIZER =
        SERIALIZERS.createHolder("freezing", FreezerRecipe.Serializer::new);
    public static final BLibHolder<RecipeType<UraniumProcessingRecipe>> URANIUM_PROCESSING_TYPE = type("uranium_processing");
    public static final BLibHolder<RecipeSerializer<UraniumProcessingRecipe>> URANIUM_PROCESSING_SERIALIZER =
        SERIALIZERS.createHolder("uranium_processing", UraniumProcessingRecipe.Serializer::new);
    // --- Harvest genes (the recipe viewers' harvest table) ---
    public static final BLibHolder<RecipeType<HarvestTableRecipe>> HARVEST_TABLE_TYPE =
            TYPES.createHolder("harvest_table", () -> RecipeType.simple(HumanResources.location("harvest_table")));
    /**
     * The harvest table type just above is built inline, the same way type() builds the machine
     * types, under the path harvest_table that this serializer also uses.
     */
    public static final BLibHolder<RecipeSerializer<HarvestTableRecipe>> HARVEST_TABLE_SERIALIZER =
            SERIALIZERS.createHolder("harvest_table", HarvestTableRecipe.Serializer::new);

    private HumanRecipes() {}

    /** A plain recipe type named after its id, like the vanilla ones. */
    private static <T extends Recipe<?>> BLibHolder<RecipeType<T>> type(String name) {
        // RecipeType.simple gives a type whose toString is the id built from name. T is inferred
        // from the field being assigned, so one helper serves every machine's recipe class.
        return TYPES.createHolder(name, () -> RecipeType.simple(HumanResources.location(name)));
    }

    public static void initialize() {
        // Types go in before serializers, but no supplier here reads the other registry, so this
        // order carries no dependency.
        TYPES.registerAll();
        SERIALIZERS.registerAll();
    }
}
