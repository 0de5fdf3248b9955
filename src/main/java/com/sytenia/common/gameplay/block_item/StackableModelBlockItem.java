package com.sytenia.common.gameplay.block_item;

import com.blib.mod.common.registry.init.BLibDataComponents;

import net.minecraft.class_1297;
import net.minecraft.class_1747;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1937;
import net.minecraft.class_2248;

import org.jetbrains.annotations.NotNull;

public class StackableModelBlockItem extends class_1747 {

    public StackableModelBlockItem(class_2248 block, class_1792.class_1793 properties) {
        super(block, properties);
    }

    @Override
    public void method_7888(@NotNull class_1799 stack, @NotNull class_1937 level, @NotNull class_1297 entity, int slot, boolean selected) {
        // Runs on every inventory tick after the inherited behaviour, so an AZ_ID put on the stack
        // is removed again on a later tick.
        super.method_7888(stack, level, entity, slot, selected);
        stripAnimationId(stack, level);
    }

    public static void stripAnimationId(class_1799 stack, class_1937 level) {
        // Removes AZ_ID only when the level's field_9236 flag is false and the stack actually has
        // the component.
        if(!level.field_9236 && stack.method_57826(BLibDataComponents.AZ_ID.get()))
            stack.method_57381(BLibDataComponents.AZ_ID.get());
    }
}
