/*
 * Loads each recipe viewer's plugin the way that viewer would: JEI, EMI and REI through
 * StandInJei, StandInEmi and StandInRei, and BLib's own viewer through BLibViewers. Each test
 * compares the viewer's categories, recipes or entries against counts from the client's recipe
 * manager, or from JEI for the REI checks. Every test first calls recipes(), which boots the
 * server and joins the client.
 */
package com.sytenia.client.compat;

import com.blib.api.client.viewer.v1.BLibViewers;
import com.sytenia.client.HumanClientRenderingTestAccess;
import com.sytenia.client.compat.jei.HarvestingCategory;
import com.sytenia.client.compat.jei.HumanMachineCategories;
import com.sytenia.client.compat.rei.HarvestDisplays;
import com.sytenia.client.compat.rei.HumanMachineDisplays;
import com.sytenia.client.compat.rei.IndustrialCategory;
import com.sytenia.client.compat.rei.IndustrialDisplay;
import com.sytenia.common.gameplay.acid.AcidAvailability;
import com.sytenia.common.gameplay.acid.AcidKind;
import com.sytenia.common.registry.init.HumanBlocks;
import com.sytenia.common.registry.init.HumanChemicals;
import com.sytenia.common.registry.init.HumanRecipes;
import com.sytenia.common.registry.init.item.HumanItems;
import java.util.List;

import dev.emi.emi.api.EmiRegistry;
import dev.emi.emi.api.recipe.EmiRecipeCategory;
import dev.emi.emi.runtime.StandInEmi;
import me.shedaniel.rei.api.common.entry.EntryStack;
import me.shedaniel.rei.impl.StandInRei;
import mezz.jei.library.StandInJei;

import net.fabricmc.loader.impl.launch.StandInStart;
import net.minecraft.client.Minecraft;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.RecipeManager;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** Each viewer's plugin, called as the viewer calls it, lists the machines' recipes from the mod's data. */
class RecipeViewersTest {

    private static RecipeManager recipes() {
        MinecraftServer server = StandInStart.boot();
        Minecraft mc = HumanClientRenderingTestAccess.client(server);
        // Takes the recipe manager from the client level, so counts reflect the recipes the client
        // received.
        return mc.level.getRecipeManager();
    }

    @Test
    void jeiPluginListsTheGrindingRecipesUnderTheGrinder() {
        RecipeManager recipes = recipes();
        StandInJei.Loaded jei = StandInJei.load();
        // Exactly one plugin is loaded into JEI.
        assertEquals(1, jei.plugins().size());
        assertTrue(jei.categories().stream().anyMatch(c -> c.getRecipeType().equals(HumanMachineCategories.GRINDING)));
        int grinding = recipes.getAllRecipesFor(HumanRecipes.GRINDING_TYPE.get()).size();
        // At least two grinding recipes are required, so the count comparison below cannot pass as
        // zero against zero.
        assertTrue(grinding >= 2);
        assertEquals(grinding, jei.recipes(HumanMachineCategories.GRINDING).size());
        // The first catalyst listed for grinding must be the electric grinder's item.
        assertEquals(HumanBlocks.ELECTRIC_GRINDER.get().asItem(), jei.catalysts(HumanMachineCategories.GRINDING).getFirst().getItem());
    }

    @Test
    void emiPluginAddsTheTwelveCategoriesAndTheGrindingPages() {
        StandInStart.boot("neoforge"); // EMI is a NeoForge viewer here: skipped on the Fabric run
        RecipeManager recipes = recipes();
        EmiRegistry emi = StandInEmi.load(recipes);
        // Exactly twelve categories. The grinding category is then found by its id
        // avp_human:grinding.
        assertEquals(12, emi.getCategories().size());
        EmiRecipeCategory grinding = emi.getCategories().stream()
                .filter(c -> c.getId().equals(ResourceLocation.fromNamespaceAndPath("avp_human", "grinding"))).findFirst().orElseThrow();
        // The recipes EMI files under grinding must match the manager's grinding recipes one for
        // one in number.
        assertEquals(recipes.getAllRecipesFor(HumanRecipes.GRINDING_TYPE.get()).size(),
                emi.getRecipes().stream().filter(r -> r.getCategory() == grinding).count());
    }

    @Test
    void reiPluginFillsIndustrialFurnaceDisplaysAndHidesAcidWithoutTheAlienMod() {
        RecipeManager recipes = recipes();
        StandInRei.Loaded rei = StandInRei.load(recipes);
        assertTrue(rei.categories().getCategories().stream().anyMatch(c -> c instanceof IndustrialCategory));
        long furnace = rei.allDisplays().stream().filter(d -> d instanceof IndustrialDisplay).count();
        assertEquals(recipes.getAllRecipesFor(HumanRecipes.INDUSTRIAL_FURNACE_RECIPE_TYPE.get()).size(), furnace);
        // At least two industrial furnace recipes, for the same reason as the grinding check.
        assertTrue(furnace >= 2);

        // This precondition confirms acid is unavailable in this run. The first AcidKind's bucket
        // must then be absent from REI's entries, while silicon must be present, which shows the
        // entry list was filled.
        assertFalse(AcidAvailability.available());
        ResourceLocation bucket = BuiltInRegistries.ITEM.getKey(HumanChemicals.acidBucket(AcidKind.values()[0]));
        assertTrue(rei.entries().getEntryStacks().stream().map(EntryStack::getIdentifier).noneMatch(bucket::equals));
        ResourceLocation silicon = BuiltInRegistries.ITEM.getKey(HumanItems.SILICON.get());
        assertTrue(rei.entries().getEntryStacks().stream().map(EntryStack::getIdentifier).anyMatch(silicon::equals));
    }

    @Test
    void reiPluginListsHarvestingUraniumAndCosmeticsAsTheJeiPluginDoes() {
        RecipeManager recipes = recipes();
        StandInRei.Loaded rei = StandInRei.load(recipes);
        StandInJei.Loaded jei = StandInJei.load();
        for (var id : List.of(HarvestDisplays.HARVESTING, HumanMachineDisplays.URANIUM_PROCESSING, HumanMachineDisplays.COSMETIC_CRAFTING)) {
            // Each of the three category ids must be registered, and the id is the failure
            // message.
            assertTrue(rei.categories().getCategories().stream().anyMatch(c -> c.getCategoryIdentifier().equals(id)), id.toString());
        }
        // Harvesting displays are counted against HarvestRecipe.all(), while uranium and cosmetic
        // displays are counted against JEI's lists for the same categories.
        assertEquals(HarvestRecipe.all().size(),
                rei.allDisplays().stream().filter(d -> d.getCategoryIdentifier().equals(HarvestDisplays.HARVESTING)).count());
        assertEquals(jei.recipes(HumanMachineCategories.URANIUM_PROCESSING).size(),
                rei.allDisplays().stream().filter(d -> d.getCategoryIdentifier().equals(HumanMachineDisplays.URANIUM_PROCESSING)).count());
        // A non-empty uranium list keeps that count comparison from passing as zero against zero.
        assertFalse(jei.recipes(HumanMachineCategories.URANIUM_PROCESSING).isEmpty());
        assertEquals(jei.recipes(HumanMachineCategories.COSMETIC_CRAFTING).size(),
                rei.allDisplays().stream().filter(d -> d.getCategoryIdentifier().equals(HumanMachineDisplays.COSMETIC_CRAFTING)).count());
    }

    @Test
    void jeiHarvestingListsThePigsShearingRuleFromTheSyncedHarvestTable() {
        // Called only to boot the server and join the client; the recipe manager it returns is not
        // used.
        recipes();
        StandInJei.Loaded jei = StandInJei.load();
        assertTrue(jei.recipes(HarvestingCategory.TYPE).stream()
                .anyMatch(r -> r instanceof HarvestRecipe h && h.outputs().getFirst().is(Items.STRING) && h.how().getString().startsWith("Shears on a")));
    }

    @Test
    void blibViewerShowsTheCommissaryTradesAndGunUnloading() {
        // Called only for the boot and client join that BLibViewers reads from.
        recipes();
        assertTrue(BLibViewers.categories().stream()
                .anyMatch(c -> c.id().equals(HumanViewers.UNLOADING)));
        assertFalse(BLibViewers.pages(HumanViewers.TRADES).isEmpty(), "the commissary's offers are pages");
        assertFalse(BLibViewers.pages(HumanViewers.UNLOADING).isEmpty(), "a loaded gun unloads on a page");
    }
}
