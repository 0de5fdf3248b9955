package com.sytenia.common.gameplay.entity.living.human.marine.ai;

import com.sytenia.common.gameplay.entity.living.human.marine.Marine;
import com.sytenia.common.gameplay.entity.living.human.marine.squad.MarineSquads;
import com.sytenia.common.registry.init.HumanGameRules;

import net.minecraft.world.entity.player.Player;

/**
 * LOD budget for Marine AI: marines far from players that are not urgent only run their AI every few
 * ticks instead of every tick.
 *
 * <p>Scheduling is phase-staggered per entity id so marines spread their AI runs and interval
 * re-measurements across different ticks instead of all running on the same tick.
 */
public final class MarineAiLod {

  /** Beyond this distance (blocks) to the nearest player the stride grows from 1 to {@link #MID_INTERVAL}. */
  private static final double NEAR_BLOCKS = 32.0D;
  /** With no player within this distance (blocks) the stride grows to {@link #FAR_INTERVAL}. */
  private static final double FAR_BLOCKS = 64.0D;
  private static final int MID_INTERVAL = 4;
  private static final int FAR_INTERVAL = 8;
  /** How often (ticks) a marine re-measures its interval instead of using the cached one. */
  private static final int RECHECK_TICKS = 20;
  /** Hurt by a mob within this many ticks → keep full fidelity so combat stays immediate. */
  private static final int HURT_GRACE_TICKS = 100;

  private MarineAiLod() {
    throw new UnsupportedOperationException();
  }

  /**
   * Whether {@code marine} should run its AI this tick. Full fidelity whenever the game rule disables the
   * budget, the marine is urgent (target present / burning / in water / recently hurt / player leader /
   * retreating), or its cached stride is 1; otherwise it runs every {@code interval} ticks on its stagger
   * phase, with the interval re-measured every {@link #RECHECK_TICKS} ticks.
   */
  public static boolean shouldRunAi(final Marine marine) {
    if (!marine.level().getGameRules().getBoolean(HumanGameRules.MARINE_AI_LOD)) {
      return true;
    }
    // Phase is the tick count offset by entity id, so marines with different ids recheck and run
    // on different ticks. For example, id 7 at tick 13 gives phase 20, which triggers a recheck.
    final int phase = marine.tickCount + marine.getId();
    // An interval of 0 or less means it was never measured, so the first call always measures
    // before reading it.
    if (marine.aiLodInterval() <= 0 || phase % RECHECK_TICKS == 0) {
      marine.setAiLodInterval(measureInterval(marine));
    }
    final int interval = marine.aiLodInterval();
    // Urgency is tested after the recheck, so the cached interval stays current even while the
    // marine runs every tick.
    if (interval <= 1 || isUrgent(marine)) {
      return true;
    }
    // With interval 8, the AI runs only on phases 0, 8, 16, and so on.
    return phase % interval == 0;
  }

  private static int measureInterval(final Marine marine) {
    // The search radius is FAR_BLOCKS, so null means no player within 64 blocks.
    final Player nearest = marine.level().getNearestPlayer(marine.getX(), marine.getY(), marine.getZ(), FAR_BLOCKS, null);
    if (nearest == null) {
      return FAR_INTERVAL;
    }
    final double distanceSquared = marine.distanceToSqr(nearest);
    // Comparing squared distances avoids a square root; the near limit is 32 * 32 = 1024.
    if (distanceSquared > NEAR_BLOCKS * NEAR_BLOCKS) {
      return MID_INTERVAL;
    }
    return 1;
  }

  private static boolean isUrgent(final Marine marine) {
    return marine.getTarget() != null
        || marine.isOnFire()
        || marine.isInWater()
        || marine.hurtTime > 0
        || marine.tickCount - marine.getLastHurtByMobTimestamp() < HURT_GRACE_TICKS
        || marine.getLeader().isSomeAnd(leader -> leader instanceof Player)
        || MarineSquads.retreatPoint(marine) != null;
  }
}
