// Stand-in for REI's BuiltinPlugin: only what this project calls.
package me.shedaniel.rei.plugin.common;

import me.shedaniel.rei.api.common.category.CategoryIdentifier;
import me.shedaniel.rei.api.common.display.Display;

/** The ids of the vanilla categories the mod adds workstations to. */
public interface BuiltinPlugin {
    CategoryIdentifier<Display> SMELTING = CategoryIdentifier.of("minecraft", "smelting");
    CategoryIdentifier<Display> SMOKING = CategoryIdentifier.of("minecraft", "smoking");
    CategoryIdentifier<Display> BLASTING = CategoryIdentifier.of("minecraft", "blasting");
}
