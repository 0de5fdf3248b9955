package com.sytenia.common.gameplay.block.power;

import com.sytenia.common.gameplay.block.entity.power.impl.AerokineticGeneratorBlockEntity;
import com.mojang.serialization.MapCodec;

import net.minecraft.class_1750;
import net.minecraft.class_2237;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2383;
import net.minecraft.class_2415;
import net.minecraft.class_2470;
import net.minecraft.class_2586;
import net.minecraft.class_2680;
import net.minecraft.class_2689;
import net.minecraft.class_2753;
import net.minecraft.class_4970;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A generator whose horizontal facing and power mode are both stored in its block state.
 */
public class AerokineticGeneratorBlock extends PowerNodeEntityBlock<AerokineticGeneratorBlockEntity> {
    public static final MapCodec<AerokineticGeneratorBlock> CODEC = method_54094(AerokineticGeneratorBlock::new);
    public static final class_2753 FACING = class_2383.field_11177;

    public AerokineticGeneratorBlock(class_4970.class_2251 properties) {
        super(properties);
        // The default state must set only properties registered in method_9515; it starts with
        // power mode OFF.
        this.method_9590(this.field_10647.method_11664()
                .method_11657(FACING, class_2350.field_11043)
                .method_11657(PowerMode.PROPERTY, PowerMode.OFF));
    }

    @Override
    protected void method_9515(class_2689.class_2690<class_2248, class_2680> builder) {
        // No super call, so FACING and the power mode are the only properties this block
        // registers.
        builder.method_11667(FACING, PowerMode.PROPERTY);
    }

    @Override
    public class_2680 method_9605(class_1750 context) {
        // The opposite of the context's direction, as in the thermoelectric generator, which faces
        // away from the placer.
        return this.method_9564().method_11657(FACING, context.method_8042().method_10153());
    }

    @Override
    protected @NotNull class_2680 method_9598(class_2680 state, class_2470 rotation) {
        // Rotating and mirroring move only FACING; the power mode is kept.
        return state.method_11657(FACING, rotation.method_10503(state.method_11654(FACING)));
    }

    @Override
    protected @NotNull class_2680 method_9569(class_2680 state, class_2415 mirror) {
        return state.method_26186(mirror.method_10345(state.method_11654(FACING)));
    }

    @Override
    protected @NotNull MapCodec<? extends class_2237> method_53969() {
        return CODEC;
    }

    @Override
    public @Nullable class_2586 method_10123(@NotNull class_2338 blockPos, @NotNull class_2680 blockState) {
        return new AerokineticGeneratorBlockEntity(blockPos, blockState);
    }
}
