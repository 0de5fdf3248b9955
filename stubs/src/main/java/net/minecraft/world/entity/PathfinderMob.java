// Stand-in for Minecraft 1.21.1's PathfinderMob: only what this project calls.
package net.minecraft.world.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelReader;

public abstract class PathfinderMob extends Mob {
    protected PathfinderMob(EntityType<? extends PathfinderMob> type, Level level) {
        super(type, level);
    }

    public float getWalkTargetValue(BlockPos pos, LevelReader level) { return 0.0F; }

    public boolean isPanicking() { return getLastHurtByMob() != null || isOnFire() || isFreezing(); }

    protected boolean isFreezing() { return getTicksFrozen() > 0; }
}
