package com.sytenia.common.gameplay.gene.machine.splicer;

/**
 * Client-side store for the most recently received splicer label.
 */
public final class ClientSplicerLabel
{
	private static String label = "";
	/**
	 * Starts at 0, so the first accepted label makes it 1, and a caller holding 0 notices it.
	 */
	private static int version;

	private ClientSplicerLabel()
	{
	}

	/** Stores a newly received label and bumps the version. */
	public static synchronized void accept(String newLabel)
	{
		label = newLabel;
		version++;
	}

	/** The latest label (empty until one arrives). */
	public static String label()
	{
		return label;
	}

	/** Incremented on every update, so callers can notice a new label. */
	public static int version()
	{
		return version;
	}
}
