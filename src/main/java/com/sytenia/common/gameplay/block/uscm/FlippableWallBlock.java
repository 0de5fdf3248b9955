package com.sytenia.common.gameplay.block.uscm;

import com.mojang.serialization.MapCodec;

import net.minecraft.class_1750;
import net.minecraft.class_2248;
import net.minecraft.class_2350;
import net.minecraft.class_2680;
import net.minecraft.class_2689;
import net.minecraft.class_2746;
import net.minecraft.class_4970;

import org.jetbrains.annotations.NotNull;

public class FlippableWallBlock extends class_2248 {

    public static final MapCodec<FlippableWallBlock> CODEC = method_54094(FlippableWallBlock::new);
    public static final class_2746 FLIPPED = class_2746.method_11825("flipped");

    public FlippableWallBlock(class_4970.class_2251 properties) {
        super(properties);
        // New blocks start unflipped; only placement sets the flag to true.
        method_9590(field_10647.method_11664().method_11657(FLIPPED, false));
    }

    @Override
    protected @NotNull MapCodec<? extends class_2248> method_53969() { return CODEC; }

    @Override
    protected void method_9515(class_2689.class_2690<class_2248, class_2680> builder) {
        builder.method_11667(FLIPPED);
    }

    @Override
    public class_2680 method_9605(class_1750 context) {
        class_2350 face = context.method_8038();
        // Flipped when placed against the underside of a block or clicked in the upper half of a side
        boolean flipped = (face == class_2350.field_11033)
                || (face != class_2350.field_11036
                        && context.method_17698().field_1351 - context.method_8037().method_10264() > 0.5);
        return method_9564().method_11657(FLIPPED, flipped);
    }
}
