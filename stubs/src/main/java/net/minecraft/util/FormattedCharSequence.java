// Stand-in for Minecraft 1.21.1's FormattedCharSequence: only what this project calls.
package net.minecraft.util;

import net.minecraft.network.chat.Style;

import java.util.List;

@FunctionalInterface
public interface FormattedCharSequence {
    FormattedCharSequence EMPTY = sink -> true;

    boolean accept(FormattedCharSink sink);

    static FormattedCharSequence forward(String text, Style style) {
        return sink -> {
            for (int i = 0; i < text.length(); ) {
                // A lone surrogate is passed on as it stands, while the game's decomposer sends
                // U+FFFD in its place.
                int cp = text.codePointAt(i);
                if (!sink.accept(i, style, cp)) return false;
                i += Character.charCount(cp);
            }
            return true;
        };
    }
    static FormattedCharSequence composite(FormattedCharSequence... parts) { return composite(List.of(parts)); }
    static FormattedCharSequence composite(List<FormattedCharSequence> parts) {
        return sink -> {
            for (FormattedCharSequence p : parts) if (!p.accept(sink)) return false;
            return true;
        };
    }
    /** Plain text of a sequence (helper for measuring and tests). */
    static String plainText(FormattedCharSequence seq) {
        StringBuilder sb = new StringBuilder();
        seq.accept((i, s, cp) -> { sb.appendCodePoint(cp); return true; });
        return sb.toString();
    }
}
