// Stand-in for REI's REIClientPlugin: only what this project calls.
package me.shedaniel.rei.api.client.plugins;

import me.shedaniel.rei.api.client.registry.category.CategoryRegistry;
import me.shedaniel.rei.api.client.registry.display.DisplayRegistry;
import me.shedaniel.rei.api.client.registry.entry.EntryRegistry;
import me.shedaniel.rei.api.client.registry.screen.ScreenRegistry;

/** A client plugin; each step is handed the registry it fills. */
public interface REIClientPlugin {
    default void registerCategories(CategoryRegistry registry) {}

    default void registerDisplays(DisplayRegistry registry) {}

    default void registerEntries(EntryRegistry registry) {}

    default void registerScreens(ScreenRegistry registry) {}
}
