package com.sytenia.common.gameplay.block.sign;

import com.sytenia.common.registry.init.HumanSigns;

import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2586;
import net.minecraft.class_2591;
import net.minecraft.class_2625;
import net.minecraft.class_2680;
import net.minecraft.class_4719;
import net.minecraft.class_4970;
import net.minecraft.class_5558;
import net.minecraft.class_7713;

import org.jetbrains.annotations.Nullable;

/**
 * Hanging sign that creates this mod's hanging-sign block entity. The ticker below only matches
 * HANGING_SIGN_BLOCK_ENTITY, so a block entity of any other type would get no ticker.
 */
public class HumanCeilingHangingSignBlock extends class_7713 {
    public HumanCeilingHangingSignBlock(class_4719 type, class_4970.class_2251 settings) {
        super(type, settings);
    }

    public class_2586 method_10123(class_2338 pos, class_2680 state) {
        return new HumanHangingSignBlockEntity(pos, state);
    }

    /**
     * Gives the shared sign tick when the requested type is HANGING_SIGN_BLOCK_ENTITY, and null
     * for any other type.
     */
    @Nullable
    public <T extends class_2586> class_5558<T> method_31645(class_1937 level, class_2680 state, class_2591<T> blockEntityType) {
        return method_31618(
                blockEntityType,
                HumanSigns.HANGING_SIGN_BLOCK_ENTITY.get(),
                (world, blockPos, blockState, blockEntity) -> class_2625.method_49837(world, blockPos, blockState, blockEntity)
        );
    }
}
