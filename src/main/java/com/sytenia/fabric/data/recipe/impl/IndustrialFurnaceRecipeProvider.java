/*
 * Generates the industrial furnace recipes: each one turns a single input, either an item or an
 * item tag, into one output item. The provide method makes every recipe through one of two private
 * industrialFurnaceSmelting helpers. Each helper creates an IndustrialFurnaceRecipeBuilder with
 * starting values: category MISC, experience 0.1, cooking time 100, and for the item helper the
 * input itself as the result. Each statement in provide then chains withCategory, withExperience
 * and withCookingTime, and ends with into, which is given the real output item.
 */
package com.sytenia.fabric.data.recipe.impl;

import com.blib.fabric.data.recipe.builder.RecipeBuilder;
import com.sytenia.common.registry.init.block.CoreBlocks;
import com.sytenia.common.registry.init.block.HumanPlasticBlocks;
import com.sytenia.common.registry.tag.HumanItemTags;
import com.sytenia.fabric.data.recipe.builder.IndustrialFurnaceRecipeBuilder;

import net.minecraft.data.recipes.RecipeCategory;
import net.minecraft.data.recipes.RecipeProvider;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.level.ItemLike;

public class IndustrialFurnaceRecipeProvider {
	/**
	 * Each statement is independent and builds exactly one recipe, so reordering them changes
	 * nothing in the code shown. The two existing chain notes describe links between outputs and
	 * inputs, not an order the calls must follow.
	 */
	public static void provide(RecipeBuilder builder) {
		// This is the only item recipe here with a cooking time other than 100: it takes 200,
		// twice the others, and gives 0.3 experience.
		industrialFurnaceSmelting(CoreBlocks.LATEX_BLOCK.get()).withCategory(RecipeCategory.BUILDING_BLOCKS).withExperience(0.3F).withCookingTime(200).into(CoreBlocks.RUBBER_BLOCK.get());
		// Most recipes below use this same pattern: BUILDING_BLOCKS category, 0.1 experience and
		// 100 cooking time. Where an entry differs, it is only in the experience value.
		industrialFurnaceSmelting(Items.COBBLESTONE).withCategory(RecipeCategory.BUILDING_BLOCKS).withExperience(0.1F).withCookingTime(100).into(Items.STONE);
		industrialFurnaceSmelting(Items.COBBLED_DEEPSLATE).withCategory(RecipeCategory.BUILDING_BLOCKS).withExperience(0.1F).withCookingTime(100).into(Items.DEEPSLATE);
		industrialFurnaceSmelting(Items.QUARTZ_BLOCK).withCategory(RecipeCategory.BUILDING_BLOCKS).withExperience(0.1F).withCookingTime(100).into(Items.SMOOTH_QUARTZ);
		// This input is the result of the COBBLESTONE recipe above, so the two form a chain.
		// Changing that earlier result breaks this path from the first input to SMOOTH_STONE.
		industrialFurnaceSmelting(Items.STONE).withCategory(RecipeCategory.BUILDING_BLOCKS).withExperience(0.1F).withCookingTime(100).into(Items.SMOOTH_STONE);
		industrialFurnaceSmelting(Items.BASALT).withCategory(RecipeCategory.BUILDING_BLOCKS).withExperience(0.1F).withCookingTime(100).into(Items.SMOOTH_BASALT);
		industrialFurnaceSmelting(Items.SANDSTONE).withCategory(RecipeCategory.BUILDING_BLOCKS).withExperience(0.1F).withCookingTime(100).into(Items.SMOOTH_SANDSTONE);
		industrialFurnaceSmelting(Items.RED_SANDSTONE).withCategory(RecipeCategory.BUILDING_BLOCKS).withExperience(0.1F).withCookingTime(100).into(Items.SMOOTH_RED_SANDSTONE);
		industrialFurnaceSmelting(Items.STONE_BRICKS).withCategory(RecipeCategory.BUILDING_BLOCKS).withExperience(0.1F).withCookingTime(100).into(Items.CRACKED_STONE_BRICKS);
		industrialFurnaceSmelting(Items.DEEPSLATE_BRICKS).withCategory(RecipeCategory.BUILDING_BLOCKS).withExperience(0.1F).withCookingTime(100).into(Items.CRACKED_DEEPSLATE_BRICKS);
		industrialFurnaceSmelting(Items.DEEPSLATE_TILES).withCategory(RecipeCategory.BUILDING_BLOCKS).withExperience(0.1F).withCookingTime(100).into(Items.CRACKED_DEEPSLATE_TILES);
		industrialFurnaceSmelting(Items.POLISHED_BLACKSTONE_BRICKS).withCategory(RecipeCategory.BUILDING_BLOCKS).withExperience(0.1F).withCookingTime(100).into(Items.CRACKED_POLISHED_BLACKSTONE_BRICKS);
		industrialFurnaceSmelting(Items.NETHER_BRICKS).withCategory(RecipeCategory.BUILDING_BLOCKS).withExperience(0.1F).withCookingTime(100).into(Items.CRACKED_NETHER_BRICKS);
		// The sixteen dyed terracotta entries from here to BLACK all follow one rule, each colour
		// going to its glazed form with identical settings. A new colour needs its own line in
		// this block.
		industrialFurnaceSmelting(Items.WHITE_TERRACOTTA).withCategory(RecipeCategory.BUILDING_BLOCKS).withExperience(0.1F).withCookingTime(100).into(Items.WHITE_GLAZED_TERRACOTTA);
		industrialFurnaceSmelting(Items.ORANGE_TERRACOTTA).withCategory(RecipeCategory.BUILDING_BLOCKS).withExperience(0.1F).withCookingTime(100).into(Items.ORANGE_GLAZED_TERRACOTTA);
		industrialFurnaceSmelting(Items.MAGENTA_TERRACOTTA).withCategory(RecipeCategory.BUILDING_BLOCKS).withExperience(0.1F).withCookingTime(100).into(Items.MAGENTA_GLAZED_TERRACOTTA);
		industrialFurnaceSmelting(Items.LIGHT_BLUE_TERRACOTTA).withCategory(RecipeCategory.BUILDING_BLOCKS).withExperience(0.1F).withCookingTime(100).into(Items.LIGHT_BLUE_GLAZED_TERRACOTTA);
		industrialFurnaceSmelting(Items.YELLOW_TERRACOTTA).withCategory(RecipeCategory.BUILDING_BLOCKS).withExperience(0.1F).withCookingTime(100).into(Items.YELLOW_GLAZED_TERRACOTTA);
		industrialFurnaceSmelting(Items.LIME_TERRACOTTA).withCategory(RecipeCategory.BUILDING_BLOCKS).withExperience(0.1F).withCookingTime(100).into(Items.LIME_GLAZED_TERRACOTTA);
		industrialFurnaceSmelting(Items.PINK_TERRACOTTA).withCategory(RecipeCategory.BUILDING_BLOCKS).withExperience(0.1F).withCookingTime(100).into(Items.PINK_GLAZED_TERRACOTTA);
		industrialFurnaceSmelting(Items.GRAY_TERRACOTTA).withCategory(RecipeCategory.BUILDING_BLOCKS).withExperience(0.1F).withCookingTime(100).into(Items.GRAY_GLAZED_TERRACOTTA);
		industrialFurnaceSmelting(Items.LIGHT_GRAY_TERRACOTTA).withCategory(RecipeCategory.BUILDING_BLOCKS).withExperience(0.1F).withCookingTime(100).into(Items.LIGHT_GRAY_GLAZED_TERRACOTTA);
		industrialFurnaceSmelting(Items.CYAN_TERRACOTTA).withCategory(RecipeCategory.BUILDING_BLOCKS).withExperience(0.1F).withCookingTime(100).into(Items.CYAN_GLAZED_TERRACOTTA);
		industrialFurnaceSmelting(Items.PURPLE_TERRACOTTA).withCategory(RecipeCategory.BUILDING_BLOCKS).withExperience(0.1F).withCookingTime(100).into(Items.PURPLE_GLAZED_TERRACOTTA);
		industrialFurnaceSmelting(Items.BLUE_TERRACOTTA).withCategory(RecipeCategory.BUILDING_BLOCKS).withExperience(0.1F).withCookingTime(100).into(Items.BLUE_GLAZED_TERRACOTTA);
		industrialFurnaceSmelting(Items.BROWN_TERRACOTTA).withCategory(RecipeCategory.BUILDING_BLOCKS).withExperience(0.1F).withCookingTime(100).into(Items.BROWN_GLAZED_TERRACOTTA);
		industrialFurnaceSmelting(Items.GREEN_TERRACOTTA).withCategory(RecipeCategory.BUILDING_BLOCKS).withExperience(0.1F).withCookingTime(100).into(Items.GREEN_GLAZED_TERRACOTTA);
		industrialFurnaceSmelting(Items.RED_TERRACOTTA).withCategory(RecipeCategory.BUILDING_BLOCKS).withExperience(0.1F).withCookingTime(100).into(Items.RED_GLAZED_TERRACOTTA);
		industrialFurnaceSmelting(Items.BLACK_TERRACOTTA).withCategory(RecipeCategory.BUILDING_BLOCKS).withExperience(0.1F).withCookingTime(100).into(Items.BLACK_GLAZED_TERRACOTTA);
		// Wet sponge differs from its neighbours only in its experience value of 0.15.
		industrialFurnaceSmelting(Items.WET_SPONGE).withCategory(RecipeCategory.BUILDING_BLOCKS).withExperience(0.15F).withCookingTime(100).into(Items.SPONGE);
		// SAND here and RED_SAND on the next line are separate recipes that share the output
		// GLASS. Changing one does not change the other.
		industrialFurnaceSmelting(Items.SAND).withCategory(RecipeCategory.BUILDING_BLOCKS).withExperience(0.1F).withCookingTime(100).into(Items.GLASS);
		industrialFurnaceSmelting(Items.RED_SAND).withCategory(RecipeCategory.BUILDING_BLOCKS).withExperience(0.1F).withCookingTime(100).into(Items.GLASS);
		industrialFurnaceSmelting(Items.MUD).withCategory(RecipeCategory.BUILDING_BLOCKS).withExperience(0.1F).withCookingTime(100).into(Items.CLAY);
		// The input is the result of the MUD recipe, so MUD reaches TERRACOTTA in
		// two furnace steps. This step gives more experience (0.35) than the standard 0.1.
		industrialFurnaceSmelting(Items.CLAY).withCategory(RecipeCategory.BUILDING_BLOCKS).withExperience(0.35F).withCookingTime(100).into(Items.TERRACOTTA);
		// This is the only recipe built from an item tag, so any item in RESIN_BLOCKS is accepted
		// as input. It goes through the tag overload, which groups it under "resin_blocks" instead
		// of adding an unlock criterion. The green plastic output is looked up by DyeColor.GREEN
		// both here and inside that helper.
		industrialFurnaceSmelting(HumanItemTags.RESIN_BLOCKS, "resin_blocks").withCategory(RecipeCategory.BUILDING_BLOCKS).withExperience(0.1F).withCookingTime(100).into(HumanPlasticBlocks.DYE_COLOR_TO_PLASTIC.get(DyeColor.GREEN).get());
	}

	/**
	 * Wraps every item of the tag into one Ingredient and starts the recipe with the green plastic
	 * block as its result. It then sets the recipe group to the given name. A tag has no single
	 * item to test for, so no unlockedBy criterion is added.
	 */
	private static IndustrialFurnaceRecipeBuilder industrialFurnaceSmelting(TagKey<Item> tag, String name) {
		IndustrialFurnaceRecipeBuilder builder = IndustrialFurnaceRecipeBuilder.smelting(Ingredient.of(tag), RecipeCategory.MISC, HumanPlasticBlocks.DYE_COLOR_TO_PLASTIC.get(DyeColor.GREEN).get(), 0.1F, 100);
		builder.group(name);
		return builder;
	}

	/**
	 * The input is used three times: as the Ingredient, as the starting result, and as the unlock
	 * condition. For COBBLESTONE, RecipeProvider.has makes the criterion "player holds
	 * cobblestone", and getHasName derives its name from the item's registry path.
	 */
	private static IndustrialFurnaceRecipeBuilder industrialFurnaceSmelting(ItemLike input) {
		IndustrialFurnaceRecipeBuilder builder = IndustrialFurnaceRecipeBuilder.smelting(Ingredient.of(input), RecipeCategory.MISC, input, 0.1F, 100);
		builder.unlockedBy(RecipeProvider.getHasName(input), RecipeProvider.has(input));
		return builder;
	}
}
