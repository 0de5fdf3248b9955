// Stand-in for EMI's EmiRecipeCategory: only what this project calls.
package dev.emi.emi.api.recipe;

import dev.emi.emi.api.render.EmiRenderable;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

/** A recipe category: its id, icon and name. */
public class EmiRecipeCategory {
    private final ResourceLocation id;
    private final EmiRenderable icon;
    private final EmiRenderable simplified;

    public EmiRecipeCategory(ResourceLocation id, EmiRenderable icon, EmiRenderable simplified) {
        this.id = id;
        this.icon = icon;
        this.simplified = simplified;
    }

    public ResourceLocation getId() { return id; }

    public Component getName() { return Component.translatable("emi.category." + id.getNamespace() + "." + id.getPath().replace('/', '.')); }

    @Override public String toString() { return "EmiRecipeCategory[" + id + "]"; }
}
