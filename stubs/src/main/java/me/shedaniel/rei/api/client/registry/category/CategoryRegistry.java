// Stand-in for REI's CategoryRegistry: only what this project calls.
package me.shedaniel.rei.api.client.registry.category;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import me.shedaniel.rei.api.client.registry.display.DisplayCategory;
import me.shedaniel.rei.api.common.category.CategoryIdentifier;
import me.shedaniel.rei.api.common.entry.EntryStack;

/** Collects the categories a plugin adds and the workstations named for each category. */
public class CategoryRegistry {
    private final List<DisplayCategory<?>> categories = new ArrayList<>();
    private final Map<CategoryIdentifier<?>, List<EntryStack<?>>> workstations = new LinkedHashMap<>();

    public void add(DisplayCategory<?> category) { categories.add(category); }

    public void addWorkstations(CategoryIdentifier<?> category, EntryStack<?>... stations) {
        Collections.addAll(workstations.computeIfAbsent(category, c -> new ArrayList<>()), stations);
    }

    public List<DisplayCategory<?>> getCategories() { return Collections.unmodifiableList(categories); }

}
