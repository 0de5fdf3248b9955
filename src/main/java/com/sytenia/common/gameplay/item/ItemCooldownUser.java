package com.sytenia.common.gameplay.item;

import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_1796;

import org.jetbrains.annotations.Nullable;

/**
 * Implemented by entities that keep their own item cooldowns.
 */
public interface ItemCooldownUser {
	/**
	 * An entity's own cooldowns win over the player ones. Any other shooter gets null, which
	 * callers must handle.
	 */
	@Nullable
	static class_1796 getItemCooldownsOrNull(class_1309 shooter) {
		if (shooter instanceof ItemCooldownUser itemCooldownUser) {
			return itemCooldownUser.getItemCooldowns();
		} else if (shooter instanceof class_1657 player) {
			return player.method_7357();
		}
		return null;
	}

	class_1796 getItemCooldowns();
}
