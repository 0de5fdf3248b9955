/*
 * Item that carries one UpgradeCard, fixed when the item is built, and builds a three-line tooltip
 * from it: a gray description keyed by the card's id, then dark gray lines for where it fits and
 * how many may be installed.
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
 * An installable card item; its meaning is just its {@link UpgradeCard}.
 */
public class UpgradeCardItem extends Item {

	private final UpgradeCard card;

	public UpgradeCardItem(UpgradeCard card, Item.Properties properties) {
		super(properties);
		this.card = card;
	}

	/**
	 * Returns the card given at construction; the item holds no other state.
	 */
	public UpgradeCard getCard() {
		return this.card;
	}

	@Override
	public void appendHoverText(@NotNull ItemStack stack, @NotNull TooltipContext context, @NotNull List<Component> tooltipAdder, @NotNull TooltipFlag tooltipFlag) {
		tooltipAdder.add(Component.translatable("tooltip.avp_human.upgrade_card." + this.card.id()).withStyle(ChatFormatting.GRAY));
		// Only the sentry target is tested here, so any card that doesn't fit a sentry is labelled
		// as fitting a machine.
		tooltipAdder.add(Component.translatable(this.card.fits(UpgradeCard.Target.SENTRY)
				? "tooltip.avp_human.upgrade_card.fits_sentry"
				: "tooltip.avp_human.upgrade_card.fits_machine").withStyle(ChatFormatting.DARK_GRAY));
		// cards in a group show the one-ammo line instead of their stackability
		tooltipAdder.add(Component.translatable(this.card.group() != null
				? "tooltip.avp_human.upgrade_card.one_ammo"
				: this.card.stackable()
						? "tooltip.avp_human.upgrade_card.stackable"
						: "tooltip.avp_human.upgrade_card.single").withStyle(ChatFormatting.DARK_GRAY));
	}
}
