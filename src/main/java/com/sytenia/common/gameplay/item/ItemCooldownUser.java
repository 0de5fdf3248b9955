/*
 * Looks up the item cooldown tracker for a living entity. An entity that implements this interface
 * supplies its own tracker, a player falls back to its built-in cooldowns, and any other entity
 * yields null.
 */
package com.sytenia.common.gameplay.item;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemCooldowns;

import org.jetbrains.annotations.Nullable;

/**
 * Implemented by entities that keep their own item cooldowns.
 */
public interface ItemCooldownUser {
	@Nullable
	static ItemCooldowns getItemCooldownsOrNull(LivingEntity shooter) {
		// This test runs before the Player check, so a player class that implements this interface
		// uses its own tracker instead of the vanilla one.
		if (shooter instanceof ItemCooldownUser itemCooldownUser) {
			return itemCooldownUser.getItemCooldowns();
		} else if (shooter instanceof Player player) {
			return player.getCooldowns();
		}
		return null;
	}

	ItemCooldowns getItemCooldowns();
}
