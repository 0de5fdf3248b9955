package com.sytenia.common.registry.init;

import com.blib.api.common.registry.v1.BLibRegistry;
import com.sytenia.Human;
import com.blib.api.common.registry.v1.BLibHolder;
import com.sytenia.common.gameplay.recipe.GunUnloadRecipe;
import net.minecraft.world.item.crafting.SimpleCraftingRecipeSerializer;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.RecipeType;

/**
 * Recipe types and serializers of the mod's machines.
 */
public final class HumanRecipes {

    private static final BLibRegistry<RecipeType<?>> TYPES = Human.MOD.registries().create(BuiltInRegistries.RECIPE_TYPE);
    private static final BLibRegistry<RecipeSerializer<?>> SERIALIZERS = Human.MOD.registries().create(BuiltInRegistries.RECIPE_SERIALIZER);

    // --- Guns ---
    /** Empties a loaded gun put alone into a crafting grid. */
    public static final BLibHolder<SimpleCraftingRecipeSerializer<GunUnloadRecipe>> GUN_UNLOAD_RECIPE_SERIALIZER =
        SERIALIZERS.createHolder("gun_unload", () -> new SimpleCraftingRecipeSerializer<>(GunUnloadRecipe::new));

    private HumanRecipes() {}

    public static void initialize() {
        TYPES.registerAll();
        SERIALIZERS.registerAll();
    }
}
