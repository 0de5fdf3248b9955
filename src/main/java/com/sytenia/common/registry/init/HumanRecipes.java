package com.sytenia.common.registry.init;

import com.blib.api.common.registry.v1.BLibRegistry;
import com.sytenia.Human;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.RecipeType;

/**
 * Recipe types and serializers of the mod's machines.
 */
public final class HumanRecipes {

    private static final BLibRegistry<RecipeType<?>> TYPES = Human.MOD.registries().create(BuiltInRegistries.RECIPE_TYPE);
    private static final BLibRegistry<RecipeSerializer<?>> SERIALIZERS = Human.MOD.registries().create(BuiltInRegistries.RECIPE_SERIALIZER);

    private HumanRecipes() {}

    public static void initialize() {
        TYPES.registerAll();
        SERIALIZERS.registerAll();
    }
}
