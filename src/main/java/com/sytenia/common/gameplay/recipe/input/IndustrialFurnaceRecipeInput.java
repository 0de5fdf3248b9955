package com.sytenia.common.gameplay.recipe.input;

import net.minecraft.class_1799;
import net.minecraft.class_9695;

import org.jetbrains.annotations.NotNull;

// A single-stack recipe input for the industrial furnace
public record IndustrialFurnaceRecipeInput(class_1799 stack) implements class_9695 {
    @Override
    public @NotNull class_1799 method_59984(int slot) {
        // Every slot index gives back the same one stack.
        return stack;
    }

    @Override
    public int method_59983() {
        // Always one slot, whatever the stack holds.
        return 1;
    }
}
