// Stand-in for Minecraft 1.21.1's PlainTextContents: only what this project calls.
package net.minecraft.network.chat;

import java.util.Optional;

public interface PlainTextContents extends ComponentContents {
    /**
     * Here EMPTY passes "" to visitors and prints literal{}; Minecraft's EMPTY visits nothing and
     * prints empty.
     */
    PlainTextContents EMPTY = new LiteralContents("");

    String text();

    static PlainTextContents create(String text) { return text.isEmpty() ? EMPTY : new LiteralContents(text); }

    record LiteralContents(String text) implements PlainTextContents {
        @Override public <T> Optional<T> visit(FormattedText.ContentConsumer<T> c) { return c.accept(text); }
        @Override public <T> Optional<T> visit(FormattedText.StyledContentConsumer<T> c, Style s) { return c.accept(s, text); }
        @Override public String toString() { return "literal{" + text + "}"; }
    }
}
