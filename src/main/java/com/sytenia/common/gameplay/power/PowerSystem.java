package com.sytenia.common.gameplay.power;

import com.sytenia.common.gameplay.power.grid.PowerGridManager;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.class_3218;

public class PowerSystem {
	/**
	 * One grid manager per server level, created on first request; entries stay until unloaded or
	 * cleared.
	 */
	private static final Map<class_3218, PowerGridManager> MANAGERS = new HashMap<>();

	public static PowerGridManager get(class_3218 level) {
		return MANAGERS.computeIfAbsent(level, l -> new PowerGridManager());
	}

	public static void unload(class_3218 level) {
		MANAGERS.remove(level);
	}

	public static void clear() {
		MANAGERS.clear();
	}
}
