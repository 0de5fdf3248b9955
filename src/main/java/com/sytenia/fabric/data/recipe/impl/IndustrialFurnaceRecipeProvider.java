package com.sytenia.fabric.data.recipe.impl;

import com.blib.fabric.data.recipe.builder.RecipeBuilder;
import com.sytenia.common.registry.init.block.CoreBlocks;
import com.sytenia.common.registry.init.block.HumanPlasticBlocks;
import com.sytenia.common.registry.tag.HumanItemTags;
import com.sytenia.fabric.data.recipe.builder.IndustrialFurnaceRecipeBuilder;

import net.minecraft.class_1767;
import net.minecraft.class_1792;
import net.minecraft.class_1802;
import net.minecraft.class_1856;
import net.minecraft.class_1935;
import net.minecraft.class_2446;
import net.minecraft.class_6862;
import net.minecraft.class_7800;

/**
 * Each recipe starts from a helper's defaults and then overrides category, experience, cooking
 * time and result, so the helper defaults only show up in a recipe when a call leaves them
 * unchanged.
 */
public class IndustrialFurnaceRecipeProvider {
	public static void provide(RecipeBuilder builder) {
		// This is the only entry with a 200 cooking time and 0.3 experience. All the others use
		// 100, and most use 0.1.
		industrialFurnaceSmelting(CoreBlocks.LATEX_BLOCK.get()).withCategory(class_7800.field_40634).withExperience(0.3F).withCookingTime(200).into(CoreBlocks.RUBBER_BLOCK.get());
		industrialFurnaceSmelting(class_1802.field_20412).withCategory(class_7800.field_40634).withExperience(0.1F).withCookingTime(100).into(class_1802.field_20391);
		industrialFurnaceSmelting(class_1802.field_29025).withCategory(class_7800.field_40634).withExperience(0.1F).withCookingTime(100).into(class_1802.field_28866);
		industrialFurnaceSmelting(class_1802.field_20402).withCategory(class_7800.field_40634).withExperience(0.1F).withCookingTime(100).into(class_1802.field_20386);
		// This input is the result of the field_20412 recipe above, so the two form a chain.
		// Changing that earlier result breaks this path from the first input to field_20389.
		industrialFurnaceSmelting(class_1802.field_20391).withCategory(class_7800.field_40634).withExperience(0.1F).withCookingTime(100).into(class_1802.field_20389);
		industrialFurnaceSmelting(class_1802.field_22000).withCategory(class_7800.field_40634).withExperience(0.1F).withCookingTime(100).into(class_1802.field_29024);
		industrialFurnaceSmelting(class_1802.field_20384).withCategory(class_7800.field_40634).withExperience(0.1F).withCookingTime(100).into(class_1802.field_20388);
		industrialFurnaceSmelting(class_1802.field_20408).withCategory(class_7800.field_40634).withExperience(0.1F).withCookingTime(100).into(class_1802.field_20387);
		industrialFurnaceSmelting(class_1802.field_20395).withCategory(class_7800.field_40634).withExperience(0.1F).withCookingTime(100).into(class_1802.field_8343);
		industrialFurnaceSmelting(class_1802.field_28859).withCategory(class_7800.field_40634).withExperience(0.1F).withCookingTime(100).into(class_1802.field_29214);
		industrialFurnaceSmelting(class_1802.field_28860).withCategory(class_7800.field_40634).withExperience(0.1F).withCookingTime(100).into(class_1802.field_29215);
		industrialFurnaceSmelting(class_1802.field_23837).withCategory(class_7800.field_40634).withExperience(0.1F).withCookingTime(100).into(class_1802.field_23841);
		industrialFurnaceSmelting(class_1802.field_20398).withCategory(class_7800.field_40634).withExperience(0.1F).withCookingTime(100).into(class_1802.field_23828);
		industrialFurnaceSmelting(class_1802.field_8156).withCategory(class_7800.field_40634).withExperience(0.1F).withCookingTime(100).into(class_1802.field_8177);
		industrialFurnaceSmelting(class_1802.field_8043).withCategory(class_7800.field_40634).withExperience(0.1F).withCookingTime(100).into(class_1802.field_8139);
		industrialFurnaceSmelting(class_1802.field_8783).withCategory(class_7800.field_40634).withExperience(0.1F).withCookingTime(100).into(class_1802.field_8318);
		industrialFurnaceSmelting(class_1802.field_8717).withCategory(class_7800.field_40634).withExperience(0.1F).withCookingTime(100).into(class_1802.field_8640);
		industrialFurnaceSmelting(class_1802.field_8385).withCategory(class_7800.field_40634).withExperience(0.1F).withCookingTime(100).into(class_1802.field_8889);
		industrialFurnaceSmelting(class_1802.field_8672).withCategory(class_7800.field_40634).withExperience(0.1F).withCookingTime(100).into(class_1802.field_8649);
		industrialFurnaceSmelting(class_1802.field_8853).withCategory(class_7800.field_40634).withExperience(0.1F).withCookingTime(100).into(class_1802.field_8277);
		industrialFurnaceSmelting(class_1802.field_8304).withCategory(class_7800.field_40634).withExperience(0.1F).withCookingTime(100).into(class_1802.field_8885);
		industrialFurnaceSmelting(class_1802.field_8133).withCategory(class_7800.field_40634).withExperience(0.1F).withCookingTime(100).into(class_1802.field_8172);
		industrialFurnaceSmelting(class_1802.field_8821).withCategory(class_7800.field_40634).withExperience(0.1F).withCookingTime(100).into(class_1802.field_8257);
		industrialFurnaceSmelting(class_1802.field_8715).withCategory(class_7800.field_40634).withExperience(0.1F).withCookingTime(100).into(class_1802.field_8562);
		industrialFurnaceSmelting(class_1802.field_8455).withCategory(class_7800.field_40634).withExperience(0.1F).withCookingTime(100).into(class_1802.field_8484);
		industrialFurnaceSmelting(class_1802.field_8467).withCategory(class_7800.field_40634).withExperience(0.1F).withCookingTime(100).into(class_1802.field_8394);
		industrialFurnaceSmelting(class_1802.field_8798).withCategory(class_7800.field_40634).withExperience(0.1F).withCookingTime(100).into(class_1802.field_8244);
		industrialFurnaceSmelting(class_1802.field_8353).withCategory(class_7800.field_40634).withExperience(0.1F).withCookingTime(100).into(class_1802.field_8870);
		industrialFurnaceSmelting(class_1802.field_8181).withCategory(class_7800.field_40634).withExperience(0.1F).withCookingTime(100).into(class_1802.field_8096);
		// Experience here is 0.15, not the 0.1 used by its neighbours.
		industrialFurnaceSmelting(class_1802.field_8554).withCategory(class_7800.field_40634).withExperience(0.15F).withCookingTime(100).into(class_1802.field_8535);
		industrialFurnaceSmelting(class_1802.field_8858).withCategory(class_7800.field_40634).withExperience(0.1F).withCookingTime(100).into(class_1802.field_8280);
		// This recipe and the previous one produce the same item from different inputs. Changing
		// one result leaves the other unchanged.
		industrialFurnaceSmelting(class_1802.field_8200).withCategory(class_7800.field_40634).withExperience(0.1F).withCookingTime(100).into(class_1802.field_8280);
		industrialFurnaceSmelting(class_1802.field_37537).withCategory(class_7800.field_40634).withExperience(0.1F).withCookingTime(100).into(class_1802.field_19060);
		// The input is the result of the field_37537 recipe, so field_37537 reaches field_8260 in
		// two furnace steps. This step gives more experience (0.35) than the standard 0.1.
		industrialFurnaceSmelting(class_1802.field_19060).withCategory(class_7800.field_40634).withExperience(0.35F).withCookingTime(100).into(class_1802.field_8260);
		// A tag ingredient matches any item in RESIN_BLOCKS, so adding blocks to that tag adds
		// inputs without a new recipe line.
		industrialFurnaceSmelting(HumanItemTags.RESIN_BLOCKS, "resin_blocks").withCategory(class_7800.field_40634).withExperience(0.1F).withCookingTime(100).into(HumanPlasticBlocks.DYE_COLOR_TO_PLASTIC.get(class_1767.field_7942).get());
	}

	/**
	 * Unlike the item overload, this one adds no unlock criterion and sets the recipe group to the
	 * given name. Its default result and category are the same ones the resin entry passes again
	 * to into() and withCategory.
	 */
	private static IndustrialFurnaceRecipeBuilder industrialFurnaceSmelting(class_6862<class_1792> tag, String name) {
		IndustrialFurnaceRecipeBuilder builder = IndustrialFurnaceRecipeBuilder.smelting(class_1856.method_8106(tag), class_7800.field_40642, HumanPlasticBlocks.DYE_COLOR_TO_PLASTIC.get(class_1767.field_7942).get(), 0.1F, 100);
		builder.group(name);
		return builder;
	}

	/**
	 * Before into() runs, the result given here is the input itself. Every call in provide sets a
	 * different result, and any new entry must do the same or it yields its own ingredient.
	 */
	private static IndustrialFurnaceRecipeBuilder industrialFurnaceSmelting(class_1935 input) {
		IndustrialFurnaceRecipeBuilder builder = IndustrialFurnaceRecipeBuilder.smelting(class_1856.method_8091(input), class_7800.field_40642, input, 0.1F, 100);
		// The unlock criterion's name and condition both come from the input, so each recipe
		// unlocks against its own ingredient.
		builder.unlockedBy(class_2446.method_32807(input), class_2446.method_10426(input));
		return builder;
	}
}
