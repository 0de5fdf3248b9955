// Stand-in for Minecraft 1.21.1's FormattedText: only what this project calls.
package net.minecraft.network.chat;

import java.util.List;
import java.util.Optional;

public interface FormattedText {
    /**
     * Holds Boolean.TRUE typed as Optional<Object>; Minecraft's constant is an Optional<Unit>
     * holding Unit.INSTANCE.
     */
    Optional<Object> STOP_ITERATION = Optional.of(Boolean.TRUE);
    FormattedText EMPTY = new FormattedText() {
        @Override public <T> Optional<T> visit(ContentConsumer<T> c) { return Optional.empty(); }
        @Override public <T> Optional<T> visit(StyledContentConsumer<T> c, Style s) { return Optional.empty(); }
    };

    <T> Optional<T> visit(ContentConsumer<T> consumer);
    <T> Optional<T> visit(StyledContentConsumer<T> consumer, Style style);

    default String getString() {
        StringBuilder sb = new StringBuilder();
        visit(s -> { sb.append(s); return Optional.empty(); });
        return sb.toString();
    }

    static FormattedText of(String text) {
        return new FormattedText() {
            @Override public <T> Optional<T> visit(ContentConsumer<T> c) { return c.accept(text); }
            @Override public <T> Optional<T> visit(StyledContentConsumer<T> c, Style s) { return c.accept(s, text); }
        };
    }
    static FormattedText of(String text, Style style) {
        return new FormattedText() {
            @Override public <T> Optional<T> visit(ContentConsumer<T> c) { return c.accept(text); }
            @Override public <T> Optional<T> visit(StyledContentConsumer<T> c, Style s) { return c.accept(style.applyTo(s), text); }
        };
    }
    static FormattedText composite(FormattedText... parts) { return composite(List.of(parts)); }
    static FormattedText composite(List<? extends FormattedText> parts) {
        return new FormattedText() {
            @Override public <T> Optional<T> visit(ContentConsumer<T> c) {
                for (FormattedText p : parts) { Optional<T> r = p.visit(c); if (r.isPresent()) return r; }
                return Optional.empty();
            }
            @Override public <T> Optional<T> visit(StyledContentConsumer<T> c, Style s) {
                for (FormattedText p : parts) { Optional<T> r = p.visit(c, s); if (r.isPresent()) return r; }
                return Optional.empty();
            }
        };
    }

    interface ContentConsumer<T> { Optional<T> accept(String text); }
    interface StyledContentConsumer<T> { Optional<T> accept(Style style, String text); }
}
