/*
 * Block item that strips BLib's AZ_ID data component from its stack on every inventory tick. The
 * removal is done in a public static helper, so other code can apply the same stripping to any
 * stack.
 */
package com.sytenia.common.gameplay.block_item;

import com.blib.mod.common.registry.init.BLibDataComponents;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;

import org.jetbrains.annotations.NotNull;

public class StackableModelBlockItem extends BlockItem {

    /**
     * The block and properties are passed to the parent unchanged.
     */
    public StackableModelBlockItem(Block block, Item.Properties properties) {
        super(block, properties);
    }

    @Override
    public void inventoryTick(@NotNull ItemStack stack, @NotNull Level level, @NotNull Entity entity, int slot, boolean selected) {
        super.inventoryTick(stack, level, entity, slot, selected);
        // This runs after the parent tick, on both sides. The helper itself decides whether to
        // act.
        stripAnimationId(stack, level);
    }

    public static void stripAnimationId(ItemStack stack, Level level) {
        // Removes AZ_ID only when the level's isClientSide flag is false and the stack actually has
        // the component.
        if(!level.isClientSide && stack.has(BLibDataComponents.AZ_ID.get()))
            stack.remove(BLibDataComponents.AZ_ID.get());
    }
}
