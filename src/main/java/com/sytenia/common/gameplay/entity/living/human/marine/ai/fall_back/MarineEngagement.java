package com.sytenia.common.gameplay.entity.living.human.marine.ai.fall_back;

import com.sytenia.common.gameplay.entity.living.human.marine.Marine;

import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.world.entity.LivingEntity;

/**
 * Tracks how long a marine has been engaged with its current target, so a target that
 * keeps most of its health over a sustained engagement can be recognised as "tough".
 *
 * <p>Engagements are kept in a {@code WeakHashMap} keyed on the marine itself, recording the
 * target id, start tick and start health. {@code lastFiringTick} is refreshed only while
 * {@link Marine#isAggressive()}; an engagement whose last refresh is older than
 * {@link #STALE_AFTER_TICKS} is discarded.
 */
public final class MarineEngagement {

    /**
     * Ticks since the engagement opened after which the target can be treated as tough,
     * provided it still has at least {@link #TOUGH_HEALTH_FRACTION} of its starting health.
     */
    public static final int TOUGH_AFTER_TICKS = 40;

    /**
     * Fraction of its starting health the target must still have after
     * {@link #TOUGH_AFTER_TICKS} to count as tough.
     */
    public static final float TOUGH_HEALTH_FRACTION = 0.5F;

    /**
     * Ticks since the last firing-tick refresh after which an existing engagement is
     * treated as new. 60 ticks = 3s.
     */
    public static final int STALE_AFTER_TICKS = 60;

    /**
     * Weak keys let an entry go once nothing else holds the marine. The map is shared across all
     * marines and is only touched on the server.
     */
    private static final Map<Marine, Engagement> ENGAGEMENTS = new WeakHashMap<>();

    private MarineEngagement() {}

    /**
     * Starts a new engagement if none exists, the old one is stale or the target changed.
     * Refreshes the engagement's {@code lastFiringTick} while the marine stays aggressive.
     *
     * @param marine the marine querying its own "tough" state; always {@code false} on the client level.
     * @param target the marine's current target.
     * @return {@code true} if the engagement against this same target is at least
     *         {@link #TOUGH_AFTER_TICKS} old and the target still has at least
     *         {@link #TOUGH_HEALTH_FRACTION} of its starting health; {@code false} otherwise.
     */
    public static boolean isTough(Marine marine, LivingEntity target) {
        // Client-side calls return before reading or writing the map.
        if (marine.level().isClientSide()) return false;

        int now = marine.tickCount;
        Engagement existing = ENGAGEMENTS.get(marine);
        // Ticks come from the marine's own tickCount, not the level time.
        if (existing != null) {
            // Stale means strictly more than STALE_AFTER_TICKS. For example, an engagement last
            // refreshed at tick 100 is kept through tick 160 and dropped at 161.
            if (existing.targetId != target.getId()) {
                // Marine changed targets; start a fresh engagement.
                existing = null;
            } else if ((now - existing.lastFiringTick) > STALE_AFTER_TICKS) {
                // Stale engagement; restart the timer.
                existing = null;
            }
        }
        if (existing == null) {
            // No engagement yet: only start one if the marine is actively fighting.
            if (!marine.isAggressive()) {
                // This also clears a changed-target or stale record, so a calm marine keeps no
                // leftover engagement.
                ENGAGEMENTS.remove(marine);
                return false;
            }
            ENGAGEMENTS.put(marine, new Engagement(target.getId(), now, target.getHealth()));
            // The health captured here is the baseline, and the opening call never reports tough.
            return false;
        }

        // Without aggression the record is not refreshed, so it expires 61 ticks after the last
        // refresh.
        if (marine.isAggressive()) {
            existing.lastFiringTick = now;
        }
        // For example, a target at 20 health at tick 200 counts as tough from tick 240 while its
        // health stays at 10 or more.
        return (now - existing.startTick) >= TOUGH_AFTER_TICKS
                && target.getHealth() >= (existing.startHealth * TOUGH_HEALTH_FRACTION);
    }

    /**
     * Mutable engagement record for one marine.
     */
    private static final class Engagement {
        private final int targetId;
        private final int startTick;
        private final float startHealth;
        private int lastFiringTick;

        private Engagement(int targetId, int startTick, float startHealth) {
            this.targetId = targetId;
            this.startTick = startTick;
            this.startHealth = startHealth;
            this.lastFiringTick = startTick;
        }
    }
}
