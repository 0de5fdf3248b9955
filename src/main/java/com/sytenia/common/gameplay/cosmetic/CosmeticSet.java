package com.sytenia.common.gameplay.cosmetic;

/**
 * The fixed groupings of cosmetics; {@link #translationKey()} gives the name the player reads.
 */
public enum CosmeticSet {
	/**
	 * The ids become part of translation keys; renaming one changes its key.
	 */
	LABORATORY("laboratory"),
	HABITAT("habitat"),
	UTILITY("utility"),
	KITCHEN("kitchen"),
	SECURITY("security"),
	RECREATION("recreation"),
	PROPS("props"),
	BOTANICAL("botanical"),
	GENETICS("genetics"),
	VIROLOGY("virology"),
	GEOLOGY("geology"),
	SPECIMENS("specimens"),
	SUPPLIES("supplies"),
	ARMORY("armory"),
	OPERATIONS("operations"),
	ENGINEERING("engineering");

	/**
	 * Stable id (locale independent).
	 */
	private final String id;

	CosmeticSet(String id) {
		this.id = id;
	}

	/**
	 * The stable id (locale independent).
	 */
	public String id() {
		return id;
	}

	/**
	 * The translation key for this set's player readable name.
	 */
	public String translationKey() {
		// Example: KITCHEN gives "gui.avp_human.cosmetic_crafter.set.kitchen".
		return "gui.avp_human.cosmetic_crafter.set." + id;
	}
}
