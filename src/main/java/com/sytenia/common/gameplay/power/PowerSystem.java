/*
 * Keeps one PowerGridManager per server level in a shared static map. Each manager is created on
 * the first lookup for its level and dropped on unload, or for every level at once by clear.
 */
package com.sytenia.common.gameplay.power;

import com.sytenia.common.gameplay.power.grid.PowerGridManager;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.server.level.ServerLevel;

public class PowerSystem {
	private static final Map<ServerLevel, PowerGridManager> MANAGERS = new HashMap<>();

	public static PowerGridManager get(ServerLevel level) {
		return MANAGERS.computeIfAbsent(level, l -> new PowerGridManager());
	}

	public static void unload(ServerLevel level) {
		MANAGERS.remove(level);
	}

	public static void clear() {
		MANAGERS.clear();
	}
}
