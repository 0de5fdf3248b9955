// Stand-in for REI's EntryStacks: only what this project calls.
package me.shedaniel.rei.api.common.util;

import me.shedaniel.rei.api.common.entry.EntryStack;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.material.Fluid;

public final class EntryStacks {
    private EntryStacks() {}

    public static EntryStack<ItemStack> of(ItemStack stack) {
        return new EntryStack<>(stack, BuiltInRegistries.ITEM.getKey(stack.getItem()), stack.getCount());
    }

    public static EntryStack<ItemStack> of(ItemLike item) { return of(new ItemStack(item)); }

    /**
     * The entry's value is the bare Fluid here, while REI's fluid entries hold a FluidStack
     * instead.
     */
    public static EntryStack<Fluid> of(Fluid fluid, long amount) {
        return new EntryStack<>(fluid, BuiltInRegistries.FLUID.getKey(fluid), amount);
    }
}
