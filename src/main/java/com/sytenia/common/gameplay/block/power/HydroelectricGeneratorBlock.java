package com.sytenia.common.gameplay.block.power;

import com.sytenia.common.gameplay.block.entity.power.impl.HydroelectricGeneratorBlockEntity;
import com.mojang.serialization.MapCodec;

import net.minecraft.class_1750;
import net.minecraft.class_1922;
import net.minecraft.class_2237;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2383;
import net.minecraft.class_2415;
import net.minecraft.class_2470;
import net.minecraft.class_2586;
import net.minecraft.class_265;
import net.minecraft.class_2680;
import net.minecraft.class_2689;
import net.minecraft.class_2753;
import net.minecraft.class_3726;
import net.minecraft.class_4970;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class HydroelectricGeneratorBlock extends PowerNodeEntityBlock<HydroelectricGeneratorBlockEntity> {

    public static final MapCodec<HydroelectricGeneratorBlock> CODEC = method_54094(HydroelectricGeneratorBlock::new);

    public static final class_2753 FACING = class_2383.field_11177;

    /**
     * A full cube, built once and shared by every state, whatever the facing or power mode.
     */
    private static final class_265 SHAPE = class_2248.method_9541(0, 0, 0, 16, 16, 16);

    public HydroelectricGeneratorBlock(class_4970.class_2251 properties) {
        super(properties);
        // A newly placed generator always starts with PowerMode OFF, because placement builds on
        // this default state.
        this.method_9590(this.field_10647.method_11664().method_11657(FACING, class_2350.field_11043).method_11657(PowerMode.PROPERTY, PowerMode.OFF));
    }

    @Override
    protected void method_9515(class_2689.class_2690<class_2248, class_2680> builder) {
        // PowerMode is a block state property here, so changing it replaces the state. The parent
        // only queues a split when the block itself changes, not the state.
        builder.method_11667(FACING, PowerMode.PROPERTY);
    }

    @Override
    public @Nullable class_2680 method_9605(class_1750 context) {
        // Only FACING is set on placement; PowerMode keeps its default.
        return this.method_9564().method_11657(FACING, context.method_8042().method_10153());
    }

    @Override
    @NotNull
    protected class_2680 method_9598(class_2680 state, class_2470 rotation) {
        return state.method_11657(FACING, rotation.method_10503(state.method_11654(FACING)));
    }

    @Override
    @NotNull
    protected class_2680 method_9569(class_2680 state, class_2415 mirror) {
        return state.method_26186(mirror.method_10345(state.method_11654(FACING)));
    }

    @Override
    @NotNull
    protected class_265 method_9530(@NotNull class_2680 state, @NotNull class_1922 level, @NotNull class_2338 pos, @NotNull class_3726 context) {
        return SHAPE;
    }

    @Override
    @NotNull
    protected MapCodec<? extends class_2237> method_53969() {
        return CODEC;
    }

    @Override
    public @Nullable class_2586 method_10123(@NotNull class_2338 blockPos, @NotNull class_2680 blockState) {
        return new HydroelectricGeneratorBlockEntity(blockPos, blockState);
    }
}
