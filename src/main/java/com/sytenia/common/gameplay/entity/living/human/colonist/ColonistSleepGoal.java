package com.sytenia.common.gameplay.entity.living.human.colonist;

import java.util.EnumSet;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.level.block.BedBlock;

/**
 * Sends a colonist to bed at sleep time and keeps him there.
 *
 * <p>Walks to the bed, then stops and sleeps if the bed is free. Acts only
 * while the colonist has a bound bed ({@link ColonistEntity#getBedPos()}) that
 * is still there.
 */
public class ColonistSleepGoal extends Goal {

    /**
     * This is 1.5 blocks, squared and measured to the bed block's centre.
     */
    private static final double LIE_DOWN_DISTANCE_SQR = 2.25D;
    private static final int REPATH_INTERVAL_TICKS = 40;
    private static final double WALK_SPEED = 0.7D;

    private final ColonistEntity colonist;
    private int repathCooldown;

    public ColonistSleepGoal(ColonistEntity colonist) {
        this.colonist = colonist;
        // Holding MOVE, LOOK and JUMP keeps other goals from steering the colonist while this goal
        // runs.
        this.setFlags(EnumSet.of(Flag.MOVE, Flag.LOOK, Flag.JUMP));
    }

    @Override
    public boolean canUse() {
        return this.colonist.isSleepTime() && this.colonist.getBedPos() != null && this.colonist.isBedStillThere();
    }

    @Override
    public boolean canContinueToUse() {
        // The goal runs only while the start conditions hold. Once sleep time ends or the bed is
        // gone, stop() wakes him.
        return this.canUse();
    }

    @Override
    public void start() {
        // A zero cooldown makes the first tick path to the bed at once.
        this.repathCooldown = 0;
    }

    @Override
    public void stop() {
        // Wake the colonist up if the goal ends while he is asleep.
        if (this.colonist.isSleeping()) {
            this.colonist.stopSleeping();
        }

        this.colonist.getNavigation().stop();
    }

    @Override
    public boolean requiresUpdateEveryTick() {
        // Ticking every tick keeps the 40-tick repath cooldown in real ticks.
        return true;
    }

    @Override
    public void tick() {
        BlockPos bedPos = this.colonist.getBedPos();
        if (bedPos == null) {
            return;
        }

        if (this.colonist.isSleeping()) {
            this.colonist.getNavigation().stop();
            return;
        }

        double distanceSqr = this.colonist.distanceToSqr(bedPos.getX() + 0.5D, bedPos.getY() + 0.5D, bedPos.getZ() + 0.5D);
        if (distanceSqr <= LIE_DOWN_DISTANCE_SQR) {
            this.colonist.getNavigation().stop();
            // If the bed is taken, he waits beside it and retries each tick.
            if (!this.isOccupied(bedPos)) {
                this.colonist.startSleeping(bedPos);
            }
            return;
        }

        // A path is requested every 40 ticks, or sooner once the last path has finished or failed.
        if (--this.repathCooldown <= 0 || this.colonist.getNavigation().isDone()) {
            this.repathCooldown = REPATH_INTERVAL_TICKS;
            this.colonist.getNavigation().moveTo(bedPos.getX() + 0.5D, bedPos.getY(), bedPos.getZ() + 0.5D, WALK_SPEED);
        }
    }

    private boolean isOccupied(BlockPos bedPos) {
        var state = this.colonist.level().getBlockState(bedPos);

        // A block that is no longer a bed counts as free.
        return state.getBlock() instanceof BedBlock && state.getValue(BedBlock.OCCUPIED);
    }
}
