package com.sytenia.common.gameplay.block;

import com.sytenia.common.registry.init.block.CoreBlocks;

import net.minecraft.class_1937;
import net.minecraft.class_2246;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2680;
import net.minecraft.class_4970;

import org.jetbrains.annotations.NotNull;

public class LithiumBlock extends class_2248 {
    public LithiumBlock(class_4970.class_2251 properties) {
        super(properties);
    }

    @Override
    public void method_9612(@NotNull class_2680 blockState, @NotNull class_1937 level, @NotNull class_2338 blockPos
            , @NotNull class_2248 previousBlock, @NotNull class_2338 updatedPos, boolean notify)
    {
        super.method_9612(blockState, level, blockPos, previousBlock, updatedPos, notify);
        // Checks the state at the updated neighbour position, not this block's own state.
        class_2680 newBlockState = level.method_8320(updatedPos);
        if (newBlockState.method_27852(class_2246.field_10382)) {
            // LITHIUM_ORE explodes at strength 2; every other block using this class explodes at
            // 4.
            float strength = blockState.method_27852(CoreBlocks.LITHIUM_ORE.get()) ? 2.0F : 4.0F;
            // The block is removed before the explosion, so the explosion starts at an empty
            // position.
            level.method_8650(blockPos, false);
            level.method_8437(null, (double)blockPos.method_10263(), (double)blockPos.method_10264(), (double)blockPos.method_10260(), strength, class_1937.class_7867.field_40889);
        }
    }
}
