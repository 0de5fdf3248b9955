// Stand-in for Minecraft 1.21.1's Component: only what this project calls.
package net.minecraft.network.chat;

import com.mojang.brigadier.Message;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.network.chat.contents.TranslatableContents;
import net.minecraft.util.FormattedCharSequence;

public interface Component extends FormattedText, Message {
    @Override default String getString() { return FormattedText.super.getString(); }

    Style getStyle();
    ComponentContents getContents();
    List<Component> getSiblings();
    FormattedCharSequence getVisualOrderText();

    default MutableComponent copy() { return new MutableComponent(getContents(), new ArrayList<>(getSiblings()), getStyle()); }

    @Override default <T> Optional<T> visit(ContentConsumer<T> consumer) {
        Optional<T> r = getContents().visit(consumer);
        if (r.isPresent()) return r;
        for (Component c : getSiblings()) { r = c.visit(consumer); if (r.isPresent()) return r; }
        return Optional.empty();
    }
    @Override default <T> Optional<T> visit(StyledContentConsumer<T> consumer, Style parent) {
        Style s = getStyle().applyTo(parent);
        Optional<T> r = getContents().visit(consumer, s);
        if (r.isPresent()) return r;
        for (Component c : getSiblings()) { r = c.visit(consumer, s); if (r.isPresent()) return r; }
        return Optional.empty();
    }

    static MutableComponent literal(String text) { return MutableComponent.create(PlainTextContents.create(text)); }
    static MutableComponent empty() { return MutableComponent.create(PlainTextContents.EMPTY); }
    static MutableComponent translatable(String key) { return MutableComponent.create(new TranslatableContents(key, null, TranslatableContents.NO_ARGS)); }
    static MutableComponent translatable(String key, Object... args) { return MutableComponent.create(new TranslatableContents(key, null, args)); }
    static MutableComponent translatableWithFallback(String key, String fallback) { return MutableComponent.create(new TranslatableContents(key, fallback, TranslatableContents.NO_ARGS)); }
    static MutableComponent translatableWithFallback(String key, String fallback, Object... args) { return MutableComponent.create(new TranslatableContents(key, fallback, args)); }
}
