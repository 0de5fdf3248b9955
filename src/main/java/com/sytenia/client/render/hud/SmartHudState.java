package com.sytenia.client.render.hud;

import com.sytenia.common.gameplay.item.gun.targeting.SmartTargeting;
import com.sytenia.common.registry.init.HumanDataComponents;

import java.util.Objects;

import net.minecraft.core.component.DataComponentType;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.Nullable;

/**
 * Cross-frame state for the smart-gun HUD: the boot-sequence progress, the
 * lagging track-box position, and the lagging health readout.
 *
 * <ul>
 *   <li>a {@link #chaseBox chase-box} that damps the track box toward its
 *       target values,</li>
 *   <li>a {@link #chaseHealth ghost health bar} that trails the real health
 *       down so damage reads as a soft drain, and</li>
 *   <li>a {@link #bootProgress boot ramp} over
 *       {@link #BOOT_DURATION_MILLIS} whenever a tracker-equipped stack is
 *       drawn.</li>
 * </ul>
 *
 * <p>All interpolation is driven by wall-clock time so it stays smooth
 * regardless of frame rate.
 */
public final class SmartHudState {
    /** Total time the boot sequence runs, from draw to fully booted. */
    public static final long BOOT_DURATION_MILLIS = 520L;

    // --- boot tracking -------------------------------------------------------

    private static @Nullable Item lastItem;
    private static @Nullable ResourceLocation lastModuleId;
    private static long bootStartedAtMillis;
    private static boolean pendingBootSound;

    private SmartHudState() {
        // The class only holds static state, so construction is refused outright, even through
        // reflection.
        throw new UnsupportedOperationException();
    }

    /**
     * Detect a switch of the held item or its smart module. When either changes
     * and the new stack has a tracker, the boot ramp and
     * {@link #consumeBootSound()} are re-armed; otherwise they are cleared.
     */
    public static void tick(ItemStack heldStack) {
        // Every empty stack maps to a null item and module, so moving between empty hands never
        // re-arms a boot.
        Item item = heldStack.isEmpty() ? null : heldStack.getItem();
        @Nullable ResourceLocation moduleId = heldStack.isEmpty()
                ? null
                : heldStack.get(HumanDataComponents.SMART_MODULE.get());
        // Items are compared by identity and module ids by equality. The boot re-arms only when
        // one of them changes, not on every call.
        if (item == lastItem && Objects.equals(moduleId, lastModuleId)) return;

        lastItem = item;
        lastModuleId = moduleId;
        if (SmartTargeting.hasTracker(heldStack)) {
            // Zero means no boot is running, so the start time must be a real nonzero clock
            // reading.
            bootStartedAtMillis = now();
            pendingBootSound = true;
        } else {
            // Switched to something without a tracker — settle immediately.
            bootStartedAtMillis = 0L;
            // Dropping the pending sound here stops a boot queued earlier from sounding after
            // switching to a stack without a tracker.
            pendingBootSound = false;
        }
    }

    /**
     * Boot ramp for the HUD, {@code 0 → 1} over {@link #BOOT_DURATION_MILLIS}
     * since the boot started. Always {@code 1} (no animation) when
     * {@code enabled} is {@code false} or no boot is running.
     */
    public static float bootProgress(boolean enabled) {
        if (!enabled || bootStartedAtMillis == 0L) return 1f;
        // If the wall clock steps backwards, elapsed is negative, and the clamp below holds
        // progress at 0 until time catches up.
        long elapsed = now() - bootStartedAtMillis;
        if (elapsed >= BOOT_DURATION_MILLIS) return 1f;
        return Mth.clamp(elapsed / (float) BOOT_DURATION_MILLIS, 0f, 1f);
    }

    /** {@code true} until the boot animation has completed. */
    public static boolean isBooting(boolean enabled) {
        return bootProgress(enabled) < 1f;
    }

    /**
     * Returns {@code true} exactly once per boot start, then {@code false}
     * until the next boot is armed.
     */
    public static boolean consumeBootSound() {
        // The flag is cleared on first read, so the sound plays once per boot even if this is
        // called every frame.
        if (!pendingBootSound) return false;
        pendingBootSound = false;
        return true;
    }

    // --- smoothed tracking ---------------------------------------------------

    /** Smoothed track-box values, chasing the target. */
    private static float @Nullable [] boxChase;
    /** Ghost health fraction, trailing the real value down. {@code -1} = unset. */
    private static float healthGhost = -1f;
    /** Wall-clock time of the previous box chase update, for frame-rate independence. */
    private static long lastChaseMillis;
    /** Wall-clock time of the previous health chase update, kept apart from the box chase. */
    private static long lastHealthChaseMillis;

    /** Exponential-averaging half-life for the box (ms) — a tight lag. */
    private static final float BOX_HALF_LIFE_MILLIS = 55f;
    /** Slower half-life for the health drain, so damage reads as a soft decay. */
    private static final float HEALTH_HALF_LIFE_MILLIS = 220f;

    /**
     * Chase the smoothed track box toward {@code target} and return the box to
     * draw. Exponential averaging toward the target — the box lags a hair
     * behind and converges. Snaps on first use or when the target length
     * changes.
     */
    public static float[] chaseBox(float[] target) {
        // The clock is read before the snap check so a snap still restarts the interval. Otherwise
        // the next call would measure from an older frame.
        long now = now();
        float dt = elapsedMillis(lastChaseMillis, now);
        lastChaseMillis = now;
        if (boxChase == null || boxChase.length != target.length) {
            // The target is cloned because the state is updated in place. The returned array is
            // that live state, so callers must not modify it.
            boxChase = target.clone();
            return boxChase;
        }
        // Alpha is the fraction of the gap that remains. A 55 ms step leaves 0.5, a 16 ms step
        // leaves about 0.82, and the 200 ms cap leaves about 0.08.
        float alpha = (float) Math.pow(0.5, dt / BOX_HALF_LIFE_MILLIS);
        for (int i = 0; i < target.length; i++) {
            boxChase[i] = target[i] + (boxChase[i] - target[i]) * alpha;
        }
        return boxChase;
    }

    /** Drop the track-box chase so it re-snaps on the next update. */
    public static void clearBoxChase() {
        boxChase = null;
    }

    /**
     * Chase the ghost health value toward the real {@code health} fraction —
     * snaps up instantly on heal, drains slowly on damage.
     */
    public static float chaseHealth(float health) {
        long now = now();
        float dt = elapsedMillis(lastHealthChaseMillis, now);
        lastHealthChaseMillis = now;
        // A negative ghost means unset, so any health value at or above zero snaps it.
        if (healthGhost < 0f || health > healthGhost) {
            // Unset, or healing — jump up so regen reads instantly.
            healthGhost = health;
            return healthGhost;
        }
        float alpha = (float) Math.pow(0.5, dt / HEALTH_HALF_LIFE_MILLIS);
        // At a 220 ms step the gap halves. A ghost of 1.0 over a health of 0.5 becomes 0.75.
        healthGhost = health + (healthGhost - health) * alpha;
        return healthGhost;
    }

    /** Drop the ghost health so it re-snaps once health is shown again. */
    public static void clearHealthGhost() {
        healthGhost = -1f;
    }

    /** Milliseconds from a chase's previous update to now, capped at 200. */
    private static float elapsedMillis(long previous, long now) {
        // The first call (no previous update) assumes a 16 ms frame. The 200 ms cap keeps a long
        // pause from jumping straight to the target.
        return previous == 0L ? 16L : Math.min(200L, now - previous);
    }

    /** Reset every piece of boot and chase state. */
    public static void reset() {
        lastItem = null;
        lastModuleId = null;
        bootStartedAtMillis = 0L;
        pendingBootSound = false;
        boxChase = null;
        healthGhost = -1f;
    }

    private static long now() {
        return System.currentTimeMillis();
    }
}
