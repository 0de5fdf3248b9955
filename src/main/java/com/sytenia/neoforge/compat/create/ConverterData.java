package com.sytenia.neoforge.compat.create;

import net.minecraft.world.inventory.ContainerData;

/**
 * The converter machines sync one non-negative {@code long} (FE) per value as
 * two 16-bit {@link ContainerData} slots, so only the low 32 bits survive.
 */
public final class ConverterData {

	private ConverterData() {
	}

	/**
	 * Low 16 bits of {@code value} (negatives clamp to 0).
	 */
	public static int low(long value) {
		return (int) (Math.max(0L, value) & 0xFFFFL);
	}

	/**
	 * Bits 16–31 of {@code value}.
	 */
	public static int high(long value) {
		return (int) ((Math.max(0L, value) >>> 16) & 0xFFFFL);
	}

	/**
	 * Recompose a value written as {@code low} slot {@code lowIndex}.
	 */
	public static long read(net.minecraft.world.inventory.ContainerData data, int lowIndex) {
		// Example: low 0x1234 and high 0x0002 give 0x21234 = 135732. Values of 2^32 and above
		// wrap.
		return (data.get(lowIndex) & 0xFFFFL) | ((data.get(lowIndex + 1) & 0xFFFFL) << 16);
	}
}
