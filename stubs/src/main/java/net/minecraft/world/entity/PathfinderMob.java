// Stand-in for Minecraft 1.21.1's PathfinderMob: only what this project calls.
package net.minecraft.world.entity;

import net.minecraft.world.level.Level;

public abstract class PathfinderMob extends Mob {
    protected PathfinderMob(EntityType<? extends PathfinderMob> type, Level level) {
        super(type, level);
    }

    public boolean isPanicking() { return getLastHurtByMob() != null || isOnFire() || isFreezing(); }

    protected boolean isFreezing() { return getTicksFrozen() > 0; }
}
