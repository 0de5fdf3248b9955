package com.sytenia.common.gameplay.item;

import com.blib.api.common.tooltip.v1.TooltipCategoryType;
import com.blib.api.common.tooltip.v1.TooltipHintBuilder;
import com.blib.api.common.tooltip.v1.TooltipTranslationKeys;
import com.sytenia.common.data.HumanTooltipTranslationKeys;
import com.sytenia.common.registry.init.HumanArmorMaterials;

import java.util.List;

import net.minecraft.class_1738;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1836;
import net.minecraft.class_2561;

import org.jetbrains.annotations.NotNull;

public class MK50ArmorItem extends class_1738 {
	/**
	 * Passed to type.method_56690; the result sets the durability in the item properties, so each
	 * armor type gets its own value.
	 */
	private static final int MK50_DURABILITY_MULTIPLIER = 14;

	/**
	 * Built once when the class loads and shared by every stack, so these hints cannot vary per
	 * stack or per wearer.
	 */
	private static final List<class_2561> TOOLTIP_COMPONENTS = new TooltipHintBuilder()
		.addCategory(TooltipCategoryType.WHEN_FULL_ARMOR_SET_EQUIPPED)
		.addPositiveEffect(HumanTooltipTranslationKeys.EFFECT_RADIATION_RESISTANCE)
		.addPositiveEffect(TooltipTranslationKeys.EFFECT_WATER_BREATHING)
		.addNegativeEffect(TooltipTranslationKeys.EFFECT_SLOWNESS)
		.build();

	public MK50ArmorItem(class_1738.class_8051 type) {
		super(HumanArmorMaterials.MK50, type, new class_1792.class_1793().method_7895(type.method_56690(MK50_DURABILITY_MULTIPLIER)));
	}

	@Override
	public void method_7851(@NotNull class_1799 stack, @NotNull class_1792.class_9635 context, @NotNull List<class_2561> tooltipComponents, @NotNull class_1836 tooltipFlag) {
		super.method_7851(stack, context, tooltipComponents, tooltipFlag);
		// Appended after the parent's lines, so the set hints always come last.
		tooltipComponents.addAll(TOOLTIP_COMPONENTS);
	}
}
