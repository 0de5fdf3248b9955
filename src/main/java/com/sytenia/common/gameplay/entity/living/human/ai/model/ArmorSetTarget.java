package com.sytenia.common.gameplay.entity.living.human.ai.model;

/**
 * The armour pieces to wear, one target per slot; a slot with nothing to wear holds
 * {@link ItemTarget.None}.
 */
public record ArmorSetTarget(ItemTarget helmet, ItemTarget chestplate, ItemTarget leggings, ItemTarget boots) {

	public static final ArmorSetTarget EMPTY = new ArmorSetTarget(ItemTarget.None.INSTANCE, ItemTarget.None.INSTANCE,
			ItemTarget.None.INSTANCE, ItemTarget.None.INSTANCE);

	/** True when no slot has a target. */
	public boolean isEmpty() {
		return allMatch(ItemTarget.Location.NONE);
	}

	/** True when every slot's target is at the given location. */
	public boolean allMatch(ItemTarget.Location location) {
		return helmet.location() == location && chestplate.location() == location
				&& leggings.location() == location && boots.location() == location;
	}

	/** True when some slot's target is at the given location. */
	public boolean anyMatch(ItemTarget.Location location) {
		return helmet.location() == location || chestplate.location() == location
				|| leggings.location() == location || boots.location() == location;
	}
}
