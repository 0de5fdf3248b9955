/*
 * Lets a human in water climb onto a ledge beside it, and keeps per-human state in three weak
 * maps: the active climb, a stuck window and a rest-until time after a failed climb. Each call to
 * tick either advances the active climb or decides whether to start one. A climb starts when the
 * human bumps into a lip it is facing, or, after staying near one spot long enough, when any
 * horizontal side has a lip. continueScramble raises the human at a slow rate until it passes the
 * lip top, then pushes it over and ends the climb. If the climb runs past its deadline, new climbs
 * are blocked for a rest period.
 */
package com.sytenia.common.gameplay.entity.living.human;

import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

/**
 * Lets an {@link AbstractHuman} stuck in water scramble up onto a ledge.
 */
public final class HumanWallScramble {
  /**
   * Values are in blocks per tick: a slow rise, a slight push into the wall while rising, and a
   * stronger forward push once over the top.
   */
  private static final double CLIMB_SPEED = 0.04;
  private static final double HUG_SPEED = 0.03;
  private static final double OVER_SPEED = 0.25;
  /**
   * Lip heights count the solid blocks stacked in the adjacent column, starting at foot level; a
   * column taller than MAX_LIP_HEIGHT yields no lip.
   */
  private static final int MIN_LIP_HEIGHT = 2;
  private static final int MIN_STUCK_LIP_HEIGHT = 1;
  private static final int MAX_LIP_HEIGHT = 4;
  private static final int STANDING_HEADROOM = 2;
  private static final int STUCK_TICKS_BEFORE_SEARCH = 60;
  private static final int SEARCH_INTERVAL_TICKS = 20;
  private static final Map<AbstractHuman, Scramble> ACTIVE = new WeakHashMap<>();
  /**
   * Drift of more than two blocks horizontally from the anchor restarts the stuck window.
   */
  private static final double STUCK_DRIFT_SQUARED = 4.0;
  private static final Map<AbstractHuman, StuckWindow> STUCK = new WeakHashMap<>();
  private static final Map<AbstractHuman, Long> FAILED_UNTIL = new WeakHashMap<>();
  private static final long FAILED_SCRAMBLE_REST_TICKS = 200L;

  private HumanWallScramble() {
    throw new UnsupportedOperationException();
  }

  public static boolean isScrambling(AbstractHuman human) {
    return ACTIVE.containsKey(human);
  }

  public static void tick(AbstractHuman human) {
    Scramble scramble = ACTIVE.get(human);
    if (scramble != null) {
      continueScramble(human, scramble);
      return;
    }

    // Clears a synced direction left over from a climb that has already ended.
    if (human.scrambleDirection.get() >= 0) {
      human.scrambleDirection.set(-1);
    }

    if (!human.isInWater() || human.isPassenger() || isMeantToBeInWater(human)) {
      // Not in a situation to scramble (on land, riding, or following someone who is
      // in the water anyway) — drop the stuck window.
      STUCK.remove(human);
      return;
    }

    // While the rest after a failed scramble is still running, stay out of the way.
    Long restUntil = FAILED_UNTIL.get(human);
    if (restUntil != null) {
      if (human.level().getGameTime() < restUntil) {
        return;
      }

      FAILED_UNTIL.remove(human);
    }
    int stuckTicks = trackStuckWindow(human);

    Direction direction = null;
    Integer lipTop = null;

    if (human.horizontalCollision) {
      direction = Direction.fromYRot(human.getYRot());
      lipTop = findLipTop(human, direction, MIN_LIP_HEIGHT);
    }

    // The first search runs at tick 60 of the window and repeats at 80, 100 and so on, not every
    // tick.
    if (lipTop == null && stuckTicks >= STUCK_TICKS_BEFORE_SEARCH && stuckTicks % SEARCH_INTERVAL_TICKS == 0) {
      // Stuck but not facing a lip — look for any surface to step onto.
      for (Direction candidate : Direction.Plane.HORIZONTAL) {
        Integer top = findLipTop(human, candidate, MIN_STUCK_LIP_HEIGHT);
        if (top != null) {
          direction = candidate;
          lipTop = top;
          break;
        }
      }
    }

    if (lipTop == null) {
      return;
    }

    // lipTop is the Y of the first open block, so it is the height to stand on. With a height of
    // 1.5 the deadline is ceil(1.5 / 0.04) + 40 = 38 + 40 = 78 ticks away.
    double height = lipTop - human.getY();
    int maxTicks = (int) Math.ceil(height / CLIMB_SPEED) + 40;
    ACTIVE.put(human, new Scramble(direction, lipTop, human.tickCount + maxTicks));
    human.scrambleDirection.set(direction.get2DDataValue());
    continueScramble(human, ACTIVE.get(human));
  }

  private static void continueScramble(AbstractHuman human, Scramble scramble) {
    // A timed-out climb counts as a failure and starts the rest period; the other exits below do
    // not.
    if (human.tickCount > scramble.endTick) {
      FAILED_UNTIL.put(human, human.level().getGameTime() + FAILED_SCRAMBLE_REST_TICKS);
      end(human);
      return;
    }

    if (human.isPassenger() || (!human.isInWater() && human.onGround())) {
      end(human);
      return;
    }
    float yaw = scramble.direction.toYRot();
    human.setYRot(yaw);
    human.yBodyRot = yaw;
    human.setYHeadRot(yaw);
    human.getLookControl().setLookAt(human.getX() + scramble.direction.getStepX(),
                                     human.getEyeY() + 0.5,
                                     human.getZ() + scramble.direction.getStepZ());

    int dx = scramble.direction.getStepX();
    int dz = scramble.direction.getStepZ();

    // While the human is still below the lip top plus a small margin it rises while pressed
    // against the wall; after that it gets a single push forward and slightly upward, and the
    // climb ends.
    if (human.getY() < scramble.lipTop + 0.05) {
      human.setDeltaMovement(dx * HUG_SPEED, CLIMB_SPEED, dz * HUG_SPEED);
    } else {
      human.setDeltaMovement(dx * OVER_SPEED, 0.05, dz * OVER_SPEED);
      end(human);
      STUCK.remove(human);
    }

    human.hasImpulse = true;
    human.fallDistance = 0.0F;
  }

  private static boolean isMeantToBeInWater(AbstractHuman human) {
    LivingEntity leader = human.getWaterMovementLeaderOrNull();
    if (leader != null && leader.isInWater()) {
      return true;
    }
    LivingEntity target = human.getTarget();
    return target != null && target.isAlive() && target.isInWater();
  }

  private static int trackStuckWindow(AbstractHuman human) {
    StuckWindow window = STUCK.get(human);
    // The human's own Y is passed in, so only horizontal movement counts toward drift.
    if (window == null || human.distanceToSqr(window.anchorX, human.getY(), window.anchorZ) > STUCK_DRIFT_SQUARED) {
      window = new StuckWindow(human.getX(), human.getZ());
      STUCK.put(human, window);
    }

    // Pre-increment means the first tick of a new window returns 1.
    return ++window.ticks;
  }

  private static final class StuckWindow {
    private final double anchorX;
    private final double anchorZ;
    private int ticks;

    private StuckWindow(double anchorX, double anchorZ) {
      this.anchorX = anchorX;
      this.anchorZ = anchorZ;
    }
  }

  private static void end(AbstractHuman human) {
    ACTIVE.remove(human);
    human.scrambleDirection.set(-1);
  }

  private record Scramble(Direction direction, int lipTop, int endTick) {}

  @Nullable
  private static Integer findLipTop(AbstractHuman human, Direction direction, int minimumLipHeight) {
    Level level = human.level();
    BlockPos feet = human.blockPosition();
    BlockPos column = feet.relative(direction);
    // A lip needs a block with collision right beside the feet in the given direction.
    if (level.getBlockState(column).getCollisionShape(level, column).isEmpty()) {
      return null;
    }

    for (int height = 1; height <= MAX_LIP_HEIGHT; height++) {
      BlockPos pos = column.above(height);
      if (!level.getBlockState(pos).getCollisionShape(level, pos).isEmpty()) {
        continue;
      }

      // Only the first gap is checked, so a gap lower than the minimum yields null even if a
      // higher gap would have fit.
      return height >= minimumLipHeight && isOpenAndDry(human, pos, STANDING_HEADROOM) ? pos.getY() : null;
    }

    return null;
  }

  private static boolean isOpenAndDry(AbstractHuman human, BlockPos base, int headroom) {
    Level level = human.level();
    // Every block from base up through headroom minus one must have no collision and no fluid.
    for (int i = 0; i < headroom; i++) {
      BlockPos pos = base.above(i);
      if (!level.getBlockState(pos).getCollisionShape(level, pos).isEmpty()
          || !level.getFluidState(pos).isEmpty()) {
        return false;
      }
    }

    return true;
  }
}
