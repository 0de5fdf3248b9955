package com.sytenia.neoforge.compat.create;

import com.sytenia.common.registry.key.HumanCreativeModeTabKeys;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.CreativeModeTab;

/**
 * One converter edition: the prefix put onto every machine id, and the
 * creative tab the converters join.
 */
public enum ConverterEdition {
	/** {@code steel_*} in the Power tab. */
	STEEL("steel", HumanCreativeModeTabKeys.POWER_KEY),
	/** {@code wy_*} in the WY tab. */
	WY("wy", HumanCreativeModeTabKeys.WY_KEY),
	/** {@code uscm_*} in the USCM tab. */
	USCM("uscm", HumanCreativeModeTabKeys.USCM_KEY);

	private final String prefix;
	private final ResourceKey<CreativeModeTab> tab;

	ConverterEdition(String prefix, ResourceKey<CreativeModeTab> tab) {
		this.prefix = prefix;
		this.tab = tab;
	}

	/** Registry id of {@code machine} in this edition. */
	public String id(String machine) {
		// Example: WY with "alternator" gives "wy_alternator".
		return prefix + "_" + machine;
	}

	public ResourceKey<CreativeModeTab> tab() {
		return tab;
	}
}
