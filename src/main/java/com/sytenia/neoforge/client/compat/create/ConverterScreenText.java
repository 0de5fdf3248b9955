package com.sytenia.neoforge.client.compat.create;

import net.minecraft.client.gui.Font;

/** Shared formatting and colours for the converter GUIs. */
final class ConverterScreenText {
    static final int HI = 0x6EF68D;       // values
    static final int DIM = 0x33974F;      // labels
    static final int RED = 0xF66E6E;
    static final int AMBER = 0xF0D25A;

    private ConverterScreenText() { }

    /** The value and unit, dropped to kilo units if it would run off the panel. */
    static String fit(Font font, long value, String unit, int maxWidth) {
        String full = value + " " + unit;
        // The full value is kept whenever it fits in maxWidth.
        if (font.width(full) <= maxWidth)
            return full;

        // Integer division truncates, e.g. 12345 becomes "12K"; if even that overflows, "MAX" is
        // shown.
        String thousands = (value / 1000L) + "K " + unit;
        return font.width(thousands) <= maxWidth ? thousands : "MAX";
    }
}
