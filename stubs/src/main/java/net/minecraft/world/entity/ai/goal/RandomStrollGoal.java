// Stand-in for Minecraft 1.21.1's RandomStrollGoal: only what this project calls.
package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

/** Every so often walks to a random spot up to ten blocks away (in a straight line). */
public class RandomStrollGoal extends Goal {
    public static final int DEFAULT_INTERVAL = 120;
    protected final PathfinderMob mob;
    protected double wantedX, wantedY, wantedZ;
    protected final double speedModifier;
    protected int interval;
    protected boolean forceTrigger;

    public RandomStrollGoal(PathfinderMob mob, double speedModifier) {
        this(mob, speedModifier, DEFAULT_INTERVAL);
    }

    public RandomStrollGoal(PathfinderMob mob, double speedModifier, int interval) {
        this.mob = mob;
        this.speedModifier = speedModifier;
        this.interval = interval;
        setFlags(EnumSet.of(Flag.MOVE));
    }

    @Override
    public boolean canUse() {
        if (mob.isVehicle()) return false;
        if (!forceTrigger && mob.getRandom().nextInt(reducedTickDelay(interval)) != 0) return false;
        Vec3 pos = getPosition();
        if (pos == null) return false;
        wantedX = pos.x;
        wantedY = pos.y;
        wantedZ = pos.z;
        forceTrigger = false;
        return true;
    }

    /** A random point on the ground up to ten blocks away horizontally and seven vertically, or null if none is free. */
    @Nullable
    protected Vec3 getPosition() {
        for (int attempt = 0; attempt < 10; attempt++) {
            double x = mob.getX() + mob.getRandom().nextInt(21) - 10;
            double y = mob.getY() + mob.getRandom().nextInt(15) - 7;
            double z = mob.getZ() + mob.getRandom().nextInt(21) - 10;
            BlockPos pos = BlockPos.containing(x, y, z);
            if (mob.level().isEmptyBlock(pos) && !mob.level().isEmptyBlock(pos.below())) {
                return Vec3.atBottomCenterOf(pos);
            }
        }
        return null;
    }

    @Override
    public boolean canContinueToUse() { return !mob.getNavigation().isDone() && !mob.isVehicle(); }

    @Override
    public void start() { mob.getNavigation().moveTo(wantedX, wantedY, wantedZ, speedModifier); }

    @Override
    public void stop() {
        mob.getNavigation().stop();
        super.stop();
    }

    public void trigger() { forceTrigger = true; }

}
