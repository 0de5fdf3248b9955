package com.sytenia.common.registry.init;

import com.blib.api.common.registry.v1.BLibHolder;
import com.blib.api.common.registry.v1.BLibRegistry;
import com.sytenia.Human;
import com.sytenia.HumanResources;
import com.sytenia.common.gameplay.harvest.HarvestTableRecipe;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.RecipeType;

/**
 * Recipe types and serializers of the mod's machines.
 */
public final class HumanRecipes {

    private static final BLibRegistry<RecipeType<?>> TYPES = Human.MOD.registries().create(BuiltInRegistries.RECIPE_TYPE);
    private static final BLibRegistry<RecipeSerializer<?>> SERIALIZERS = Human.MOD.registries().create(BuiltInRegistries.RECIPE_SERIALIZER);

    // --- Harvest genes (the recipe viewers' harvest table) ---
    public static final BLibHolder<RecipeType<HarvestTableRecipe>> HARVEST_TABLE_TYPE =
            TYPES.createHolder("harvest_table", () -> RecipeType.simple(HumanResources.location("harvest_table")));
    public static final BLibHolder<RecipeSerializer<HarvestTableRecipe>> HARVEST_TABLE_SERIALIZER =
            SERIALIZERS.createHolder("harvest_table", HarvestTableRecipe.Serializer::new);

    private HumanRecipes() {}

    public static void initialize() {
        TYPES.registerAll();
        SERIALIZERS.registerAll();
    }
}
