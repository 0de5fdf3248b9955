package com.sytenia.common.gameplay.block.power;

import com.sytenia.common.gameplay.block.entity.power.impl.InfinitePowerGeneratorBlockEntity;
import com.mojang.serialization.MapCodec;

import net.minecraft.class_2237;
import net.minecraft.class_2338;
import net.minecraft.class_2464;
import net.minecraft.class_2586;
import net.minecraft.class_2680;
import net.minecraft.class_4970;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Adds no block state properties of its own; only its block entity sets it apart.
 */
public class InfinitePowerGeneratorBlock extends PowerNodeEntityBlock<InfinitePowerGeneratorBlockEntity> {
    public static final MapCodec<InfinitePowerGeneratorBlock> CODEC = method_54094(InfinitePowerGeneratorBlock::new);

    public InfinitePowerGeneratorBlock(class_4970.class_2251 properties) {
        super(properties);
    }

    @Override
    protected @NotNull class_2464 method_9604(@NotNull class_2680 state) {
        // The same render shape for every state; the state argument is ignored.
        return class_2464.field_11458;
    }

    @Override
    protected @NotNull MapCodec<? extends class_2237> method_53969() {
        return CODEC;
    }

    @Override
    public @Nullable class_2586 method_10123(@NotNull class_2338 blockPos, @NotNull class_2680 blockState) {
        // A new block entity is created for each placed block.
        return new InfinitePowerGeneratorBlockEntity(blockPos, blockState);
    }
}
