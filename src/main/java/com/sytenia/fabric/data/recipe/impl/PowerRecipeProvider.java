/*
 * Registers crafting recipes for power generation, storage, cabling, processing machines,
 * upgrades, sensors and fluid tanks through a RecipeBuilder supplied by the caller. provide is the
 * public entry: it first hands the same builder to provideConsumers, then adds its own recipes,
 * and neither method keeps state between calls. Every recipe is one builder chain: choose shaped
 * or shapeless, set a category, bind ingredients to pattern letters or list them with counts, lay
 * out the rows, and end with into(count, result). Many results, such as copper coils, heat sinks
 * and the machine block, reappear as ingredients of later recipes, so renaming or removing one
 * affects every recipe that names it.
 */
package com.sytenia.fabric.data.recipe.impl;

import com.blib.api.common.tag.v1.CommonItemTags;
import com.blib.fabric.data.recipe.builder.RecipeBuilder;
import com.sytenia.common.registry.init.HumanBlocks;
import com.sytenia.common.registry.init.HumanChemicals;
import com.sytenia.common.registry.init.HumanDistributor;
import com.sytenia.common.registry.init.HumanVaporizer;
import com.sytenia.common.registry.init.block.CoreBlocks;
import com.sytenia.common.registry.init.block.HumanIndustrialGlassBlocks;
import com.sytenia.common.registry.init.block.HumanTitaniumBlocks;
import com.sytenia.common.registry.init.item.HumanItems;
import com.sytenia.compatibility.HumanCommonItemTags;

import net.minecraft.core.registries.Registries;
import net.minecraft.data.recipes.RecipeCategory;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;

/**
 * Has only static members and no field besides one constant tag, so it is used without an
 * instance.
 */
public class PowerRecipeProvider {

    /**
     * Item tag in the common "c" namespace with path nuggets/copper, built locally with
     * TagKey.create; the heat sink recipe is its only user in this class.
     */
    private static final TagKey<Item> NUGGETS_COPPER = TagKey.create(Registries.ITEM,
            ResourceLocation.fromNamespaceAndPath("c", "nuggets/copper"));

    /**
     * Letters in each pattern stand for the ingredient bound to them by define, and a space is an
     * empty slot; a letter means something only inside its own chain, so 'C' can be a copper ingot
     * in one recipe and a coil in another. Ingredients come as vanilla Items or Blocks, the mod's
     * own registered entries, or item tags, where any item in the tag can fill the slot.
     */
    public static void provide(RecipeBuilder recipeBuilder) {

        // The machine block and desk terminal that several recipes below take as ingredients get
        // their own recipes inside provideConsumers.
        provideConsumers(recipeBuilder);


        // Two-row shape: two iron ingots on the top left and a stick at the far right of the
        // second row, three items for one tap.
        recipeBuilder
                .shaped()
                .withCategory(RecipeCategory.MISC)
                .define('I', Items.IRON_INGOT)
                .define('S', Items.STICK)
                .pattern("II ")
                .pattern("  S")
                .into(1, CoreBlocks.LATEX_TAP);

        // Nine items from the rubber tag fill the whole grid for one block; the shapeless recipe
        // after it gives nine globules back per block.
        recipeBuilder
                .shaped()
                .withCategory(RecipeCategory.BUILDING_BLOCKS)
                .define('R', HumanCommonItemTags.RUBBER)
                .pattern("RRR")
                .pattern("RRR")
                .pattern("RRR")
                .into(1, CoreBlocks.RUBBER_BLOCK);

        // Returns nine globules per block, the same count the block recipe above consumes, though
        // that recipe accepts anything in the rubber tag.
        recipeBuilder
                .shapeless()
                .withCategory(RecipeCategory.MISC)
                .requires(1, CoreBlocks.RUBBER_BLOCK)
                .into(9, HumanItems.RUBBER_GLOBULE);
        // Yields eight sheets per block, matching the eight latex slots of the ring recipe below.
        recipeBuilder
                .shapeless()
                .withCategory(RecipeCategory.MISC)
                .requires(1, CoreBlocks.LATEX_BLOCK)
                .into(8, HumanItems.LATEX_SHEET);

        // The centre of "L L" is left empty, so the block costs eight latex rather than nine.
        recipeBuilder
                .shaped()
                .withCategory(RecipeCategory.BUILDING_BLOCKS)
                .define('L', HumanCommonItemTags.LATEX)
                .pattern("LLL")
                .pattern("L L")
                .pattern("LLL")
                .into(1, CoreBlocks.LATEX_BLOCK);

        // Top row of three industrial glass, four silicon on the sides, zinc in the middle and one
        // copper ingot at the bottom centre; the array is then an ingredient of the solar panel
        // recipe.
        recipeBuilder
                .shaped()
                .withCategory(RecipeCategory.MISC)
                .define('I', HumanIndustrialGlassBlocks.INDUSTRIAL_GLASS)
                .define('S', HumanCommonItemTags.SILICON)
                .define('Z', HumanCommonItemTags.INGOTS_ZINC)
                .define('C', CommonItemTags.INGOTS_COPPER)
                .pattern("III")
                .pattern("SZS")
                .pattern("SCS")
                .into(1, HumanItems.PHOTOVOLTAIC_ARRAY);

        // Six titanium ingots and two ferroaluminum ingots around an empty centre make one
        // turbine, which the aerokinetic and hydroelectric generators each consume.
        recipeBuilder
                .shaped()
                .withCategory(RecipeCategory.MISC)
                .define('F', HumanCommonItemTags.INGOTS_FERROALUMINUM)
                .define('T', HumanCommonItemTags.INGOTS_TITANIUM)
                .pattern("TFT")
                .pattern("T T")
                .pattern("TFT")
                .into(1, HumanItems.TURBINE);

        // Counts: five aluminum, two neodymium magnets, one steel ingot and one copper coil. The
        // coil comes from the recipe right below, and the motor goes into both the aerokinetic and
        // hydroelectric generators.
        recipeBuilder
                .shaped()
                .withCategory(RecipeCategory.MISC)
                .define('A', HumanCommonItemTags.INGOTS_ALUMINUM)
                .define('C', HumanItems.COPPER_COIL)
                .define('N', HumanItems.NEODYMIUM_MAGNET)
                .define('S', HumanCommonItemTags.INGOTS_STEEL)
                .pattern("ANA")
                .pattern("SCA")
                .pattern("ANA")
                .into(1, HumanItems.ELECTRIC_MOTOR);

        // A single centre column of three copper ingots yields one coil; the coil feeds the motor,
        // charging hub, both cable recipes, fuse panel, machine block and several others.
        recipeBuilder
                .shaped()
                .withCategory(RecipeCategory.MISC)
                .define('C', CommonItemTags.INGOTS_COPPER)
                .pattern(" C ")
                .pattern(" C ")
                .pattern(" C ")
                .into(1, HumanItems.COPPER_COIL);

        // Four aluminum ingots in a plus shape around one servo give two fans; the corners stay
        // empty.
        recipeBuilder
                .shaped()
                .withCategory(RecipeCategory.MISC)
                .define('A', HumanCommonItemTags.INGOTS_ALUMINUM)
                .define('S', HumanItems.SERVO)
                .pattern(" A ")
                .pattern("ASA")
                .pattern(" A ")
                .into(2, HumanItems.FAN);

        // Five copper ingots on the corners and centre and four copper nuggets on the edges give
        // two heat sinks; the nuggets are matched through the NUGGETS_COPPER tag declared at the
        // top.
        recipeBuilder
                .shaped()
                .withCategory(RecipeCategory.MISC)
                .define('C', CommonItemTags.INGOTS_COPPER)
                .define('N', NUGGETS_COPPER)
                .pattern("CNC")
                .pattern("NCN")
                .pattern("CNC")
                .into(2, HumanItems.HEAT_SINK);

        // The left column is empty top and bottom, so the shape uses seven items: two terracotta,
        // two copper ingots, one titanium block, one silicon block and one heat sink, yielding six
        // plates. Four of those plates go into a single thermoelectric generator.
        recipeBuilder
                .shaped()
                .withCategory(RecipeCategory.MISC)
                .define('T', HumanTitaniumBlocks.TITANIUM_BLOCK)
                .define('E', Blocks.TERRACOTTA)
                .define('H', HumanItems.HEAT_SINK)
                .define('C', CommonItemTags.INGOTS_COPPER)
                .define('S', CoreBlocks.SILICON_BLOCK)
                .pattern(" EC")
                .pattern("TSH")
                .pattern(" EC")
                .into(6, HumanItems.THERMAL_PLATE);

        // One each of machine block, copper coil and lithium block, plus two aluminum ingots, two
        // magnets and two ferroaluminum ingots.
        recipeBuilder
                .shaped()
                .withCategory(RecipeCategory.MISC)
                .define('A', HumanCommonItemTags.INGOTS_ALUMINUM)
                .define('X', HumanBlocks.MACHINE_BLOCK)
                .define('M', HumanItems.NEODYMIUM_MAGNET)
                .define('C', HumanItems.COPPER_COIL)
                .define('F', HumanCommonItemTags.INGOTS_FERROALUMINUM)
                .define('L', CoreBlocks.LITHIUM_BLOCK)
                .pattern("AXA")
                .pattern("MCM")
                .pattern("FLF")
                .into(1, HumanBlocks.CHARGING_HUB);

        // Three steel ingots, two lithium blocks, one magnet, two aluminum ingots and one machine
        // block.
        recipeBuilder
                .shaped()
                .withCategory(RecipeCategory.MISC)
                .define('S', HumanCommonItemTags.INGOTS_STEEL)
                .define('L', CoreBlocks.LITHIUM_BLOCK)
                .define('M', HumanItems.NEODYMIUM_MAGNET)
                .define('A', HumanCommonItemTags.INGOTS_ALUMINUM)
                .define('X', HumanBlocks.MACHINE_BLOCK)
                .pattern("SSS")
                .pattern("LML")
                .pattern("AXA")
                .into(1, HumanBlocks.BATTERY);

        // Three full rows of one material each, aluminum on top, industrial glass in the middle
        // and steel below: nine items for eight tanks.
        recipeBuilder
                .shaped()
                .withCategory(RecipeCategory.MISC)
                .define('A', HumanCommonItemTags.INGOTS_ALUMINUM)
                .define('G', HumanIndustrialGlassBlocks.INDUSTRIAL_GLASS)
                .define('S', HumanCommonItemTags.INGOTS_STEEL)
                .pattern("AAA")
                .pattern("GGG")
                .pattern("SSS")
                .into(8, HumanBlocks.CRYOTANK);

        // Titanium on the corners, rubber globules on the edges and industrial glass in the centre
        // give sixteen conduits, one of four recipes here that yield sixteen.
        recipeBuilder
                .shaped()
                .withCategory(RecipeCategory.MISC)
                .define('T', HumanCommonItemTags.INGOTS_TITANIUM)
                .define('R', HumanItems.RUBBER_GLOBULE)
                .define('G', HumanIndustrialGlassBlocks.INDUSTRIAL_GLASS)
                .pattern("TRT")
                .pattern("RGR")
                .pattern("TRT")
                .into(16, HumanBlocks.CRYOCONDUIT);

        // Uses the same pattern as the controller recipe below; the two differ only in what 'S' is
        // bound to, steel ingots here and ferroaluminum ingots there, and in the block produced.
        recipeBuilder
                .shaped()
                .withCategory(RecipeCategory.MISC)
                .define('S', HumanCommonItemTags.INGOTS_STEEL)
                .define('H', HumanItems.HEAT_SINK)
                .define('T', HumanBlocks.DESK_TERMINAL_BLOCK)
                .define('M', HumanBlocks.MACHINE_BLOCK)
                .pattern("SSS")
                .pattern("HTH")
                .pattern("SMS")
                .into(1, HumanBlocks.STEEL_CRYOTUBE_CONTROLLER);

        // 'S' keeps the letter from the steel variant above but is bound to ferroaluminum ingots;
        // six of them frame the heat sinks, desk terminal and machine block.
        recipeBuilder
                .shaped()
                .withCategory(RecipeCategory.MISC)
                .define('S', HumanCommonItemTags.INGOTS_FERROALUMINUM)
                .define('H', HumanItems.HEAT_SINK)
                .define('T', HumanBlocks.DESK_TERMINAL_BLOCK)
                .define('M', HumanBlocks.MACHINE_BLOCK)
                .pattern("SSS")
                .pattern("HTH")
                .pattern("SMS")
                .into(1, HumanBlocks.CRYOTUBE_CONTROLLER);

        // Four rubber around one copper coil give sixteen cables.
        recipeBuilder
                .shaped()
                .withCategory(RecipeCategory.MISC)
                .define('C', HumanItems.COPPER_COIL)
                .define('R', HumanCommonItemTags.RUBBER)
                .pattern(" R ")
                .pattern("RCR")
                .pattern(" R ")
                .into(16, HumanBlocks.CABLE);

        // Second route to cable: one coil plus two polymer, shapeless so placement does not
        // matter, for four cables. withCustomName takes the identifier it is given and appends
        // "_from_polymer", which keeps this recipe's identifier distinct from the shaped cable
        // recipe above that has the same result.
        recipeBuilder
                .shapeless()
                .withCategory(RecipeCategory.MISC)
                .withCustomName(identifier -> identifier + "_from_polymer")
                .requires(1, HumanItems.COPPER_COIL)
                .requires(2, HumanItems.POLYMER)
                .into(4, HumanBlocks.CABLE);

        // Six steel ingots form the two side columns; the centre column holds, top to bottom, a
        // photovoltaic array, a servo and a copper ingot.
        recipeBuilder
                .shaped()
                .withCategory(RecipeCategory.MISC)
                .define('S', HumanCommonItemTags.INGOTS_STEEL)
                .define('P', HumanItems.PHOTOVOLTAIC_ARRAY)
                .define('E', HumanItems.SERVO)
                .define('C', CommonItemTags.INGOTS_COPPER)
                .pattern("SPS")
                .pattern("SES")
                .pattern("SCS")
                .into(1, HumanBlocks.SOLAR_PANEL);

        // Counts: two steel, one turbine, four ferroaluminum, one electric motor and one copper
        // ingot.
        recipeBuilder
                .shaped()
                .withCategory(RecipeCategory.MISC)
                .define('F', HumanCommonItemTags.INGOTS_FERROALUMINUM)
                .define('S', HumanCommonItemTags.INGOTS_STEEL)
                .define('M', HumanItems.ELECTRIC_MOTOR)
                .define('T', HumanItems.TURBINE)
                .define('C', CommonItemTags.INGOTS_COPPER)
                .pattern("STS")
                .pattern("FMF")
                .pattern("FCF")
                .into(1, HumanBlocks.AEROKINETIC_GENERATOR);

        // Counts: four steel on the corners, one turbine, one motor, and one each of copper,
        // titanium and ferroaluminum across the middle row.
        recipeBuilder
                .shaped()
                .withCategory(RecipeCategory.MISC)
                .define('F', HumanCommonItemTags.INGOTS_FERROALUMINUM)
                .define('S', HumanCommonItemTags.INGOTS_STEEL)
                .define('M', HumanItems.ELECTRIC_MOTOR)
                .define('T', HumanItems.TURBINE)
                .define('I', HumanCommonItemTags.INGOTS_TITANIUM)
                .define('C', CommonItemTags.INGOTS_COPPER)
                .pattern("STS")
                .pattern("CIF")
                .pattern("SMS")
                .into(1, HumanBlocks.HYDROELECTRIC_GENERATOR);

        // Takes two steel, one fan, one coil, one heat sink and four thermal plates; at six plates
        // per craft, one plate recipe covers one generator with two plates left over.
        recipeBuilder
                .shaped()
                .withCategory(RecipeCategory.MISC)
                .define('F', HumanItems.FAN)
                .define('H', HumanItems.HEAT_SINK)
                .define('L', HumanItems.COPPER_COIL)
                .define('P', HumanItems.THERMAL_PLATE)
                .define('S', HumanCommonItemTags.INGOTS_STEEL)
                .pattern("SFS")
                .pattern("PLP")
                .pattern("PHP")
                .into(1, HumanBlocks.THERMOELECTRIC_GENERATOR);

    }

    /**
     * Called only from provide. Holds the pipes, the machine block and the machines built on it,
     * the workstation, tools, terminal, upgrades, sensors and fluid tanks; the machine block and
     * desk terminal made here are named as ingredients back in provide.
     */
    private static void provideConsumers(RecipeBuilder recipeBuilder) {

        // Top and bottom rows of brass with an empty middle row: six ingots for sixteen pipes.
        recipeBuilder
                .shaped()
                .withCategory(RecipeCategory.MISC)
                .define('B', HumanCommonItemTags.INGOTS_BRASS)
                .pattern("BBB")
                .pattern("   ")
                .pattern("BBB")
                .into(16, HumanBlocks.FLUID_PIPE);

        // Same two-row frame as the fluid pipe, but each row is steel, zinc, steel, so four steel
        // and two zinc make sixteen item pipes.
        recipeBuilder
                .shaped()
                .withCategory(RecipeCategory.MISC)
                .define('S', HumanCommonItemTags.INGOTS_STEEL)
                .define('Z', HumanCommonItemTags.INGOTS_ZINC)
                .pattern("SZS")
                .pattern("   ")
                .pattern("SZS")
                .into(16, HumanBlocks.ITEM_PIPE);

        // Six steel in the side columns; the centre column holds two copper coils above one power
        // supply.
        recipeBuilder
                .shaped()
                .withCategory(RecipeCategory.MISC)
                .define('S', HumanCommonItemTags.INGOTS_STEEL)
                .define('C', HumanItems.COPPER_COIL)
                .define('P', HumanItems.POWER_SUPPLY)
                .pattern("SCS")
                .pattern("SCS")
                .pattern("SPS")
                .into(1, HumanBlocks.FUSE_PANEL);

        // Gold nuggets on the corners, silicon on both sides of an integrated circuit, a coil on
        // top and a diamond below. The speed and efficiency upgrades further down reuse this
        // layout with only the top item changed.
        recipeBuilder
                .shaped()
                .withCategory(RecipeCategory.MISC)
                .define('N', Items.GOLD_NUGGET)
                .define('X', HumanItems.COPPER_COIL)
                .define('S', HumanCommonItemTags.SILICON)
                .define('I', HumanItems.INTEGRATED_CIRCUIT)
                .define('G', Items.DIAMOND)
                .pattern("NXN")
                .pattern("SIS")
                .pattern("NGN")
                .into(1, HumanItems.HUB_UPGRADE);

        // Four steel ingots on the corners with one LED, fan, heat sink, coil and power supply.
        // Fourteen recipes in this class take one machine block each, so its cost is added to
        // every one of them.
        recipeBuilder
                .shaped()
                .withCategory(RecipeCategory.MISC)
                .define('S', HumanCommonItemTags.INGOTS_STEEL)
                .define('L', HumanItems.LED)
                .define('F', HumanItems.FAN)
                .define('H', HumanItems.HEAT_SINK)
                .define('C', HumanItems.COPPER_COIL)
                .define('P', HumanItems.POWER_SUPPLY)
                .pattern("SLS")
                .pattern("FHC")
                .pattern("SPS")
                .into(1, HumanBlocks.MACHINE_BLOCK);

        // Three industrial glass panes on top, two integrated circuits around a crafting table,
        // and three steel ingots below.
        recipeBuilder
                .shaped()
                .withCategory(RecipeCategory.MISC)
                .define('G', HumanIndustrialGlassBlocks.INDUSTRIAL_GLASS_PANE)
                .define('I', HumanItems.INTEGRATED_CIRCUIT)
                .define('T', Items.CRAFTING_TABLE)
                .define('S', HumanCommonItemTags.INGOTS_STEEL)
                .pattern("GGG")
                .pattern("ITI")
                .pattern("SSS")
                .into(1, HumanBlocks.ELECTRONICS_WORKSTATION);

        // One copper ingot, one diode and one steel ingot on a diagonal from top right to bottom
        // left.
        recipeBuilder
                .shaped()
                .withCategory(RecipeCategory.MISC)
                .define('C', CommonItemTags.INGOTS_COPPER)
                .define('D', HumanItems.DIODE)
                .define('S', HumanCommonItemTags.INGOTS_STEEL)
                .pattern("  C")
                .pattern(" D ")
                .pattern("S  ")
                .into(1, HumanItems.WIRING_TOOL);

        // Nine slots, eight different items: two polymer on the top corners and one each of the
        // others. The block is an ingredient of both cryotube controller recipes.
        recipeBuilder
                .shaped()
                .withCategory(RecipeCategory.MISC)
                .define('P', HumanItems.POLYMER)
                .define('L', HumanItems.LED)
                .define('F', HumanItems.FAN)
                .define('M', HumanItems.MOTHERBOARD)
                .define('C', HumanItems.CPU)
                .define('R', HumanItems.RAM)
                .define('W', HumanItems.POWER_SUPPLY)
                .define('D', HumanItems.SSD)
                .pattern("PLP")
                .pattern("FMC")
                .pattern("RWD")
                .into(1, HumanBlocks.DESK_TERMINAL_BLOCK);

        // Seven aluminum nuggets frame a vanilla furnace with the machine block under it. The
        // smoker, blast furnace and industrial furnace recipes that follow repeat this layout and
        // change only the item bound to 'F'.
        recipeBuilder
                .shaped()
                .withCategory(RecipeCategory.MISC)
                .define('N', HumanCommonItemTags.NUGGETS_ALUMINUM)
                .define('F', Items.FURNACE)
                .define('M', HumanBlocks.MACHINE_BLOCK)
                .pattern("NNN")
                .pattern("NFN")
                .pattern("NMN")
                .into(1, HumanBlocks.ELECTRIC_FURNACE);

        // Same layout as the electric furnace, with a smoker at the centre.
        recipeBuilder
                .shaped()
                .withCategory(RecipeCategory.MISC)
                .define('N', HumanCommonItemTags.NUGGETS_ALUMINUM)
                .define('F', Items.SMOKER)
                .define('M', HumanBlocks.MACHINE_BLOCK)
                .pattern("NNN")
                .pattern("NFN")
                .pattern("NMN")
                .into(1, HumanBlocks.ELECTRIC_SMOKER);

        // Same layout, with a blast furnace at the centre.
        recipeBuilder
                .shaped()
                .withCategory(RecipeCategory.MISC)
                .define('N', HumanCommonItemTags.NUGGETS_ALUMINUM)
                .define('F', Items.BLAST_FURNACE)
                .define('M', HumanBlocks.MACHINE_BLOCK)
                .pattern("NNN")
                .pattern("NFN")
                .pattern("NMN")
                .into(1, HumanBlocks.ELECTRIC_BLAST_FURNACE);

        // Same layout, but the centre is the mod's own industrial furnace block, so that block has
        // to be crafted first.
        recipeBuilder
                .shaped()
                .withCategory(RecipeCategory.MISC)
                .define('N', HumanCommonItemTags.NUGGETS_ALUMINUM)
                .define('F', HumanBlocks.INDUSTRIAL_FURNACE)
                .define('M', HumanBlocks.MACHINE_BLOCK)
                .pattern("NNN")
                .pattern("NFN")
                .pattern("NMN")
                .into(1, HumanBlocks.ELECTRIC_INDUSTRIAL_FURNACE);

        // A top row of three titanium ingots replaces the nuggets there, leaving four nuggets
        // beside the grindstone and machine block.
        recipeBuilder
                .shaped()
                .withCategory(RecipeCategory.MISC)
                .define('T', HumanCommonItemTags.INGOTS_TITANIUM)
                .define('N', HumanCommonItemTags.NUGGETS_ALUMINUM)
                .define('G', Items.GRINDSTONE)
                .define('M', HumanBlocks.MACHINE_BLOCK)
                .pattern("TTT")
                .pattern("NGN")
                .pattern("NMN")
                .into(1, HumanBlocks.ELECTRIC_GRINDER);

        // Six aluminum nuggets in the side columns; the centre column is cauldron, piston, machine
        // block from top to bottom.
        recipeBuilder
                .shaped()
                .withCategory(RecipeCategory.MISC)
                .define('N', HumanCommonItemTags.NUGGETS_ALUMINUM)
                .define('C', Items.CAULDRON)
                .define('P', Items.PISTON)
                .define('M', HumanBlocks.MACHINE_BLOCK)
                .pattern("NCN")
                .pattern("NPN")
                .pattern("NMN")
                .into(1, HumanBlocks.ELECTRIC_PRESS);

        // Same six-nugget side columns; the centre column is bucket, dispenser, machine block.
        recipeBuilder
                .shaped()
                .withCategory(RecipeCategory.MISC)
                .define('N', HumanCommonItemTags.NUGGETS_ALUMINUM)
                .define('B', Items.BUCKET)
                .define('D', Items.DISPENSER)
                .define('M', HumanBlocks.MACHINE_BLOCK)
                .pattern("NBN")
                .pattern("NDN")
                .pattern("NMN")
                .into(1, HumanBlocks.ELECTRIC_HYDRATOR);

        // Same layout as the hydrator with a furnace in place of the dispenser; the result is
        // VAPORIZER_ITEM from HumanVaporizer, not a HumanBlocks entry.
        recipeBuilder
                .shaped()
                .withCategory(RecipeCategory.MISC)
                .define('N', HumanCommonItemTags.NUGGETS_ALUMINUM)
                .define('B', Items.BUCKET)
                .define('F', Items.FURNACE)
                .define('M', HumanBlocks.MACHINE_BLOCK)
                .pattern("NBN")
                .pattern("NFN")
                .pattern("NMN")
                .into(1, HumanVaporizer.VAPORIZER_ITEM);

        // Only four nuggets, on the corners; the middle row is coil, furnace, aluminum tank from
        // left to right, with a fan above and the machine block below.
        recipeBuilder
                .shaped()
                .withCategory(RecipeCategory.MISC)
                .define('N', HumanCommonItemTags.NUGGETS_ALUMINUM)
                .define('F', HumanItems.FAN)
                .define('C', HumanItems.COPPER_COIL)
                .define('U', Items.FURNACE)
                .define('A', HumanChemicals.ALUMINUM_TANK)
                .define('M', HumanBlocks.MACHINE_BLOCK)
                .pattern("NFN")
                .pattern("CUA")
                .pattern("NMN")
                .into(1, HumanDistributor.DISTRIBUTOR_ITEM);

        // Four nuggets on the corners, a fan above, a heat sink between two coils, and the machine
        // block below.
        recipeBuilder
                .shaped()
                .withCategory(RecipeCategory.MISC)
                .define('N', HumanCommonItemTags.NUGGETS_ALUMINUM)
                .define('F', HumanItems.FAN)
                .define('C', HumanItems.COPPER_COIL)
                .define('H', HumanItems.HEAT_SINK)
                .define('M', HumanBlocks.MACHINE_BLOCK)
                .pattern("NFN")
                .pattern("CHC")
                .pattern("NMN")
                .into(1, HumanBlocks.ELECTRIC_FREEZER);

        // First of six upgrades sharing the layout NXN, SIS, NLN: gold nuggets on the corners,
        // silicon beside an integrated circuit and lithium dust at the bottom. Only 'X' changes
        // across them: capacitor here, then copper ingot, redstone, redstone torch, obsidian and
        // bell.
        recipeBuilder
                .shaped()
                .withCategory(RecipeCategory.MISC)
                .define('N', Items.GOLD_NUGGET)
                .define('X', HumanItems.CAPACITOR)
                .define('S', HumanCommonItemTags.SILICON)
                .define('I', HumanItems.INTEGRATED_CIRCUIT)
                .define('L', HumanCommonItemTags.DUSTS_LITHIUM)
                .pattern("NXN")
                .pattern("SIS")
                .pattern("NLN")
                .into(1, HumanItems.CAPACITY_UPGRADE);

        // 'X' is a copper ingot, matched through the common tag rather than a single item.
        recipeBuilder
                .shaped()
                .withCategory(RecipeCategory.MISC)
                .define('N', Items.GOLD_NUGGET)
                .define('X', CommonItemTags.INGOTS_COPPER)
                .define('S', HumanCommonItemTags.SILICON)
                .define('I', HumanItems.INTEGRATED_CIRCUIT)
                .define('L', HumanCommonItemTags.DUSTS_LITHIUM)
                .pattern("NXN")
                .pattern("SIS")
                .pattern("NLN")
                .into(1, HumanItems.TRANSFER_UPGRADE);

        // 'X' is redstone dust.
        recipeBuilder
                .shaped()
                .withCategory(RecipeCategory.MISC)
                .define('N', Items.GOLD_NUGGET)
                .define('X', Items.REDSTONE)
                .define('S', HumanCommonItemTags.SILICON)
                .define('I', HumanItems.INTEGRATED_CIRCUIT)
                .define('L', HumanCommonItemTags.DUSTS_LITHIUM)
                .pattern("NXN")
                .pattern("SIS")
                .pattern("NLN")
                .into(1, HumanItems.EMERGENCY_UPGRADE);

        // 'X' is a redstone torch.
        recipeBuilder
                .shaped()
                .withCategory(RecipeCategory.MISC)
                .define('N', Items.GOLD_NUGGET)
                .define('X', Items.REDSTONE_TORCH)
                .define('S', HumanCommonItemTags.SILICON)
                .define('I', HumanItems.INTEGRATED_CIRCUIT)
                .define('L', HumanCommonItemTags.DUSTS_LITHIUM)
                .pattern("NXN")
                .pattern("SIS")
                .pattern("NLN")
                .into(1, HumanItems.REDSTONE_UPGRADE);

        // 'X' is obsidian. The defense upgrade also pairs obsidian with the same nuggets, silicon
        // and circuit, but its other layout and an emerald in place of lithium dust keep the two
        // grids apart.
        recipeBuilder
                .shaped()
                .withCategory(RecipeCategory.MISC)
                .define('N', Items.GOLD_NUGGET)
                .define('X', Items.OBSIDIAN)
                .define('S', HumanCommonItemTags.SILICON)
                .define('I', HumanItems.INTEGRATED_CIRCUIT)
                .define('L', HumanCommonItemTags.DUSTS_LITHIUM)
                .pattern("NXN")
                .pattern("SIS")
                .pattern("NLN")
                .into(1, HumanItems.ARMORED_UPGRADE);

        // 'X' is a bell.
        recipeBuilder
                .shaped()
                .withCategory(RecipeCategory.MISC)
                .define('N', Items.GOLD_NUGGET)
                .define('X', Items.BELL)
                .define('S', HumanCommonItemTags.SILICON)
                .define('I', HumanItems.INTEGRATED_CIRCUIT)
                .define('L', HumanCommonItemTags.DUSTS_LITHIUM)
                .pattern("NXN")
                .pattern("SIS")
                .pattern("NLN")
                .into(1, HumanItems.ALARM_UPGRADE);

        // Same NXN, SIS, NGN layout as the hub upgrade, with a servo on top and a diamond below.
        recipeBuilder
                .shaped()
                .withCategory(RecipeCategory.MISC)
                .define('N', Items.GOLD_NUGGET)
                .define('X', HumanItems.SERVO)
                .define('S', HumanCommonItemTags.SILICON)
                .define('I', HumanItems.INTEGRATED_CIRCUIT)
                .define('G', Items.DIAMOND)
                .pattern("NXN")
                .pattern("SIS")
                .pattern("NGN")
                .into(1, HumanItems.SPEED_UPGRADE);

        // As the speed upgrade, with a regulator in the top slot.
        recipeBuilder
                .shaped()
                .withCategory(RecipeCategory.MISC)
                .define('N', Items.GOLD_NUGGET)
                .define('X', HumanItems.REGULATOR)
                .define('S', HumanCommonItemTags.SILICON)
                .define('I', HumanItems.INTEGRATED_CIRCUIT)
                .define('G', Items.DIAMOND)
                .pattern("NXN")
                .pattern("SIS")
                .pattern("NGN")
                .into(1, HumanItems.EFFICIENCY_UPGRADE);

        // First recipe with layout NSN, GIX, NSN: silicon above and below the circuit, an emerald
        // on its left and 'X' on its right. The wide cone, cooling and defense upgrades, the
        // network card and both ammo upgrades use this layout too.
        recipeBuilder
                .shaped()
                .withCategory(RecipeCategory.MISC)
                .define('N', Items.GOLD_NUGGET)
                .define('X', Items.AMETHYST_SHARD)
                .define('S', HumanCommonItemTags.SILICON)
                .define('I', HumanItems.INTEGRATED_CIRCUIT)
                .define('G', Items.EMERALD)
                .pattern("NSN")
                .pattern("GIX")
                .pattern("NSN")
                .into(1, HumanItems.RANGE_UPGRADE);

        // 'X' is a glass pane.
        recipeBuilder
                .shaped()
                .withCategory(RecipeCategory.MISC)
                .define('N', Items.GOLD_NUGGET)
                .define('X', Items.GLASS_PANE)
                .define('S', HumanCommonItemTags.SILICON)
                .define('I', HumanItems.INTEGRATED_CIRCUIT)
                .define('G', Items.EMERALD)
                .pattern("NSN")
                .pattern("GIX")
                .pattern("NSN")
                .into(1, HumanItems.WIDE_CONE_UPGRADE);

        // 'X' is packed ice.
        recipeBuilder
                .shaped()
                .withCategory(RecipeCategory.MISC)
                .define('N', Items.GOLD_NUGGET)
                .define('X', Items.PACKED_ICE)
                .define('S', HumanCommonItemTags.SILICON)
                .define('I', HumanItems.INTEGRATED_CIRCUIT)
                .define('G', Items.EMERALD)
                .pattern("NSN")
                .pattern("GIX")
                .pattern("NSN")
                .into(1, HumanItems.COOLING_UPGRADE);

        // 'X' is obsidian, as in the armored upgrade; this layout and the emerald tell the two
        // apart.
        recipeBuilder
                .shaped()
                .withCategory(RecipeCategory.MISC)
                .define('N', Items.GOLD_NUGGET)
                .define('X', Items.OBSIDIAN)
                .define('S', HumanCommonItemTags.SILICON)
                .define('I', HumanItems.INTEGRATED_CIRCUIT)
                .define('G', Items.EMERALD)
                .pattern("NSN")
                .pattern("GIX")
                .pattern("NSN")
                .into(1, HumanItems.DEFENSE_UPGRADE);

        // Sensor layout AGA, DXP, AGA: four aluminum ingots, two industrial glass, and a dye, a
        // diamond and one part across the middle. The three sensors differ only in the dye and in
        // 'P', here green dye and a sculk sensor.
        recipeBuilder
                .shaped()
                .withCategory(RecipeCategory.MISC)
                .define('A', HumanCommonItemTags.INGOTS_ALUMINUM)
                .define('G', HumanIndustrialGlassBlocks.INDUSTRIAL_GLASS)
                .define('D', Items.GREEN_DYE)
                .define('X', Items.DIAMOND)
                .define('P', Items.SCULK_SENSOR)
                .pattern("AGA")
                .pattern("DXP")
                .pattern("AGA")
                .into(1, HumanItems.MOTION_SENSOR);

        // Blue dye, with a neodymium magnet as 'P'.
        recipeBuilder
                .shaped()
                .withCategory(RecipeCategory.MISC)
                .define('A', HumanCommonItemTags.INGOTS_ALUMINUM)
                .define('G', HumanIndustrialGlassBlocks.INDUSTRIAL_GLASS)
                .define('D', Items.BLUE_DYE)
                .define('X', Items.DIAMOND)
                .define('P', HumanItems.NEODYMIUM_MAGNET)
                .pattern("AGA")
                .pattern("DXP")
                .pattern("AGA")
                .into(1, HumanItems.EM_SENSOR);

        // Black dye, with an observer as 'P'.
        recipeBuilder
                .shaped()
                .withCategory(RecipeCategory.MISC)
                .define('A', HumanCommonItemTags.INGOTS_ALUMINUM)
                .define('G', HumanIndustrialGlassBlocks.INDUSTRIAL_GLASS)
                .define('D', Items.BLACK_DYE)
                .define('X', Items.DIAMOND)
                .define('P', Items.OBSERVER)
                .pattern("AGA")
                .pattern("DXP")
                .pattern("AGA")
                .into(1, HumanItems.CAMERA_SENSOR);

        // Emerald layout again, with a CPU in the right slot; the result is a network card rather
        // than an upgrade.
        recipeBuilder
                .shaped()
                .withCategory(RecipeCategory.MISC)
                .define('N', Items.GOLD_NUGGET)
                .define('X', HumanItems.CPU)
                .define('S', HumanCommonItemTags.SILICON)
                .define('I', HumanItems.INTEGRATED_CIRCUIT)
                .define('G', Items.EMERALD)
                .pattern("NSN")
                .pattern("GIX")
                .pattern("NSN")
                .into(1, HumanItems.NETWORK_CARD);

        // Emerald layout with a caseless bullet on the right.
        recipeBuilder
                .shaped()
                .withCategory(RecipeCategory.MISC)
                .define('N', Items.GOLD_NUGGET)
                .define('X', HumanItems.CASELESS_BULLET)
                .define('S', HumanCommonItemTags.SILICON)
                .define('I', HumanItems.INTEGRATED_CIRCUIT)
                .define('G', Items.EMERALD)
                .pattern("NSN")
                .pattern("GIX")
                .pattern("NSN")
                .into(1, HumanItems.CASELESS_AMMO_UPGRADE);

        // Emerald layout with a rocket on the right.
        recipeBuilder
                .shaped()
                .withCategory(RecipeCategory.MISC)
                .define('N', Items.GOLD_NUGGET)
                .define('X', HumanItems.ROCKET)
                .define('S', HumanCommonItemTags.SILICON)
                .define('I', HumanItems.INTEGRATED_CIRCUIT)
                .define('G', Items.EMERALD)
                .pattern("NSN")
                .pattern("GIX")
                .pattern("NSN")
                .into(1, HumanItems.ROCKET_AMMO_UPGRADE);

        // Eight ingots ring a single industrial glass for four tanks. The three recipes that
        // follow keep this pattern and change only the metal bound to 'M'.
        recipeBuilder
                .shaped()
                .withCategory(RecipeCategory.MISC)
                .define('M', HumanCommonItemTags.INGOTS_STEEL)
                .define('G', HumanIndustrialGlassBlocks.INDUSTRIAL_GLASS)
                .pattern("MMM")
                .pattern("MGM")
                .pattern("MMM")
                .into(4, HumanBlocks.STEEL_FLUID_TANK);

        // Ferroaluminum ingots form the ring.
        recipeBuilder
                .shaped()
                .withCategory(RecipeCategory.MISC)
                .define('M', HumanCommonItemTags.INGOTS_FERROALUMINUM)
                .define('G', HumanIndustrialGlassBlocks.INDUSTRIAL_GLASS)
                .pattern("MMM")
                .pattern("MGM")
                .pattern("MMM")
                .into(4, HumanBlocks.FERROALUMINUM_FLUID_TANK);

        // Aluminum ingots form the ring.
        recipeBuilder
                .shaped()
                .withCategory(RecipeCategory.MISC)
                .define('M', HumanCommonItemTags.INGOTS_ALUMINUM)
                .define('G', HumanIndustrialGlassBlocks.INDUSTRIAL_GLASS)
                .pattern("MMM")
                .pattern("MGM")
                .pattern("MMM")
                .into(4, HumanBlocks.ALUMINUM_FLUID_TANK);

        // Titanium ingots form the ring.
        recipeBuilder
                .shaped()
                .withCategory(RecipeCategory.MISC)
                .define('M', HumanCommonItemTags.INGOTS_TITANIUM)
                .define('G', HumanIndustrialGlassBlocks.INDUSTRIAL_GLASS)
                .pattern("MMM")
                .pattern("MGM")
                .pattern("MMM")
                .into(4, HumanBlocks.TITANIUM_FLUID_TANK);

    }
}
