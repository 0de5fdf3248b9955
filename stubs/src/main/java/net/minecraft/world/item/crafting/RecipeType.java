// Stand-in for Minecraft 1.21.1's RecipeType: only what this project calls.
package net.minecraft.world.item.crafting;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

public interface RecipeType<T extends Recipe<?>> {
    RecipeType<CraftingRecipe> CRAFTING = register("crafting");
    RecipeType<SmeltingRecipe> SMELTING = register("smelting");
    RecipeType<BlastingRecipe> BLASTING = register("blasting");
    RecipeType<SmokingRecipe> SMOKING = register("smoking");
    RecipeType<CampfireCookingRecipe> CAMPFIRE_COOKING = register("campfire_cooking");
    RecipeType<StonecutterRecipe> STONECUTTING = register("stonecutting");
    RecipeType<SmithingRecipe> SMITHING = register("smithing");

    /**
     * Built-in types here print with their namespace, such as minecraft:smelting; Minecraft's
     * register gives them the bare name, smelting.
     */
    static <T extends Recipe<?>> RecipeType<T> register(String name) {
        return Registry.register(BuiltInRegistries.RECIPE_TYPE, ResourceLocation.withDefaultNamespace(name), simple(name));
    }

    static <T extends Recipe<?>> RecipeType<T> simple(ResourceLocation id) {
        String s = id.toString();
        return new RecipeType<>() {
            @Override public String toString() { return s; }
        };
    }

    private static <T extends Recipe<?>> RecipeType<T> simple(String name) {
        return simple(ResourceLocation.withDefaultNamespace(name));
    }
}
