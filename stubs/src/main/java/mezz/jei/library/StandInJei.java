// Stand-in for JEI's plugin loading: only what this project calls.
package mezz.jei.library;

import com.blib.api.BLibAPI;
import com.blib.api.common.mod.v1.model.loader.ModLoaderType;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import mezz.jei.api.IModPlugin;
import mezz.jei.api.gui.drawable.IDrawable;
import mezz.jei.api.helpers.IGuiHelper;
import mezz.jei.api.helpers.IJeiHelpers;
import mezz.jei.api.recipe.RecipeType;
import mezz.jei.api.recipe.category.IRecipeCategory;
import mezz.jei.api.registration.IRecipeCatalystRegistration;
import mezz.jei.api.registration.IRecipeCategoryRegistration;
import mezz.jei.api.registration.IRecipeRegistration;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;
import net.neoforged.fml.loading.StandInFml;

/**
 * JEI as a host: finds the mods' plugins (the "jei_mod_plugin" entrypoints on Fabric, the
 * {@code @JeiPlugin} classes on NeoForge), runs their registration steps in JEI's order and keeps
 * what they registered so that it can be read back.
 */
public final class StandInJei {

    /** What the plugins registered: categories, recipes per type and catalysts per type. */
    public record Loaded(List<IModPlugin> plugins, List<IRecipeCategory<?>> categories,
                         Map<RecipeType<?>, List<Object>> recipes, Map<RecipeType<?>, List<ItemStack>> catalysts) {
        public List<Object> recipes(RecipeType<?> type) { return recipes.getOrDefault(type, List.of()); }

        public List<ItemStack> catalysts(RecipeType<?> type) { return catalysts.getOrDefault(type, List.of()); }
    }

    private StandInJei() {}

    public static Loaded load() {
        List<IModPlugin> plugins = new ArrayList<>();
        if (BLibAPI.getModLoaderType() == ModLoaderType.FABRIC) {
            plugins.addAll(FabricLoader.getInstance().getEntrypoints("jei_mod_plugin", IModPlugin.class));
        } else {
            for (String name : StandInFml.classesAnnotatedWith("Lmezz/jei/api/JeiPlugin;")) {
                try {
                    Class<?> type = Class.forName(name, true, Thread.currentThread().getContextClassLoader());
                    plugins.add((IModPlugin) type.getDeclaredConstructor().newInstance());
                } catch (ReflectiveOperationException e) {
                    // A plugin class that cannot be constructed stops the whole load here, while
                    // JEI logs the failure and skips that class.
                    throw new IllegalStateException("cannot construct JEI plugin " + name, e);
                }
            }
        }
        List<IRecipeCategory<?>> categories = new ArrayList<>();
        Map<RecipeType<?>, List<Object>> recipes = new LinkedHashMap<>();
        Map<RecipeType<?>, List<ItemStack>> catalysts = new LinkedHashMap<>();
        IGuiHelper gui = new IGuiHelper() {
            @Override
            public <V> IDrawable createDrawableIngredient(mezz.jei.api.ingredients.IIngredientType<V> type, V ingredient) {
                // Gives a 16 by 16 drawable that ignores the type and ingredient and draws
                // nothing, while JEI's drawable renders the given ingredient at that size.
                return new IDrawable() {
                    @Override public int getWidth() { return 16; }
                    @Override public int getHeight() { return 16; }
                };
            }
        };
        IJeiHelpers helpers = () -> gui;
        IRecipeCategoryRegistration categoryRegistration = new IRecipeCategoryRegistration() {
            @Override public void addRecipeCategories(IRecipeCategory<?>... added) { categories.addAll(List.of(added)); }

            @Override public IJeiHelpers getJeiHelpers() { return helpers; }
        };
        IRecipeRegistration recipeRegistration = new IRecipeRegistration() {
            @Override public <T> void addRecipes(RecipeType<T> type, List<T> added) {
                recipes.computeIfAbsent(type, t -> new ArrayList<>()).addAll(added);
            }
        };
        IRecipeCatalystRegistration catalystRegistration = (catalyst, types) -> {
            for (RecipeType<?> type : types) catalysts.computeIfAbsent(type, t -> new ArrayList<>()).add(new ItemStack(catalyst));
        };
        // An exception from any plugin's step escapes and ends the load, while JEI catches and
        // logs an error from one plugin and goes on with the rest.
        for (IModPlugin plugin : plugins) plugin.registerCategories(categoryRegistration);
        for (IModPlugin plugin : plugins) plugin.registerRecipes(recipeRegistration);
        for (IModPlugin plugin : plugins) plugin.registerRecipeCatalysts(catalystRegistration);
        return new Loaded(plugins, categories, recipes, catalysts);
    }
}
