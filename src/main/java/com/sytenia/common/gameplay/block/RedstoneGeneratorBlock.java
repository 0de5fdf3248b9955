package com.sytenia.common.gameplay.block;

import com.sytenia.common.gameplay.block.entity.power.impl.RedstoneGeneratorBlockEntity;
import com.sytenia.common.gameplay.block.power.PowerNodeEntityBlock;
import com.mojang.serialization.MapCodec;

import net.minecraft.class_1937;
import net.minecraft.class_2237;
import net.minecraft.class_2338;
import net.minecraft.class_2390;
import net.minecraft.class_2464;
import net.minecraft.class_2586;
import net.minecraft.class_2680;
import net.minecraft.class_4970;
import net.minecraft.class_5819;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class RedstoneGeneratorBlock extends PowerNodeEntityBlock<RedstoneGeneratorBlockEntity> {
    /**
     * The codec builds the block from its properties alone; the block carries no other
     * configuration.
     */
    public static final MapCodec<RedstoneGeneratorBlock> CODEC = method_54094(RedstoneGeneratorBlock::new);

    public RedstoneGeneratorBlock(class_4970.class_2251 properties) {
        super(properties);
    }

    @Override
    protected @NotNull MapCodec<? extends class_2237> method_53969() {
        return CODEC;
    }

    @Override
    public @Nullable class_2586 method_10123(@NotNull class_2338 blockPos, @NotNull class_2680 blockState) {
        // Each placed generator gets its own block entity at its position.
        return new RedstoneGeneratorBlockEntity(blockPos, blockState);
    }

    @Override
    protected @NotNull class_2464 method_9604(@NotNull class_2680 state) {
        return class_2464.field_11458;
    }

    @Override
    public void method_9496(@NotNull class_2680 state, @NotNull class_1937 level, @NotNull class_2338 pos,
            @NotNull class_5819 random) {
        // One dust particle per call, centred on the top face: x + 0.5, y + 1.0, z + 0.5.
        level.method_8406(class_2390.field_11188,
                pos.method_10263() + 0.5D,
                pos.method_10264() + 1.0D,
                pos.method_10260() + 0.5D,
                1.0D, 0.0D, 0.0D);
    }
}
