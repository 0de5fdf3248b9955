/*
 * Mixin invoker that lets other code ask a furnace block entity how many ticks a given item stack
 * burns.
 */
package com.sytenia.mixin;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.AbstractFurnaceBlockEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Invoker;

/** Exposes the protected {@link AbstractFurnaceBlockEntity#getBurnDuration}. */
@Mixin(AbstractFurnaceBlockEntity.class)
public interface AbstractFurnaceBlockEntityInvoker {
    @Invoker("getBurnDuration")
    int invokeGetBurnDuration(ItemStack stack);
}
