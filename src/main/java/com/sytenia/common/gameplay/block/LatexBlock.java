/*
 * A bouncy block: unless an entity suppresses bouncing, landing on it deals no fall damage and
 * sends the entity back up at a fraction of its downward speed. Entities that suppress bouncing
 * get the inherited behaviour in both callbacks.
 */
package com.sytenia.common.gameplay.block;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.NotNull;

public class LatexBlock extends Block {
    public static final MapCodec<LatexBlock> CODEC = simpleCodec(LatexBlock::new);

    public static final double BOUNCE_FACTOR = 0.15;
    public LatexBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    public @NotNull MapCodec<LatexBlock> codec() {
        return CODEC;
    }

    @Override
    public void fallOn(@NotNull Level level, @NotNull BlockState state, @NotNull BlockPos pos, @NotNull Entity entity, float fallDistance) {
        // Entities with isSuppressingBounce set take the normal fall handling.
        if (entity.isSuppressingBounce()) {
            super.fallOn(level, state, pos, entity, fallDistance);
            return;
        }

        // A damage multiplier of zero scales the fall to no damage, whatever the distance.
        entity.causeFallDamage(fallDistance, 0.0f, level.damageSources().fall());
    }

    @Override
    public void updateEntityAfterFallOn(@NotNull BlockGetter level, @NotNull Entity entity) {
        if (entity.isSuppressingBounce()) {
            super.updateEntityAfterFallOn(level, entity);
            return;
        }

        Vec3 movement = entity.getDeltaMovement();
        if (movement.y >= 0.0) {
            // Upward or zero vertical motion is left as it is, without the inherited handling.
            return;
        }
        // Example: a LivingEntity landing at y = -1.0 leaves at 0.15, while an item at the same
        // speed leaves at 0.12.
        double damping = entity instanceof LivingEntity ? BOUNCE_FACTOR : 0.12;
        entity.setDeltaMovement(movement.x, -movement.y * damping, movement.z);
    }
}
