// Stand-in for REI's ScreenRegistry: only what this project calls.
package me.shedaniel.rei.api.client.registry.screen;

import java.util.ArrayList;
import java.util.List;

import me.shedaniel.rei.api.common.category.CategoryIdentifier;

import net.minecraft.client.gui.screens.Screen;

/** Collects the click areas plugins register on screens. */
public class ScreenRegistry {
    public record ClickArea<T extends Screen>(SimpleClickArea<T> area, Class<T> screenClass, List<CategoryIdentifier<?>> categories) {}

    private final List<ClickArea<?>> clickAreas = new ArrayList<>();

    public <T extends Screen> void registerClickArea(SimpleClickArea<T> area, Class<T> screenClass, CategoryIdentifier<?>... categories) {
        clickAreas.add(new ClickArea<>(area, screenClass, List.of(categories)));
    }

}
