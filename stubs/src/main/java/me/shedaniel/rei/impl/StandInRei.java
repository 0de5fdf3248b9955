// Stand-in for REI's plugin loading: only what this project calls.
package me.shedaniel.rei.impl;

import me.shedaniel.rei.api.client.plugins.REIClientPlugin;
import me.shedaniel.rei.api.client.registry.category.CategoryRegistry;
import me.shedaniel.rei.api.client.registry.display.DisplayRegistry;
import me.shedaniel.rei.api.client.registry.entry.EntryRegistry;
import me.shedaniel.rei.api.client.registry.screen.ScreenRegistry;
import me.shedaniel.rei.api.common.display.Display;
import me.shedaniel.rei.api.common.entry.EntryStack;
import me.shedaniel.rei.api.common.util.EntryStacks;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.Fluids;

/**
 * REI as a host on Fabric: runs the "rei_client" entrypoints' registration steps in REI's order
 * (categories, displays, entries, screens), fills the displays of the registered recipe fillers from
 * the recipe manager, and keeps all of it so that it can be read back.
 */
public final class StandInRei {

    public record Loaded(List<REIClientPlugin> plugins, CategoryRegistry categories, DisplayRegistry displays,
                         List<Display> filledDisplays, EntryRegistry entries, ScreenRegistry screens) {
        /** The added displays and the filled ones together, as REI lists them. */
        public List<Display> allDisplays() {
            List<Display> all = new ArrayList<>(displays.getDisplays());
            all.addAll(filledDisplays);
            return all;
        }
    }

    private StandInRei() {}

    public static Loaded load(RecipeManager recipes) {
        // Plugins run in the order the loader returns their entrypoints, while REI first sorts its
        // plugins by their priority.
        List<REIClientPlugin> plugins = FabricLoader.getInstance().getEntrypoints("rei_client", REIClientPlugin.class);
        CategoryRegistry categories = new CategoryRegistry();
        DisplayRegistry displays = new DisplayRegistry();
        List<EntryStack<?>> every = new ArrayList<>();
        for (Item item : BuiltInRegistries.ITEM) {
            if (item != Items.AIR) every.add(EntryStacks.of(item));
        }
        for (Fluid fluid : BuiltInRegistries.FLUID) {
            if (fluid != Fluids.EMPTY) every.add(EntryStacks.of(fluid, 1));
        }
        EntryRegistry entries = new EntryRegistry(every);
        ScreenRegistry screens = new ScreenRegistry();
        for (REIClientPlugin plugin : plugins) plugin.registerCategories(categories);
        for (REIClientPlugin plugin : plugins) plugin.registerDisplays(displays);
        for (REIClientPlugin plugin : plugins) plugin.registerEntries(entries);
        for (REIClientPlugin plugin : plugins) plugin.registerScreens(screens);
        List<Display> filled = new ArrayList<>();
        for (DisplayRegistry.Filler<?, ?> filler : displays.getFillers()) fill(filler, recipes, filled);
        return new Loaded(plugins, categories, displays, filled, entries, screens);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static <T extends Recipe<?>> void fill(DisplayRegistry.Filler<T, ?> filler, RecipeManager recipes, List<Display> out) {
        for (RecipeHolder<?> holder : recipes.getRecipes()) {
            if (holder.value().getType() == filler.type() && filler.recipeClass().isInstance(holder.value())) {
                out.add(filler.filler().apply((RecipeHolder<T>) (RecipeHolder) holder));
            }
        }
    }
}
