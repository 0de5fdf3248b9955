// Stand-in for REI's DisplayRegistry: only what this project calls.
package me.shedaniel.rei.api.client.registry.display;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Function;

import me.shedaniel.rei.api.common.display.Display;

import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.RecipeType;

/** Collects the displays a plugin adds and the fillers that turn recipes of a type into displays. */
public class DisplayRegistry {
    public record Filler<T extends Recipe<?>, D extends Display>(
            Class<T> recipeClass, RecipeType<? super T> type, Function<RecipeHolder<T>, ? extends D> filler) {}

    private final List<Display> displays = new ArrayList<>();
    private final List<Filler<?, ?>> fillers = new ArrayList<>();

    public void add(Display display) { displays.add(display); }

    public <T extends Recipe<?>, D extends Display> void registerRecipeFiller(
            Class<T> recipeClass, RecipeType<? super T> type, Function<RecipeHolder<T>, ? extends D> filler) {
        fillers.add(new Filler<>(recipeClass, type, filler));
    }

    public List<Display> getDisplays() { return Collections.unmodifiableList(displays); }

    public List<Filler<?, ?>> getFillers() { return Collections.unmodifiableList(fillers); }
}
