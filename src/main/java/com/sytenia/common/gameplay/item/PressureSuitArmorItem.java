package com.sytenia.common.gameplay.item;

import com.blib.api.common.tooltip.v1.TooltipCategoryType;
import com.blib.api.common.tooltip.v1.TooltipHintBuilder;
import com.blib.api.common.tooltip.v1.TooltipTranslationKeys;
import com.sytenia.common.registry.init.HumanArmorMaterials;

import java.util.List;

import net.minecraft.class_1738;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1836;
import net.minecraft.class_2561;

import org.jetbrains.annotations.NotNull;

public class PressureSuitArmorItem extends class_1738 {
	/**
	 * Passed to type.method_56690; the result sets the durability in the item properties, so each
	 * armor type gets its own value.
	 */
	private static final int PRESSURE_DURABILITY_MULTIPLIER = 12;

	/**
	 * Built once when the class loads and shared by every stack.
	 */
	private static final List<class_2561> TOOLTIP_COMPONENTS = new TooltipHintBuilder()
		.addCategory(TooltipCategoryType.WHEN_FULL_ARMOR_SET_EQUIPPED)
		.addPositiveEffect(TooltipTranslationKeys.EFFECT_WATER_BREATHING)
		.build();

	public PressureSuitArmorItem(class_1738.class_8051 type) {
		super(HumanArmorMaterials.PRESSURE, type, new class_1792.class_1793().method_7895(type.method_56690(PRESSURE_DURABILITY_MULTIPLIER)));
	}

	@Override
	public void method_7851(@NotNull class_1799 stack, @NotNull class_1792.class_9635 context, @NotNull List<class_2561> tooltipComponents, @NotNull class_1836 tooltipFlag) {
		super.method_7851(stack, context, tooltipComponents, tooltipFlag);
		// Appended after the parent's lines, so the set hint comes last.
		tooltipComponents.addAll(TOOLTIP_COMPONENTS);
	}
}
