/*
 * Plugs the mod's machines into the REI recipe viewer through the hooks REI calls on this plugin.
 * registerCategories creates the recipe categories and attaches the blocks that REI lists as
 * workstations for each one. registerDisplays fills those categories in two ways: from the game's
 * recipe types through recipe fillers, and from client-side lists added one display at a time.
 * registerEntries hides acid-locked entries while acid is unavailable, and registerScreens makes
 * part of the industrial furnace screen open its category. The class keeps no state of its own;
 * everything it registers comes from static registries and catalogs.
 */
package com.sytenia.client.compat.rei;

import com.sytenia.client.compat.BlueprintTableRecipe;
import com.sytenia.client.compat.HarvestRecipe;
import com.sytenia.client.compat.UraniumProcessingDisplay;
import com.sytenia.client.screen.IndustrialFurnaceScreen;
import com.sytenia.common.gameplay.acid.AcidAvailability;
import com.sytenia.common.gameplay.cosmetic.CosmeticCatalog;
import com.sytenia.common.gameplay.recipe.FreezerRecipe;
import com.sytenia.common.gameplay.recipe.GrinderRecipe;
import com.sytenia.common.gameplay.recipe.HydratorRecipe;
import com.sytenia.common.gameplay.recipe.IndustrialFurnaceRecipe;
import com.sytenia.common.gameplay.recipe.PressRecipe;
import com.sytenia.common.registry.init.HumanBlocks;
import com.sytenia.common.registry.init.HumanRecipes;

import java.util.Set;

import me.shedaniel.math.Rectangle;
import me.shedaniel.rei.api.client.plugins.REIClientPlugin;
import me.shedaniel.rei.api.client.registry.category.CategoryRegistry;
import me.shedaniel.rei.api.client.registry.display.DisplayRegistry;
import me.shedaniel.rei.api.client.registry.entry.EntryRegistry;
import me.shedaniel.rei.api.client.registry.screen.ScreenRegistry;
import me.shedaniel.rei.api.common.util.EntryStacks;
import me.shedaniel.rei.plugin.common.BuiltinPlugin;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Blocks;

/** Wires the machine and blueprint displays into REI's recipe viewer. */
public class HumanREIClient implements REIClientPlugin {

    /**
     * Each category added here is paired with at least one workstation stack, so REI can show
     * which blocks make the recipes of that category.
     */
    @Override
    public void registerCategories(CategoryRegistry registry) {
        registry.add(new IndustrialCategory());
        registry.addWorkstations(IndustrialCategory.INDUSTRIAL_FURNACE, EntryStacks.of(HumanBlocks.INDUSTRIAL_FURNACE.get()));

        registry.add(new BlueprintSourceDisplays.SourceCategory());
        registry.add(new HarvestDisplays.HarvestCategory());

        registry.add(new HumanMachineDisplays.MachineCategory(HumanMachineDisplays.BLUEPRINT_TABLE, HumanBlocks.BLUEPRINT_BLOCK.get()));
        // The drying category is built with the honey block, but the cauldron is the block
        // registered as its workstation, so the two are set separately.
        registry.add(new HumanMachineDisplays.MachineCategory(HumanMachineDisplays.DRYING, Blocks.HONEY_BLOCK));
        registry.addWorkstations(HumanMachineDisplays.DRYING, EntryStacks.of(Blocks.CAULDRON));
        registry.addWorkstations(HumanMachineDisplays.BLUEPRINT_TABLE, EntryStacks.of(HumanBlocks.BLUEPRINT_BLOCK.get()));

        registry.add(new HumanMachineDisplays.MachineCategory(HumanMachineDisplays.GRINDING, HumanMachineDisplays.grinder()));
        registry.add(new HumanMachineDisplays.MachineCategory(HumanMachineDisplays.PRESSING, HumanMachineDisplays.press()));
        registry.add(new HumanMachineDisplays.MachineCategory(HumanMachineDisplays.FREEZING, HumanMachineDisplays.freezer()));
        registry.add(new HumanMachineDisplays.MachineCategory(HumanMachineDisplays.HYDRATING, HumanMachineDisplays.hydrator()));
        // For machines with several block variants, only the first variant is passed to the
        // category. The loops below register every variant as a workstation. Calling getFirst on
        // an empty list would throw here.
        registry.add(new HumanMachineDisplays.MachineCategory(HumanMachineDisplays.FABRICATING, HumanMachineDisplays.fabricators().getFirst()));
        registry.add(new HumanMachineDisplays.MachineCategory(HumanMachineDisplays.VAPORIZING, HumanMachineDisplays.vaporizers().getFirst()));
        registry.add(new HumanMachineDisplays.MachineCategory(HumanMachineDisplays.URANIUM_PROCESSING, HumanMachineDisplays.uraniumProcessors().getFirst()));
        registry.add(new HumanMachineDisplays.MachineCategory(HumanMachineDisplays.COSMETIC_CRAFTING, HumanMachineDisplays.cosmeticCrafters().getFirst()));


        registry.addWorkstations(HumanMachineDisplays.GRINDING, EntryStacks.of(HumanMachineDisplays.grinder()));
        registry.addWorkstations(HumanMachineDisplays.PRESSING, EntryStacks.of(HumanMachineDisplays.press()));
        registry.addWorkstations(HumanMachineDisplays.FREEZING, EntryStacks.of(HumanMachineDisplays.freezer()));
        registry.addWorkstations(HumanMachineDisplays.HYDRATING, EntryStacks.of(HumanMachineDisplays.hydrator()));
        // One addWorkstations call per variant, so each variant's block shows up under the same
        // shared category.
        for (var fab : HumanMachineDisplays.fabricators()) registry.addWorkstations(HumanMachineDisplays.FABRICATING, EntryStacks.of(fab));
        for (var vap : HumanMachineDisplays.vaporizers()) registry.addWorkstations(HumanMachineDisplays.VAPORIZING, EntryStacks.of(vap));
        for (var up : HumanMachineDisplays.uraniumProcessors()) registry.addWorkstations(HumanMachineDisplays.URANIUM_PROCESSING, EntryStacks.of(up));
        for (var cc : HumanMachineDisplays.cosmeticCrafters()) registry.addWorkstations(HumanMachineDisplays.COSMETIC_CRAFTING, EntryStacks.of(cc));
        // The industrial furnace category gets a second workstation, so both the plain and the
        // electric block are listed for it.
        registry.addWorkstations(IndustrialCategory.INDUSTRIAL_FURNACE,
                EntryStacks.of(HumanBlocks.ELECTRIC_INDUSTRIAL_FURNACE.get()));

        // The electric furnaces also serve the vanilla furnace categories.
        registry.addWorkstations(BuiltinPlugin.SMELTING, EntryStacks.of(HumanBlocks.ELECTRIC_FURNACE.get()));
        // Each electric machine is attached to the matching built-in REI category, so vanilla
        // recipes of that kind also list it.
        registry.addWorkstations(BuiltinPlugin.SMOKING, EntryStacks.of(HumanBlocks.ELECTRIC_SMOKER.get()));
        registry.addWorkstations(BuiltinPlugin.BLASTING, EntryStacks.of(HumanBlocks.ELECTRIC_BLAST_FURNACE.get()));
    }

    @Override
    public void registerDisplays(DisplayRegistry registry) {
        // A recipe filler makes REI take every recipe of the given class and recipe type and turn
        // it into a display through the supplied function.
        registry.registerRecipeFiller(IndustrialFurnaceRecipe.class, HumanRecipes.INDUSTRIAL_FURNACE_RECIPE_TYPE.get(), IndustrialDisplay::new);
        registry.registerRecipeFiller(GrinderRecipe.class, HumanRecipes.GRINDING_TYPE.get(), HumanMachineDisplays::grinding);
        registry.registerRecipeFiller(PressRecipe.class, HumanRecipes.PRESSING_TYPE.get(), HumanMachineDisplays::pressing);
        registry.registerRecipeFiller(FreezerRecipe.class, HumanRecipes.FREEZING_TYPE.get(), HumanMachineDisplays::freezing);
        registry.registerRecipeFiller(HydratorRecipe.class, HumanRecipes.HYDRATING_TYPE.get(), HumanMachineDisplays::hydrating);
        registry.registerRecipeFiller(com.sytenia.common.gameplay.fabrication.FabricatingRecipe.class, com.sytenia.common.registry.init.HumanFabrication.FABRICATING_TYPE.get(), HumanMachineDisplays::fabricating);
        // Vaporizing, blueprint-source, blueprint-table, drying and harvesting displays come from client-side
        // lists rather than a recipe type, so each one is added directly.
        for (com.sytenia.client.compat.VaporizingRecipe r : com.sytenia.client.compat.VaporizingRecipe.all()) {
            // Each vaporizing entry is wrapped into a display by the machine-displays helper
            // before it is registered.
            registry.add(HumanMachineDisplays.vaporizing(r));
        }
        for (BlueprintSourceDisplays.SourceDisplay d : BlueprintSourceDisplays.all()) registry.add(d);
        for (BlueprintTableRecipe r : BlueprintTableRecipe.all()) registry.add(HumanMachineDisplays.blueprintTable(r));
        for (com.sytenia.client.compat.DryingRecipe r : com.sytenia.client.compat.DryingRecipe.all()) {
            registry.add(HumanMachineDisplays.drying(r));
        }
        for (HarvestRecipe r : HarvestRecipe.all()) registry.add(HarvestDisplays.display(r));
        // Cosmetic displays are built from the catalog entries, not from recipes.
        for (CosmeticCatalog.Entry e : CosmeticCatalog.entries()) registry.add(HumanMachineDisplays.cosmetic(e));
        // Uranium runs need the client level's recipes, as the fabricating displays do.
        ClientLevel level = Minecraft.getInstance().level;
        // The client level is null when no world is loaded, and in that case no uranium displays
        // are added during this registration.
        if (level != null) {
            // The uranium displays are derived from the level's recipe manager and registry
            // access, so they reflect whatever recipes the current world has loaded.
            for (UraniumProcessingDisplay d : UraniumProcessingDisplay.all(level.getRecipeManager(), level.registryAccess())) {
                registry.add(HumanMachineDisplays.uraniumProcessing(d));
            }
        }
    }

    @Override
    public void registerEntries(EntryRegistry registry) {
        // When acid is available, the method returns early and nothing is hidden.
        if (AcidAvailability.available()) return;
        Set<ResourceLocation> locked = AcidAvailability.lockedIds();
        // The locked set is read once and captured by the filter, which removes any entry whose
        // identifier the set contains.
        registry.removeEntryIf(e -> locked.contains(e.getIdentifier()));
    }

    @Override
    public void registerScreens(ScreenRegistry registry) {
        // The cast holds because this area is registered only for the IndustrialFurnaceScreen
        // class.
        registry.registerClickArea(screen -> {
            IndustrialFurnaceScreen furnace = (IndustrialFurnaceScreen) screen;
            // The panel is treated as a centred 176 by 166 area. On a 400 by 300 screen, left is
            // (400 - 176) / 2 = 112 and top is (300 - 166) / 2 = 67.
            int left = (furnace.width - 176) / 2;
            int top = (furnace.height - 166) / 2;
            // The clickable 20 by 25 box is offset from the panel's corner. With the sizes above
            // it starts at (190, 97), and clicking inside it opens the industrial furnace
            // category.
            return new Rectangle(left + 78, top + 30, 20, 25);
        }, IndustrialFurnaceScreen.class, IndustrialCategory.INDUSTRIAL_FURNACE);
    }

}
