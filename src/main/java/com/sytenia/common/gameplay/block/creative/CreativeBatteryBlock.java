package com.sytenia.common.gameplay.block.creative;

import com.sytenia.common.gameplay.block.power.PowerNodeEntityBlock;
import com.mojang.serialization.MapCodec;

import net.minecraft.class_1750;
import net.minecraft.class_2237;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2383;
import net.minecraft.class_2415;
import net.minecraft.class_2464;
import net.minecraft.class_2470;
import net.minecraft.class_2586;
import net.minecraft.class_2680;
import net.minecraft.class_2689;
import net.minecraft.class_2753;
import net.minecraft.class_4970;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The Creative Battery block: its entity is an effectively unlimited store
 * ({@link CreativeBatteryBlockEntity}). A directional block that faces back towards the player who
 * places it.
 */
public class CreativeBatteryBlock extends PowerNodeEntityBlock<CreativeBatteryBlockEntity> {

    /**
     * Built from the properties-only constructor, so that constructor's signature has to stay as
     * it is.
     */
    public static final MapCodec<CreativeBatteryBlock> CODEC = method_54094(CreativeBatteryBlock::new);

    public static final class_2753 FACING = class_2383.field_11177;

    public CreativeBatteryBlock(class_4970.class_2251 properties) {
        super(properties);
        // North is only the default state; placement always sets the facing from the player.
        method_9590(field_10647.method_11664().method_11657(FACING, class_2350.field_11043));
    }

    @Override
    protected void method_9515(class_2689.@NotNull class_2690<class_2248, class_2680> builder) {
        // The parent's properties are kept and FACING is added on top, so every state of this
        // block carries it.
        super.method_9515(builder);
        builder.method_11667(FACING);
    }

    @Override
    @Nullable
    public class_2680 method_9605(@NotNull class_1750 context) {
        // Opposite of the placer's horizontal facing, so the front looks back at them.
        return method_9564().method_11657(FACING, context.method_8042().method_10153());
    }

    @Override
    @NotNull
    protected class_2680 method_9598(@NotNull class_2680 state, @NotNull class_2470 rotation) {
        // Rotating and mirroring a structure that holds this block turn FACING with it.
        return state.method_11657(FACING, rotation.method_10503(state.method_11654(FACING)));
    }

    @Override
    @NotNull
    protected class_2680 method_9569(@NotNull class_2680 state, @NotNull class_2415 mirror) {
        return state.method_26186(mirror.method_10345(state.method_11654(FACING)));
    }

    @Override
    @NotNull
    protected class_2464 method_9604(@NotNull class_2680 state) {
        // The base entity-block class draws nothing by default; this makes the block model show.
        return class_2464.field_11458;
    }

    @Override
    @NotNull
    protected MapCodec<? extends class_2237> method_53969() {
        return CODEC;
    }

    @Nullable
    @Override
    public class_2586 method_10123(@NotNull class_2338 pos, @NotNull class_2680 state) {
        return new CreativeBatteryBlockEntity(pos, state);
    }
}
