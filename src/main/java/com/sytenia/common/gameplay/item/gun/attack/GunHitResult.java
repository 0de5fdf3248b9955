package com.sytenia.common.gameplay.item.gun.attack;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.phys.Vec3;

/**
 * Where a hitscan shot ended or passed: a block face, or an entity.
 */
public sealed interface GunHitResult {

    Vec3 location();

    record Block(BlockPos blockPos, Direction direction, Vec3 location) implements GunHitResult {
    }

    record Entity(net.minecraft.world.entity.Entity entity, Vec3 location) implements GunHitResult {
    }
}
