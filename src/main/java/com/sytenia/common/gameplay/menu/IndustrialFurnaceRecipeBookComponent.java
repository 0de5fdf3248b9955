package com.sytenia.common.gameplay.menu;

import java.util.Set;

import net.minecraft.class_1792;
import net.minecraft.class_517;

import org.jetbrains.annotations.NotNull;

public class IndustrialFurnaceRecipeBookComponent extends class_517 {
    @Override
    protected @NotNull Set<class_1792> method_17065() {
        // No item is offered as an allowed fuel in the recipe book.
        return Set.of();
    }
}
