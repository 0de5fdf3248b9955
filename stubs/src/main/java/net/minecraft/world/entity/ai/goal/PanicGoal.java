// Stand-in for Minecraft 1.21.1's PanicGoal: only what this project calls.
package net.minecraft.world.entity.ai.goal;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.phys.Vec3;

import java.util.EnumSet;

/** While hurt recently, burning or freezing, runs to a random spot up to five blocks away. */
public class PanicGoal extends Goal {
    protected final PathfinderMob mob;
    protected final double speedModifier;
    protected double posX, posY, posZ;
    protected boolean isRunning;

    public PanicGoal(PathfinderMob mob, double speedModifier) {
        this.mob = mob;
        this.speedModifier = speedModifier;
        setFlags(EnumSet.of(Flag.MOVE));
    }

    @Override
    public boolean canUse() {
        if (!mob.isPanicking()) return false;
        // A burning mob goes straight to a random spot here, unlike Minecraft, which first looks
        // for water within five blocks and runs there if it finds any.
        return findRandomPosition();
    }

    protected boolean findRandomPosition() {
        for (int attempt = 0; attempt < 10; attempt++) {
            int dx = mob.getRandom().nextInt(11) - 5;
            int dy = mob.getRandom().nextInt(9) - 4;
            int dz = mob.getRandom().nextInt(11) - 5;
            BlockPos pos = mob.blockPosition().offset(dx, dy, dz);
            if (mob.level().isEmptyBlock(pos) && !mob.level().isEmptyBlock(pos.below())) {
                Vec3 target = Vec3.atBottomCenterOf(pos);
                posX = target.x;
                posY = target.y;
                posZ = target.z;
                return true;
            }
        }
        return false;
    }

    @Override
    public void start() {
        mob.getNavigation().moveTo(posX, posY, posZ, speedModifier);
        isRunning = true;
    }

    @Override
    public void stop() { isRunning = false; }

    @Override
    public boolean canContinueToUse() { return !mob.getNavigation().isDone(); }
}
