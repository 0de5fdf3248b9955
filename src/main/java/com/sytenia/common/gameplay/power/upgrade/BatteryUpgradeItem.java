/*
 * Item that carries one BatteryUpgrade, fixed when the item is built, and shows a tooltip for it:
 * a gray line keyed by the upgrade's id, then a dark gray line saying whether it is stackable or
 * single.
 */
package com.sytenia.common.gameplay.power.upgrade;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;

import org.jetbrains.annotations.NotNull;

/**
 * Item carrying a {@link BatteryUpgrade} for a battery's upgrade slots.
 */
public class BatteryUpgradeItem extends Item {

	private final BatteryUpgrade upgrade;

	public BatteryUpgradeItem(BatteryUpgrade upgrade, Item.Properties properties) {
		super(properties);
		this.upgrade = upgrade;
	}

	/**
	 * Battery menus read this to tell upgrade types apart when deciding placement and when
	 * checking which upgrades are installed.
	 */
	public BatteryUpgrade getUpgrade() {
		return this.upgrade;
	}

	@Override
	public void appendHoverText(@NotNull ItemStack stack, @NotNull TooltipContext context, @NotNull List<Component> tooltipAdder, @NotNull TooltipFlag tooltipFlag) {
		// The key is the fixed prefix plus id(), so each upgrade id gets its own description
		// entry.
		tooltipAdder.add(Component.translatable("tooltip.avp_human.battery_upgrade." + this.upgrade.id()).withStyle(ChatFormatting.GRAY));
		tooltipAdder.add(Component.translatable(this.upgrade.stackable()
				? "tooltip.avp_human.battery_upgrade.stackable"
				: "tooltip.avp_human.battery_upgrade.single").withStyle(ChatFormatting.DARK_GRAY));
	}
}
