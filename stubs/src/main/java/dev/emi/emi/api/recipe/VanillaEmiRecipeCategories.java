// Stand-in for EMI's VanillaEmiRecipeCategories: only what this project calls.
package dev.emi.emi.api.recipe;

import dev.emi.emi.api.stack.EmiStack;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.ItemLike;

public final class VanillaEmiRecipeCategories {
    public static final EmiRecipeCategory SMELTING = category("smelting", Items.FURNACE);
    public static final EmiRecipeCategory SMOKING = category("smoking", Items.SMOKER);
    public static final EmiRecipeCategory BLASTING = category("blasting", Items.BLAST_FURNACE);

    private VanillaEmiRecipeCategories() {}

    private static EmiRecipeCategory category(String path, ItemLike icon) {
        EmiStack stack = EmiStack.of(icon);
        // The same stack serves as both icon and simplified icon here. EMI draws a vanilla
        // category's simplified icon from its own sprite sheet.
        return new EmiRecipeCategory(ResourceLocation.fromNamespaceAndPath("minecraft", path), stack, stack);
    }
}
