// Stand-in for EMI's BasicEmiRecipe: only what this project calls.
package dev.emi.emi.api.recipe;

import java.util.ArrayList;
import java.util.List;

import dev.emi.emi.api.stack.EmiIngredient;
import dev.emi.emi.api.stack.EmiStack;

import net.minecraft.resources.ResourceLocation;

/** A recipe whose inputs and outputs are the lists subclasses fill. */
public abstract class BasicEmiRecipe implements EmiRecipe {
    protected final EmiRecipeCategory category;
    protected final ResourceLocation id;
    protected final int width;
    protected final int height;
    protected final List<EmiIngredient> inputs = new ArrayList<>();
    protected final List<EmiStack> outputs = new ArrayList<>();

    public BasicEmiRecipe(EmiRecipeCategory category, ResourceLocation id, int width, int height) {
        this.category = category;
        this.id = id;
        this.width = width;
        this.height = height;
    }

    @Override public EmiRecipeCategory getCategory() { return category; }

    @Override public ResourceLocation getId() { return id; }

    @Override public List<EmiIngredient> getInputs() { return inputs; }

    @Override public List<EmiStack> getOutputs() { return outputs; }

    @Override public int getDisplayWidth() { return width; }

    @Override public int getDisplayHeight() { return height; }
}
