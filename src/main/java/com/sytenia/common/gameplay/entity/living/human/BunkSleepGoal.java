/*
 * Drives a human to its assigned bunk bed during bunk time, walks it to a standing spot beside the
 * bed and puts it to sleep there. canUse and canContinueToUse share the same checks, so the goal
 * ends, and stop wakes the human, as soon as any condition fails. While active, tick checks for
 * nearby monsters once a second and wakes the human if any are found.
 */
package com.sytenia.common.gameplay.entity.living.human;

import com.sytenia.common.gameplay.cosmetic.CosmeticBunks;

import java.util.EnumSet;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.monster.Monster;

public class BunkSleepGoal extends Goal {
  /**
   * 2.25 is 1.5 squared, so the human must be within 1.5 blocks horizontally of the standing spot.
   */
  private static final double LIE_DOWN_DISTANCE_SQR = 2.25D;
  private static final int REPATH_INTERVAL_TICKS = 40;
  private static final double WALK_SPEED = 0.7D;
  public static final int DANGER_RADIUS = 8;
  /**
   * 200 ticks, ten seconds at 20 ticks per second.
   */
  public static final int WAKE_COOLDOWN_TICKS = 20 * 10;

  private final AbstractHuman human;
  private int repathCooldown;
  private int dangerCheckCooldown;

  public BunkSleepGoal(AbstractHuman human) {
    this.human = human;
    // These flags keep other goals that need movement, looking or jumping from running at the same
    // time.
    this.setFlags(EnumSet.of(Goal.Flag.MOVE, Goal.Flag.LOOK, Goal.Flag.JUMP));
  }

  @Override
  public boolean canUse() {
    BlockPos bunk = this.human.getBunkPos();
    // A wake time in the future blocks the goal, so a woken human stays up until that game time.
    return bunk != null
        && this.human.isBunkTime()
        && this.human.mayUseBunkNow()
        && this.human.level().getGameTime() >= this.human.bunkWakeUntil()
        && CosmeticBunks.isBunkBed(this.human.level(), bunk);
  }

  @Override
  public boolean canContinueToUse() {
    return this.canUse();
  }

  @Override
  public void start() {
    // Zero cooldowns make the first tick check for danger and compute a path immediately.
    this.repathCooldown = 0;
    this.dangerCheckCooldown = 0;
    this.human.setBunking(true);
  }

  @Override
  public void stop() {
    if (this.human.isSleeping()) {
      this.human.stopSleeping();
    }
    this.human.getNavigation().stop();
    this.human.setBunking(false);
  }

  @Override
  public boolean requiresUpdateEveryTick() {
    return true;
  }

  @Override
  public void tick() {
    BlockPos bunk = this.human.getBunkPos();
    if (bunk == null) {
      return;
    }

    // Runs once every 20 ticks; a monster within 8 blocks of the bounding box wakes the human and
    // skips the rest of this tick.
    if (--this.dangerCheckCooldown <= 0) {
      this.dangerCheckCooldown = 20;
      if (!this.human.level()
          .getEntitiesOfClass(Monster.class, this.human.getBoundingBox().inflate(DANGER_RADIUS))
          .isEmpty()) {
        this.human.wakeFromBunk();
        return;
      }
    }

    if (this.human.isSleeping()) {
      this.human.getNavigation().stop();
      return;
    }

    // No standing spot means nothing to do this tick; the goal stays active and tries again next
    // tick.
    BlockPos stand = CosmeticBunks.approach(this.human.level(), bunk);
    if (stand == null) {
      return;
    }

    double dx = this.human.getX() - (stand.getX() + 0.5D);
    double dz = this.human.getZ() - (stand.getZ() + 0.5D);
    // Also requires being within 1.5 blocks vertically, so a spot on another floor directly above
    // or below does not count.
    if (dx * dx + dz * dz <= LIE_DOWN_DISTANCE_SQR && Math.abs(this.human.getY() - stand.getY()) < 1.5D) {
      this.human.getNavigation().stop();
      // If the bunk is occupied the human stops and waits beside it instead of sleeping.
      if (!CosmeticBunks.occupied(this.human.level(), bunk)) {
        this.human.startSleeping(bunk);
      }
      return;
    }

    // Paths again every 40 ticks, or sooner when the previous path has finished.
    if (--this.repathCooldown <= 0 || this.human.getNavigation().isDone()) {
      this.repathCooldown = REPATH_INTERVAL_TICKS;
      this.human.getNavigation().moveTo(stand.getX() + 0.5D, stand.getY(), stand.getZ() + 0.5D, WALK_SPEED);
    }
  }
}
