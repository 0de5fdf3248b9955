package com.sytenia.common.gameplay.fluid;

import net.minecraft.core.Direction;
import net.minecraft.world.level.material.Fluid;

import org.jetbrains.annotations.Nullable;

/**
 * Something fluid can be inserted into or extracted from.
 */
public interface FluidEndpoint {

	/**
	 * The content may be empty, and callers test isEmpty before reading its fluid.
	 */
	FluidContent getContent();

	/**
	 * Capacity uses the same units as amounts, which is 1000 per bucket.
	 */
	int getCapacity();

	/**
	 * Returns how much was or would be accepted. With simulate set nothing changes, and callers
	 * compare the result against the requested amount.
	 */
	int insert(Fluid fluid, int amount, boolean simulate);

	/** A {@code null} fluid extracts whatever is present. */
	int extract(@Nullable Fluid fluid, int amount, boolean simulate);

	/** Replaces the content without announcing the change. */
	void setContentSilently(FluidContent content);

	/** Called after {@link #setContentSilently} so the change can be announced. */
	void notifyContentChanged();

	/** Whether outside fluid may be poured into this on {@code side}. */
	boolean canFill(@Nullable Direction side);

	/** Whether fluid may be drawn out of this through {@code side}. */
	boolean canDrain(@Nullable Direction side);

	/** Whether fluid can pass through {@code side} in either direction. */
	default boolean isPort(@Nullable Direction side) {
		// A side is a port if it allows filling, draining, or both.
		return canFill(side) || canDrain(side);
	}
}
