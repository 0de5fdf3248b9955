// Stand-in for Minecraft 1.21.1's Font: only what this project calls.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.network.chat.Style;
import net.minecraft.util.FormattedCharSequence;

/**
 * Measures text with a plain fixed-width rule: every character is 6 pixels wide (a section-sign
 * formatting code takes no room), lines are 9 pixels high. Drawing emits nothing.
 */
public class Font {
    public static final int CHAR_WIDTH = 6;
    public final int lineHeight = 9;

    public enum DisplayMode { NORMAL, SEE_THROUGH, POLYGON_OFFSET }

    private record Glyph(Style style, int codePoint) {}

    /**
     * Every counted character adds the same 6 pixels, so "i" and "W" measure alike, whereas
     * Minecraft sums each glyph's own advance from its font; a section-sign formatting code and
     * the character after it add no width in both.
     */
    public int width(String text) {
        if (text == null) return 0;
        int width = 0;
        for (int i = 0; i < text.length(); ) {
            int cp = text.codePointAt(i);
            i += Character.charCount(cp);
            if (cp == '\u00a7' && i < text.length()) {
                i += Character.charCount(text.codePointAt(i));
                continue;
            }
            width += CHAR_WIDTH;
        }
        return width;
    }

    public int width(FormattedText text) { return width(text.getString()); }

    public int width(FormattedCharSequence text) { return width(FormattedCharSequence.plainText(text)); }

    /** The longest start of the text that fits the width. */
    public String plainSubstrByWidth(String text, int maxWidth) { return plainSubstrByWidth(text, maxWidth, false); }

    /** The longest start (or, with tail, end) of the text that fits the width. */
    public String plainSubstrByWidth(String text, int maxWidth, boolean tail) {
        int[] cps = text.codePoints().toArray();
        int width = 0, n = 0;
        while (n < cps.length && width + CHAR_WIDTH <= maxWidth) {
            width += CHAR_WIDTH;
            n++;
        }
        return tail ? new String(cps, cps.length - n, n) : new String(cps, 0, n);
    }

    public FormattedText substrByWidth(FormattedText text, int maxWidth) {
        List<Glyph> glyphs = glyphs(text);
        int n = Math.min(glyphs.size(), Math.max(0, maxWidth) / CHAR_WIDTH);
        return styled(glyphs.subList(0, n));
    }

    private static List<Glyph> glyphs(FormattedText text) {
        List<Glyph> out = new ArrayList<>();
        text.visit((style, s) -> {
            s.codePoints().forEach(cp -> out.add(new Glyph(style, cp)));
            return Optional.empty();
        }, Style.EMPTY);
        return out;
    }

    private static FormattedText styled(List<Glyph> glyphs) {
        List<FormattedText> parts = new ArrayList<>();
        for (Glyph g : glyphs) parts.add(FormattedText.of(new String(Character.toChars(g.codePoint())), g.style()));
        return FormattedText.composite(parts);
    }

    private static FormattedCharSequence sequence(List<Glyph> glyphs) {
        List<Glyph> copy = List.copyOf(glyphs);
        return sink -> {
            for (int i = 0; i < copy.size(); i++) if (!sink.accept(i, copy.get(i).style(), copy.get(i).codePoint())) return false;
            return true;
        };
    }

    /** Wraps the text into lines no wider than maxWidth, breaking at spaces where it can and at line breaks. */
    public List<FormattedCharSequence> split(FormattedText text, int maxWidth) {
        List<FormattedCharSequence> lines = new ArrayList<>();
        for (List<Glyph> line : wrap(glyphs(text), maxWidth)) lines.add(sequence(line));
        return lines;
    }

    private static List<List<Glyph>> wrap(List<Glyph> glyphs, int maxWidth) {
        int perLine = Math.max(1, maxWidth / CHAR_WIDTH);
        List<List<Glyph>> lines = new ArrayList<>();
        List<Glyph> current = new ArrayList<>();
        int lastSpace = -1;
        for (Glyph g : glyphs) {
            if (g.codePoint() == '\n') {
                lines.add(current);
                current = new ArrayList<>();
                lastSpace = -1;
                continue;
            }
            if (current.size() == perLine) {
                if (g.codePoint() == ' ') {
                    lines.add(current);
                    current = new ArrayList<>();
                    lastSpace = -1;
                    continue;
                }
                if (lastSpace >= 0) {
                    List<Glyph> rest = new ArrayList<>(current.subList(lastSpace + 1, current.size()));
                    lines.add(new ArrayList<>(current.subList(0, lastSpace)));
                    current = rest;
                } else {
                    lines.add(current);
                    current = new ArrayList<>();
                }
                lastSpace = -1;
                for (int i = 0; i < current.size(); i++) if (current.get(i).codePoint() == ' ') lastSpace = i;
            }
            if (g.codePoint() == ' ') lastSpace = current.size();
            current.add(g);
        }
        if (!current.isEmpty() || lines.isEmpty()) lines.add(current);
        return lines;
    }

}
