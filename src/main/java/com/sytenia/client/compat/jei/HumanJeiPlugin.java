/*
 * Integrates the mod with JEI, in three registration steps. First it builds every category,
 * passing the fluid amount that makes one bucket on the current loader to the categories that show
 * fluids. Next it fills the categories with recipes. The machine recipe types come from the client
 * level's recipe manager; cosmetics, vaporizing, blueprint sources, the blueprint table, drying
 * and harvesting come from static client lists. Last it links each category to the blocks that
 * perform it, so selecting one of those blocks lists its recipes.
 */
package com.sytenia.client.compat.jei;

import com.blib.api.BLibAPI;
import com.blib.api.common.mod.v1.model.loader.ModLoaderType;
import com.sytenia.client.compat.BlueprintSources;
import com.sytenia.client.compat.BlueprintTableRecipe;
import com.sytenia.client.compat.DryingRecipe;
import com.sytenia.client.compat.HarvestRecipe;
import com.sytenia.client.compat.UraniumProcessingDisplay;
import com.sytenia.client.compat.VaporizingRecipe;
import com.sytenia.common.gameplay.cosmetic.CosmeticCatalog;
import com.sytenia.common.registry.init.HumanBlocks;
import com.sytenia.common.registry.init.HumanCosmetics;
import com.sytenia.common.registry.init.HumanFabrication;
import com.sytenia.common.registry.init.HumanRecipes;
import com.sytenia.common.registry.init.HumanUraniumProcessor;
import com.sytenia.common.registry.init.HumanVaporizer;

import java.util.List;

import mezz.jei.api.IModPlugin;
import mezz.jei.api.JeiPlugin;
import mezz.jei.api.helpers.IGuiHelper;
import mezz.jei.api.registration.IRecipeCatalystRegistration;
import mezz.jei.api.registration.IRecipeCategoryRegistration;
import mezz.jei.api.registration.IRecipeRegistration;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.RecipeInput;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.block.Blocks;

/**
 * JEI plugin: the machine categories, blueprint sources, blueprint table, drying and harvesting
 * pages, their recipes (the machines' from the recipe manager, the rest from the client tables) and
 * the blocks that work each category.
 */
@JeiPlugin
public final class HumanJeiPlugin implements IModPlugin {

    /**
     * Fixed plugin id under the mod's namespace; JEI uses it to tell this plugin apart from
     * others.
     */
    private static final ResourceLocation UID = ResourceLocation.fromNamespaceAndPath("avp_human", "jei_plugin");

    @Override
    public ResourceLocation getPluginUid() {
        return UID;
    }

    /** One bucket in the loader's fluid units (Fabric droplets, NeoForge millibuckets). */
    private static long bucketVolume() {
        // Fabric counts 81,000 droplets per bucket and NeoForge 1,000 millibuckets. Any loader
        // type other than FABRIC takes the 1,000 branch.
        return BLibAPI.getModLoaderType() == ModLoaderType.FABRIC ? 81_000L : 1_000L;
    }

    @Override
    public void registerCategories(IRecipeCategoryRegistration registration) {
        IGuiHelper gui = registration.getJeiHelpers().getGuiHelper();
        // Read once and handed to each category that displays fluids, so they all share one bucket
        // size. Categories built with only the GUI helper take none.
        long bucket = bucketVolume();
        registration.addRecipeCategories(
                new HumanMachineCategories.Grinding(gui, bucket),
                new HumanMachineCategories.Pressing(gui, bucket),
                new HumanMachineCategories.Freezing(gui, bucket),
                new HumanMachineCategories.Hydrating(gui, bucket),
                new HumanMachineCategories.Fabricating(gui, bucket),
                new HumanMachineCategories.CosmeticCrafting(gui, bucket),
                new HumanMachineCategories.UraniumProcessing(gui, bucket),
                new HumanMachineCategories.Vaporizing(gui, bucket),
                new BlueprintSourceCategory(gui),
                new BlueprintTableCategory(gui),
                new DryingCategory(gui, bucket),
                new HarvestingCategory(gui));
    }

    @Override
    public void registerRecipes(IRecipeRegistration registration) {
        // Without a client level there is no recipe manager: only the client tables are listed.
        ClientLevel level = Minecraft.getInstance().level;
        // When no level is loaded, the six machine types that need the recipe manager are skipped
        // and their categories stay empty. The client-table registrations below still run.
        if (level != null) {
            RecipeManager recipes = level.getRecipeManager();
            // Each call lists every recipe of one type, stripped of its holder by values. A type
            // with no recipes adds an empty list.
            registration.addRecipes(HumanMachineCategories.GRINDING, values(recipes, HumanRecipes.GRINDING_TYPE.get()));
            registration.addRecipes(HumanMachineCategories.PRESSING, values(recipes, HumanRecipes.PRESSING_TYPE.get()));
            registration.addRecipes(HumanMachineCategories.FREEZING, values(recipes, HumanRecipes.FREEZING_TYPE.get()));
            registration.addRecipes(HumanMachineCategories.HYDRATING, values(recipes, HumanRecipes.HYDRATING_TYPE.get()));
            registration.addRecipes(HumanMachineCategories.FABRICATING, values(recipes, HumanFabrication.FABRICATING_TYPE.get()));
            // Uranium processing displays are built from the recipe manager together with the
            // level's registry access rather than from a bare recipe type, so this entry also
            // depends on a loaded level.
            registration.addRecipes(HumanMachineCategories.URANIUM_PROCESSING,
                    UraniumProcessingDisplay.all(recipes, level.registryAccess()));
        }
        // These come from static lists in the mod rather than from the recipe manager, so they are
        // registered whether or not a level exists.
        registration.addRecipes(HumanMachineCategories.COSMETIC_CRAFTING, CosmeticCatalog.entries());
        registration.addRecipes(HumanMachineCategories.VAPORIZING, VaporizingRecipe.all());
        registration.addRecipes(BlueprintSourceCategory.TYPE, BlueprintSources.all());
        registration.addRecipes(BlueprintTableCategory.TYPE, BlueprintTableRecipe.all());
        registration.addRecipes(DryingCategory.TYPE, DryingRecipe.all());
        registration.addRecipes(HarvestingCategory.TYPE, HarvestRecipe.all());
    }

    /**
     * Unwraps each RecipeHolder into its recipe, because the categories are registered for the
     * recipe classes and not their holders. The returned list cannot be modified.
     */
    private static <I extends RecipeInput, T extends Recipe<I>> List<T> values(RecipeManager recipes, RecipeType<T> type) {
        return recipes.getAllRecipesFor(type).stream().map(RecipeHolder::value).toList();
    }

    @Override
    public void registerRecipeCatalysts(IRecipeCatalystRegistration registration) {
        // Each catalyst links a block to a category. A category can have more than one block, as
        // the fabricating, cosmetic crafting, uranium processing and vaporizing entries below
        // show.
        registration.addRecipeCatalyst(HumanBlocks.ELECTRIC_GRINDER.get(), HumanMachineCategories.GRINDING);
        registration.addRecipeCatalyst(HumanBlocks.ELECTRIC_PRESS.get(), HumanMachineCategories.PRESSING);
        registration.addRecipeCatalyst(HumanBlocks.ELECTRIC_FREEZER.get(), HumanMachineCategories.FREEZING);
        registration.addRecipeCatalyst(HumanBlocks.ELECTRIC_HYDRATOR.get(), HumanMachineCategories.HYDRATING);
        // The plain, WY and USCM fabricators all point to the same category, so their recipes are
        // listed together on one page.
        registration.addRecipeCatalyst(HumanFabrication.FABRICATOR.get(), HumanMachineCategories.FABRICATING);
        registration.addRecipeCatalyst(HumanFabrication.WY_FABRICATOR.get(), HumanMachineCategories.FABRICATING);
        registration.addRecipeCatalyst(HumanFabrication.USCM_FABRICATOR.get(), HumanMachineCategories.FABRICATING);
        registration.addRecipeCatalyst(HumanCosmetics.COSMETIC_CRAFTER.get(), HumanMachineCategories.COSMETIC_CRAFTING);
        registration.addRecipeCatalyst(HumanCosmetics.WY_COSMETIC_CRAFTER.get(), HumanMachineCategories.COSMETIC_CRAFTING);
        registration.addRecipeCatalyst(HumanCosmetics.USCM_COSMETIC_CRAFTER.get(), HumanMachineCategories.COSMETIC_CRAFTING);
        registration.addRecipeCatalyst(HumanUraniumProcessor.URANIUM_PROCESSOR.get(), HumanMachineCategories.URANIUM_PROCESSING);
        registration.addRecipeCatalyst(HumanUraniumProcessor.WY_URANIUM_PROCESSOR.get(), HumanMachineCategories.URANIUM_PROCESSING);
        registration.addRecipeCatalyst(HumanUraniumProcessor.USCM_URANIUM_PROCESSOR.get(), HumanMachineCategories.URANIUM_PROCESSING);
        registration.addRecipeCatalyst(HumanVaporizer.VAPORIZER.get(), HumanMachineCategories.VAPORIZING);
        registration.addRecipeCatalyst(HumanVaporizer.WY_VAPORIZER.get(), HumanMachineCategories.VAPORIZING);
        registration.addRecipeCatalyst(HumanVaporizer.USCM_VAPORIZER.get(), HumanMachineCategories.VAPORIZING);
        // The blueprint table category has this single block as its catalyst. Blueprint sources
        // and harvesting get no catalyst here.
        registration.addRecipeCatalyst(HumanBlocks.BLUEPRINT_BLOCK.get(), BlueprintTableCategory.TYPE);
        // Drying has no machine of its own: a plain cauldron, as on the REI and EMI pages.
        registration.addRecipeCatalyst(Blocks.CAULDRON, DryingCategory.TYPE);
    }
}
