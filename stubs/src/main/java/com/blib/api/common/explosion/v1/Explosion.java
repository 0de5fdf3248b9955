// Stand-in for BLib's Explosion: only what this project calls.
package com.blib.api.common.explosion.v1;

import com.blib.api.common.tag.v1.BLibBlockTags;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * A spherical blast: every breakable block within the radius is removed (blocks tagged
 * blib:should_not_be_destroyed and unbreakable blocks stay) and living entities within twice the
 * radius take damage falling off linearly with distance.
 */
public class Explosion {
    protected final ServerLevel level;
    protected final Vec3 center;
    protected final int radius;
    protected final float damage;
    private int blocksDestroyed;

    public Explosion(ServerLevel level, Vec3 center, int radius, float damage) {
        this.level = level;
        this.center = center;
        this.radius = radius;
        this.damage = damage;
    }

    public void explode() {
        destroyBlocks();
        damageEntities();
    }

    protected boolean canDestroy(BlockPos pos, BlockState state) {
        return !state.isAir() && state.getDestroySpeed(level, pos) >= 0 && !state.is(BLibBlockTags.SHOULD_NOT_BE_DESTROYED);
    }

    protected void destroyBlocks() {
        BlockPos origin = BlockPos.containing(center);
        int r2 = radius * radius;
        for (int dx = -radius; dx <= radius; dx++) {
            for (int dy = -radius; dy <= radius; dy++) {
                for (int dz = -radius; dz <= radius; dz++) {
                    if (dx * dx + dy * dy + dz * dz > r2) continue;
                    BlockPos pos = origin.offset(dx, dy, dz);
                    if (!level.isLoaded(pos)) continue;
                    BlockState state = level.getBlockState(pos);
                    if (canDestroy(pos, state)) {
                        level.removeBlock(pos, false);
                        blocksDestroyed++;
                    }
                }
            }
        }
    }

    protected void damageEntities() {
        double reach = radius * 2.0;
        AABB box = new AABB(center.x - reach, center.y - reach, center.z - reach, center.x + reach, center.y + reach, center.z + reach);
        for (Entity entity : level.getEntities((Entity) null, box, e -> e instanceof LivingEntity)) {
            double distance = entity.position().distanceTo(center);
            if (distance > reach) continue;
            float amount = (float) (damage * (1.0 - distance / reach));
            if (amount > 0) entity.hurt(level.damageSources().explosion(null, null), amount);
        }
    }

}
