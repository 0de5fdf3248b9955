/*
 * Defines MK50 armor pieces whose tooltips list full-set bonuses: radiation resistance and water
 * breathing as positive effects and slowness as a negative one. Durability comes from the armor
 * type scaled by a fixed multiplier, and the tooltip lines are built once and appended after the
 * standard tooltip.
 */
package com.sytenia.common.gameplay.item;

import com.blib.api.common.tooltip.v1.TooltipCategoryType;
import com.blib.api.common.tooltip.v1.TooltipHintBuilder;
import com.blib.api.common.tooltip.v1.TooltipTranslationKeys;
import com.sytenia.common.data.HumanTooltipTranslationKeys;
import com.sytenia.common.registry.init.HumanArmorMaterials;

import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;

import org.jetbrains.annotations.NotNull;

public class MK50ArmorItem extends ArmorItem {
	/**
	 * Passed to type.getDurability; the result sets the durability in the item properties, so each
	 * armor type gets its own value.
	 */
	private static final int MK50_DURABILITY_MULTIPLIER = 14;

	/**
	 * The list is built once when the class loads, and the same components are appended on every
	 * hover instead of being rebuilt each time.
	 */
	private static final List<Component> TOOLTIP_COMPONENTS = new TooltipHintBuilder()
		.addCategory(TooltipCategoryType.WHEN_FULL_ARMOR_SET_EQUIPPED)
		.addPositiveEffect(HumanTooltipTranslationKeys.EFFECT_RADIATION_RESISTANCE)
		.addPositiveEffect(TooltipTranslationKeys.EFFECT_WATER_BREATHING)
		.addNegativeEffect(TooltipTranslationKeys.EFFECT_SLOWNESS)
		.build();

	public MK50ArmorItem(ArmorItem.Type type) {
		// The type sets both the slot this piece occupies and its durability, so a helmet and a
		// chestplate of this material wear out at different rates.
		super(HumanArmorMaterials.MK50, type, new Item.Properties().durability(type.getDurability(MK50_DURABILITY_MULTIPLIER)));
	}

	@Override
	public void appendHoverText(@NotNull ItemStack stack, @NotNull Item.TooltipContext context, @NotNull List<Component> tooltipComponents, @NotNull TooltipFlag tooltipFlag) {
		// The inherited lines are added first, so the set-bonus hints always appear below them.
		super.appendHoverText(stack, context, tooltipComponents, tooltipFlag);
		tooltipComponents.addAll(TOOLTIP_COMPONENTS);
	}
}
