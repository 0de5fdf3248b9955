// Stand-in for REI's EntryStack: only what this project calls.
package me.shedaniel.rei.api.common.entry;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import me.shedaniel.rei.api.client.gui.Renderer;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

/** One entry in the viewer (an item stack or an amount of fluid) with its registry id and extra tooltip lines. */
public final class EntryStack<T> implements Renderer {
    private final T value;
    private final ResourceLocation id;
    private final long amount;
    private final List<Component> tooltip = new ArrayList<>();

    public EntryStack(T value, ResourceLocation id, long amount) {
        this.value = value;
        this.id = id;
        this.amount = amount;
    }

    public T getValue() { return value; }

    public ResourceLocation getIdentifier() { return id; }

    public EntryStack<T> tooltip(Component... lines) {
        Collections.addAll(tooltip, lines);
        return this;
    }

    @Override public String toString() { return "EntryStack[" + amount + " " + id + "]"; }
}
