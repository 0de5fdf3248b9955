package com.sytenia.common.gameplay.entity.living.human.marine.ai;

import com.blib.api.common.entity.v1.BLibEntityPredicates;
import com.sytenia.common.gameplay.entity.living.human.AbstractHuman;
import com.sytenia.common.gameplay.entity.living.human.marine.Marine;
import com.sytenia.common.registry.init.HumanGameRules;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.BiPredicate;

import net.minecraft.world.entity.LivingEntity;

/**
 * Throttled target collection for a marine.
 *
 * <p>{@link #sense} re-scans the marine's entity sense cache when a scan is due: on the marine's staggered
 * heartbeat tick, after {@link #SCAN_INTERVAL_TICKS} ticks since the last scan, after being hurt by a mob,
 * or when every held target has died. In between, the held list is reused with dead or removed targets
 * pruned. The scan is bounded: at most {@link #MAX_VISIBLE_TARGETS} visible results and
 * {@link #MAX_SIGHT_CHECKS} line-of-sight checks, nearest first.
 *
 * <p>Eligibility (who counts as a target) is decided by the caller; line of sight is checked here.
 */
public final class MarineTargetScan {

  /** Ticks between full scans. */
  public static final int SCAN_INTERVAL_TICKS = 5;
  /** Cap on visible targets returned (nearest first). */
  public static final int MAX_VISIBLE_TARGETS = 6;
  /** Bounded line-of-sight phase: only the nearest eligible candidates get a sight check. */
  public static final int MAX_SIGHT_CHECKS = 12;

  /**
   * This always holds an immutable list. It starts empty and is replaced, never mutated.
   */
  private List<LivingEntity> targets = List.of();
  /**
   * False forces a full scan on the next call. It is cleared while facehugged so release starts
   * fresh.
   */
  private boolean hasScanned;
  private int lastScanTick;
  /**
   * Snapshot of the hurt timestamp at the last scan; any change means a new hit and forces a
   * rescan.
   */
  private int lastHurtByMobTimestamp;

  /**
   * Collects the visible, eligible targets.
   *
   * @param marine the marine owning the sense cache and sensing
   * @param isEligible caller-specific target policy
   * @return the visible targets, nearest first
   */
  public List<LivingEntity> sense(final Marine marine, final BiPredicate<Marine, LivingEntity> isEligible) {
    final int now = marine.tickCount;
    // While facehugged nothing is sensed, and the cached state is dropped rather than kept for
    // later.
    if (AbstractHuman.isFacehugged(marine)) {
      this.targets = List.of();
      this.hasScanned = false;
      return this.targets;
    }
    // Repeat calls in the same tick reuse the result without pruning or rescanning.
    if (this.hasScanned && this.lastScanTick == now) {
      return this.targets;
    }
    if (this.hasScanned && !this.isScanDue(marine, now)) {
      // An empty held list stays empty until the next due scan, even if enemies appear.
      if (this.targets.isEmpty()) {
        return this.targets;
      }
      final List<LivingEntity> stillThere = withoutTheDead(this.targets);
      // If every held target is gone, this falls through to a full scan even though none was due.
      if (!stillThere.isEmpty()) {
        this.targets = stillThere;
        return this.targets;
      }
    }
    this.targets = scan(marine, isEligible);
    this.hasScanned = true;
    this.lastScanTick = now;
    this.lastHurtByMobTimestamp = marine.getLastHurtByMobTimestamp();
    return this.targets;
  }

  /**
   * With id 3, the heartbeat fires on ticks 2, 7, 12 and so on; floorMod keeps negative sums in
   * range. The elapsed-time check still forces a scan if heartbeat ticks are skipped.
   */
  private boolean isScanDue(final Marine marine, final int now) {
    if (marine.getLastHurtByMobTimestamp() != this.lastHurtByMobTimestamp) {
      return true;
    }
    // Heartbeat: per-marine staggered phase so a squad does not scan all on the same tick.
    return Math.floorMod(now + marine.getId(), SCAN_INTERVAL_TICKS) == 0
        || now - this.lastScanTick >= SCAN_INTERVAL_TICKS;
  }

  private static List<LivingEntity> scan(final Marine marine, final BiPredicate<Marine, LivingEntity> isEligible) {
    final ArrayList<LivingEntity> eligible = new ArrayList<>();
    for (final LivingEntity candidate : marine.getEntitySenseCache().getByClass(LivingEntity.class)) {
      if (BLibEntityPredicates.isAlive(candidate) && isEligible.test(marine, candidate)) {
        eligible.add(candidate);
      }
    }
    if (eligible.isEmpty()) {
      return List.of();
    }
    // Sorting nearest first means both caps below drop the farthest candidates.
    eligible.sort(Comparator.comparingDouble(marine::distanceToSqr));
    final ArrayList<LivingEntity> visible = new ArrayList<>(Math.min(eligible.size(), MAX_VISIBLE_TARGETS));
    // The humanMarineTargetScanCap game rule turns both caps on (its default) or off.
    final boolean capped = marine.level().getGameRules().getBoolean(HumanGameRules.MARINE_TARGET_SCAN_CAP);
    int sightChecks = 0;
    for (final LivingEntity candidate : eligible) {
      // For example, with 20 eligible candidates at most 12 get a sight check, and the loop stops
      // earlier once 6 are visible.
      if (capped && (visible.size() >= MAX_VISIBLE_TARGETS || sightChecks >= MAX_SIGHT_CHECKS)) {
        break;
      }
      sightChecks++;
      if (marine.getSensing().hasLineOfSight(candidate)) {
        visible.add(candidate);
      }
    }
    return List.copyOf(visible);
  }

  /**
   * Returns the held list unchanged if every target is alive and not removed; otherwise a copy with only
   * the living, present targets.
   */
  private static List<LivingEntity> withoutTheDead(final List<LivingEntity> held) {
    // The held instance is returned when nothing needs pruning, so the common case allocates
    // nothing.
    for (final LivingEntity target : held) {
      if (!BLibEntityPredicates.isAlive(target) || target.isRemoved()) {
        final ArrayList<LivingEntity> survivors = new ArrayList<>(held.size());
        for (final LivingEntity other : held) {
          if (BLibEntityPredicates.isAlive(other) && !other.isRemoved()) {
            survivors.add(other);
          }
        }
        return List.copyOf(survivors);
      }
    }
    return held;
  }
}
