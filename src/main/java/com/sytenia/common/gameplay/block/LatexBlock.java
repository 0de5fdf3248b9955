package com.sytenia.common.gameplay.block;

import com.mojang.serialization.MapCodec;

import net.minecraft.class_1297;
import net.minecraft.class_1309;
import net.minecraft.class_1922;
import net.minecraft.class_1937;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_243;
import net.minecraft.class_2680;
import net.minecraft.class_4970;

import org.jetbrains.annotations.NotNull;

public class LatexBlock extends class_2248 {
    public static final MapCodec<LatexBlock> CODEC = method_54094(LatexBlock::new);

    public static final double BOUNCE_FACTOR = 0.15;
    public LatexBlock(class_4970.class_2251 properties) {
        super(properties);
    }

    public @NotNull MapCodec<LatexBlock> method_53969() {
        return CODEC;
    }

    @Override
    public void method_9554(@NotNull class_1937 level, @NotNull class_2680 state, @NotNull class_2338 pos, @NotNull class_1297 entity, float fallDistance) {
        // Entities with method_21750 set take the normal fall handling.
        if (entity.method_21750()) {
            super.method_9554(level, state, pos, entity, fallDistance);
            return;
        }

        // The 0.0f multiplier lets the fall be handled without damage.
        entity.method_5747(fallDistance, 0.0f, level.method_48963().method_48827());
    }

    @Override
    public void method_9502(@NotNull class_1922 level, @NotNull class_1297 entity) {
        if (entity.method_21750()) {
            super.method_9502(level, entity);
            return;
        }

        class_243 movement = entity.method_18798();
        // Only downward motion is reversed; upward or zero vertical speed is left as is.
        if (movement.field_1351 >= 0.0) {
            return;
        }
        // Living entities keep 0.15 of their speed, others 0.12. A fall at -1.0 bounces up at
        // 0.15.
        double damping = entity instanceof class_1309 ? BOUNCE_FACTOR : 0.12;
        entity.method_18800(movement.field_1352, -movement.field_1351 * damping, movement.field_1350);
    }
}
