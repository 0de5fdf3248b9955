/*
 * Defines pressure suit armor pieces whose tooltips show water breathing as the bonus for wearing
 * the full set. Each piece gets the pressure material, and its durability comes from its armor
 * type scaled by a fixed multiplier. The hint lines are built once and added after the standard
 * tooltip on each hover.
 */
package com.sytenia.common.gameplay.item;

import com.blib.api.common.tooltip.v1.TooltipCategoryType;
import com.blib.api.common.tooltip.v1.TooltipHintBuilder;
import com.blib.api.common.tooltip.v1.TooltipTranslationKeys;
import com.sytenia.common.registry.init.HumanArmorMaterials;

import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;

import org.jetbrains.annotations.NotNull;

public class PressureSuitArmorItem extends ArmorItem {
	/**
	 * Passed to type.getDurability; the result sets the durability in the item properties, so each
	 * armor type gets its own value.
	 */
	private static final int PRESSURE_DURABILITY_MULTIPLIER = 12;

	/**
	 * The list is a static constant, so every piece and stack shares the same hint components
	 * rather than building new ones per tooltip.
	 */
	private static final List<Component> TOOLTIP_COMPONENTS = new TooltipHintBuilder()
		.addCategory(TooltipCategoryType.WHEN_FULL_ARMOR_SET_EQUIPPED)
		.addPositiveEffect(TooltipTranslationKeys.EFFECT_WATER_BREATHING)
		.build();

	public PressureSuitArmorItem(ArmorItem.Type type) {
		// The multiplier is lower than the MK50 one, so each pressure suit piece has less
		// durability than the MK50 piece for the same slot.
		super(HumanArmorMaterials.PRESSURE, type, new Item.Properties().durability(type.getDurability(PRESSURE_DURABILITY_MULTIPLIER)));
	}

	@Override
	public void appendHoverText(@NotNull ItemStack stack, @NotNull Item.TooltipContext context, @NotNull List<Component> tooltipComponents, @NotNull TooltipFlag tooltipFlag) {
		// The inherited lines come first, and the water breathing hint is appended after them.
		super.appendHoverText(stack, context, tooltipComponents, tooltipFlag);
		tooltipComponents.addAll(TOOLTIP_COMPONENTS);
	}
}
