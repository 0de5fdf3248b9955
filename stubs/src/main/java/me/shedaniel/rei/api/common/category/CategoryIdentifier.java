// Stand-in for REI's CategoryIdentifier: only what this project calls.
package me.shedaniel.rei.api.common.category;

import me.shedaniel.rei.api.common.display.Display;

import net.minecraft.resources.ResourceLocation;

/** The id of a display category, typed by the displays it holds. */
public final class CategoryIdentifier<T extends Display> {
    private final ResourceLocation id;

    private CategoryIdentifier(ResourceLocation id) { this.id = id; }

    public static <T extends Display> CategoryIdentifier<T> of(String namespace, String path) {
        return of(ResourceLocation.fromNamespaceAndPath(namespace, path));
    }

    public static <T extends Display> CategoryIdentifier<T> of(ResourceLocation id) {
        return new CategoryIdentifier<>(id);
    }

    @Override public boolean equals(Object o) { return o instanceof CategoryIdentifier<?> c && c.id.equals(id); }

    @Override public int hashCode() { return id.hashCode(); }

    @Override public String toString() { return id.toString(); }
}
