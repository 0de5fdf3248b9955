// Stand-in for Minecraft 1.21.1's TranslatableContents: the key is looked up in the Language at visit time.
package net.minecraft.network.chat.contents;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.ComponentContents;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.network.chat.Style;

import net.minecraft.locale.Language;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.Optional;

public class TranslatableContents implements ComponentContents {
    public static final Object[] NO_ARGS = new Object[0];
    private final String key;
    private final String fallback;
    private final Object[] args;

    public TranslatableContents(String key, String fallback, Object[] args) { this.key = key; this.fallback = fallback; this.args = args; }

    public String getKey() { return key; }
    public String getFallback() { return fallback; }
    public Object[] getArgs() { return args; }

    /** Splits the translated pattern into parts: plain text and argument references. */
    private List<FormattedText> decompose() {
        Language lang = Language.getInstance();
        String pattern = fallback != null ? lang.getOrDefault(key, fallback) : lang.getOrDefault(key);
        List<FormattedText> parts = new ArrayList<>();
        StringBuilder text = new StringBuilder();
        int nextArg = 0;
        for (int i = 0; i < pattern.length(); i++) {
            char c = pattern.charAt(i);
            if (c != '%' || i + 1 >= pattern.length()) { text.append(c); continue; }
            char n = pattern.charAt(i + 1);
            if (n == '%') { text.append('%'); i++; continue; }
            int argIndex = -1, end = -1;
            if (n == 's') { argIndex = nextArg++; end = i + 1; }
            else if (Character.isDigit(n)) {
                int j = i + 1;
                while (j < pattern.length() && Character.isDigit(pattern.charAt(j))) j++;
                if (j + 1 < pattern.length() && pattern.charAt(j) == '$' && pattern.charAt(j + 1) == 's') {
                    argIndex = Integer.parseInt(pattern.substring(i + 1, j)) - 1;
                    end = j + 1;
                }
            }
            if (argIndex < 0) { text.append(c); continue; }
            if (!text.isEmpty()) { parts.add(FormattedText.of(text.toString())); text.setLength(0); }
            // An argument index past the end of args yields empty text here; Minecraft then shows
            // the whole translated pattern as plain text instead.
            parts.add(argIndex < args.length ? argText(args[argIndex]) : FormattedText.of(""));
            i = end;
        }
        if (!text.isEmpty()) parts.add(FormattedText.of(text.toString()));
        return parts;
    }
    private static FormattedText argText(Object arg) {
        if (arg instanceof Component c) return c;
        return FormattedText.of(arg == null ? "null" : String.valueOf(arg));
    }

    @Override public <T> Optional<T> visit(FormattedText.ContentConsumer<T> c) {
        for (FormattedText p : decompose()) { Optional<T> r = p.visit(c); if (r.isPresent()) return r; }
        return Optional.empty();
    }
    @Override public <T> Optional<T> visit(FormattedText.StyledContentConsumer<T> c, Style s) {
        for (FormattedText p : decompose()) { Optional<T> r = p.visit(c, s); if (r.isPresent()) return r; }
        return Optional.empty();
    }
    @Override public boolean equals(Object o) {
        return this == o || (o instanceof TranslatableContents t && key.equals(t.key) && Objects.equals(fallback, t.fallback) && Arrays.equals(args, t.args));
    }
    @Override public int hashCode() { return Objects.hash(key, fallback) * 31 + Arrays.hashCode(args); }
    @Override public String toString() { return "translation{key='" + key + "', args=" + Arrays.toString(args) + "}"; }
}
