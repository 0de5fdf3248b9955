package com.sytenia.client.targeting;

import com.sytenia.client.render.CameraMatrices;
import com.sytenia.client.render.hud.SmartHudLayout;
import com.sytenia.common.gameplay.entity.living.human.marine.MarineHuntRules;
import com.sytenia.common.gameplay.item.gun.targeting.GunTargetingProfile;
import com.sytenia.common.gameplay.item.gun.targeting.SmartTargeting;
import com.sytenia.common.registry.tag.HumanEntityTypeTags;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

/**
 * Client-side targeting state and detection scan for smart-targeting weapons.
 *
 * <p>Each tick the scan collects every valid enemy within weapon range and line of sight whose
 * centre of mass projects inside the weapon's HUD layout, sorted by distance from the HUD centre.
 * The <b>target</b> stays the same while it remains a contact; otherwise the most-centred contact is
 * picked, and the weapon's acquisition cue plays on a change.
 *
 * <p>The <b>lock</b> is reached once the target has stayed the same entity for the profile's
 * {@link GunTargetingProfile#lockDwellTicks()} consecutive ticks. Any change of target resets that
 * dwell and drops the lock.
 *
 * <p><b>Retargeting:</b> a short tap of the use key (while the mouse is grabbed) steps the target to
 * the next contact, wrapping around. Holding it for {@link #HOLD_THRESHOLD_TICKS} ticks or more pins
 * the most-centred contact instead. A use request noted through {@link #noteUseRequested()} counts
 * as the use key being down on the next tick.
 *
 * <p>Everything is reset whenever the player isn't holding a smart-targeting weapon in first person.
 */
public final class SmartTargetingClient {
    /**
     * Ticks the use key must be held before the press counts as a hold (pinning the most-centred
     * contact) rather than a tap.
     */
    private static final int HOLD_THRESHOLD_TICKS = 5;

    @Nullable
    private static LivingEntity target;
    /**
     * The target the player has switched to, if any. Used until it becomes invalid.
     */
    @Nullable
    private static LivingEntity manualTarget;
    /**
     * Consecutive ticks the current target has stayed the same. Any change resets it. Drives the lock.
     */
    private static int dwellTicks;
    /**
     * Whether {@link #dwellTicks} has reached the profile's lock-dwell threshold.
     */
    private static boolean locked;
    /**
     * Whether the use key was held last tick — used to notice the release edge.
     */
    private static boolean useWasDown;
    /**
     * Consecutive ticks the use key has been held this press. Once it reaches
     * {@link #HOLD_THRESHOLD_TICKS} the
     * hold pins the most-centred contact; a release below that switches to the next
     * contact.
     */
    private static int useHeldTicks;
    /**
     * Valid enemies in range with line of sight whose centre of mass lies inside the HUD layout,
     * sorted by distance from the HUD centre. Rebuilt each client tick by {@link #refreshContacts}
     * while a smart-targeting weapon is held; empty otherwise.
     */
    private static final List<LivingEntity> contacts = new ArrayList<>();

    /**
     * Local client tick counter, used to tell whether a use request was noted since the last tick.
     */
    private static long tickCount;
    /**
     * {@link #tickCount} value at the most recent {@link #noteUseRequested()}.
     * {@link Long#MIN_VALUE} means no request has been noted yet.
     */
    private static long useRequestedAt = Long.MIN_VALUE;
    /**
     * Whether a use request was noted since the previous client tick. Set at the top of
     * {@link #clientTick}; counts as the use key being down.
     */
    private static boolean useRequestedThisTick;

    /**
     * Records a use request; the next {@link #clientTick} treats the use key as down.
     */
    public static void noteUseRequested() {
        // This only records the counter value. clientTick compares it before incrementing, so
        // several requests noted within one tick count once.
        useRequestedAt = tickCount;
    }

    /**
     * Advanced once per client tick: rebuilds the contact list and updates the target.
     */
    public static void clientTick(Minecraft minecraft) {
        // A request noted since the last tick counts as the use key being held this tick.
        useRequestedThisTick = useRequestedAt == tickCount;
        // The increment comes after the comparison, so a request noted from here on records the
        // new value and is seen only by the next tick.
        tickCount += 1L;

        LocalPlayer player = minecraft.player;
        ClientLevel level = minecraft.level;

        // With no world or a non-first-person camera, everything is dropped. No profile is known
        // yet, so clear plays no lock-lost cue.
        if (player == null || level == null || !minecraft.options.getCameraType().isFirstPerson()) {
            clear(minecraft, null);
            return;
        }

        ItemStack held = player.getMainHandItem();
        GunTargetingProfile profile = SmartTargeting.resolve(held);

        // The profile is passed so that a lock broken by invalid camera matrices still plays the
        // lost cue. A null profile (no smart weapon) plays nothing.
        if (profile == null || !CameraMatrices.isValid()) {
            clear(minecraft, profile);
            return;
        }

        // Contacts are limited to the weapon HUD's area so selection matches what is drawn on screen.
        SmartHudLayout layout = SmartHudLayout.of(profile, minecraft.getWindow().getGuiScaledWidth(), minecraft.getWindow().getGuiScaledHeight());

        // Contacts must be rebuilt first, because input handling and the target choice both index
        // into this tick's list.
        refreshContacts(minecraft, player, profile, layout);

        // This is captured before input handling, so a manual switch counts as a target change.
        LivingEntity previous = target;
        handleRetargetInput(minecraft);
        forgetManualTargetIfGone(player, profile);
        // A manual target wins only while it is still a contact. Otherwise the current target is
        // kept, or the most-centred contact is taken.
        target = manualTarget != null && contacts.contains(manualTarget) ? manualTarget : pickAutomatically();

        // Order matters: a change resets dwellTicks to 0 before advanceDwell counts this tick, so
        // a new target starts at 1.
        applyTargetChange(minecraft, profile, previous);
        advanceDwell(minecraft, profile);
    }

    /**
     * Rebuilds {@link #contacts}: targetable entities within the profile's range and with line of
     * sight whose centre of mass projects inside the HUD layout, ordered by distance from the HUD
     * centre.
     */
    private static void refreshContacts(Minecraft minecraft, Player player, GunTargetingProfile profile, SmartHudLayout layout) {
        contacts.clear();
        double range = profile.range();
        // A zero-size box at the player grown by range on every axis gives a cube of side 2×range
        // (e.g. 128 for range 64). The distanceTo check below trims it to a sphere.
        AABB area = new AABB(player.position(), player.position()).inflate(range);
        int guiW = minecraft.getWindow().getGuiScaledWidth();
        int guiH = minecraft.getWindow().getGuiScaledHeight();
        for (Entity entity : minecraft.level.getEntities(player, area, SmartTargetingClient::isTargetable)) {
            // isTargetable already rejects non-living entities. This pattern only binds the cast.
            if (!(entity instanceof LivingEntity living)) continue;
            if (player.distanceTo(living) > range) continue;
            if (!player.hasLineOfSight(living)) continue;
            float[] p = CameraMatrices.project(centerOfMass(living), guiW, guiH);
            // An entity with no screen position can't be a contact.
            if (p == null) continue;
            if (!layout.contains(p[0], p[1])) continue;
            contacts.add(living);
        }
        // Most-centred first; tap-stepping walks targets in this order.
        contacts.sort(Comparator.comparingDouble(e -> screenScore(minecraft, layout, e)));
    }

    /**
     * The valid-target predicate used by {@link #refreshContacts} — alive, not spectating, not a player,
     * not cloaked, not tagged to ignore, and either tagged {@link HumanEntityTypeTags#SMART_TARGETABLE}
     * or hostile according to {@link MarineHuntRules#isHostileForTargeting}.
     */
    private static boolean isTargetable(Entity candidate) {
        // This also runs as the getEntities filter, so it is checked for every entity in the box
        // before distance and line of sight.
        if (!(candidate instanceof LivingEntity living) || !living.isAlive() || living.isSpectator()) return false;
        // Players and cloaked entities are rejected before the tag checks, so a tag can't make
        // them targetable.
        if (living instanceof Player || CloakedTargets.isCloaked(living)) return false;
        // The ignore tag overrides both SMART_TARGETABLE and hostility.
        if (living.getType().is(HumanEntityTypeTags.SMART_TARGETING_IGNORED)) return false;
        return living.getType().is(HumanEntityTypeTags.SMART_TARGETABLE) || MarineHuntRules.isHostileForTargeting(living);
    }

    /**
     * On-screen distance from the HUD centre (lower is more centred), the sort key for
     * {@link #contacts}. An entity that can't be projected sorts last.
     */
    private static double screenScore(Minecraft minecraft, SmartHudLayout layout, LivingEntity entity) {
        float[] p = CameraMatrices.project(centerOfMass(entity), minecraft.getWindow().getGuiScaledWidth(), minecraft.getWindow().getGuiScaledHeight());
        // MAX_VALUE sorts an entity with no screen position after every projected one.
        return p == null ? Double.MAX_VALUE : layout.distanceFromCenter(p[0], p[1]);
    }

    /**
     * Automatic pick: the current target while it is still a contact, else the most-centred contact.
     */
    @Nullable
    private static LivingEntity pickAutomatically() {
        // Keep the current target if it's still a valid contact; else the most-centred one.
        if (target != null && contacts.contains(target)) return target;
        // With no contacts the result is null, and advanceDwell then resets all targeting state.
        return contacts.isEmpty() ? null : contacts.getFirst();
    }

    /**
     * Watches the use key to switch targets. A press released before {@link #HOLD_THRESHOLD_TICKS}
     * steps to the next contact. A longer hold keeps pinning the most-centred contact while held.
     */
    private static void handleRetargetInput(Minecraft minecraft) {
        boolean down = isRetargetDown(minecraft);
        if (down) {
            useHeldTicks++;
            useWasDown = true;
            // From the fifth held tick on, each tick re-pins index 0, so the pin follows whichever
            // contact is most centred as the list re-sorts.
            if (useHeldTicks >= HOLD_THRESHOLD_TICKS && !contacts.isEmpty()) manualTarget = contacts.getFirst();
            // Returning skips the reset below, so the count carries across the ticks of one press.
            return;
        } else if (useWasDown) {
            // A tap just ended: step to the next contact.
            if (useHeldTicks < HOLD_THRESHOLD_TICKS) stepToNextContact();
            useWasDown = false;
        }
        useHeldTicks = 0;
    }

    /**
     * Step the manual target to the contact after the current target in {@link #contacts},
     * wrapping around. Without a current target in the list, the first contact is picked.
     */
    private static void stepToNextContact() {
        if (contacts.isEmpty()) return;
        // -1 (no target, or target not listed) makes the step land on index 0. With 3 contacts and
        // the target at index 2, (2 + 1) % 3 = 0 wraps to the first.
        int currentIndex = target == null ? -1 : contacts.indexOf(target);
        manualTarget = contacts.get((currentIndex + 1) % contacts.size());
    }

    /**
     * Drop a manual target that has died, been removed, or left the contact set.
     */
    private static void forgetManualTargetIfGone(Player player, GunTargetingProfile profile) {
        if (manualTarget == null) return;

        // Either way the manual target is dropped, and the automatic pick takes over in the same
        // tick.
        if (!manualTarget.isAlive() || manualTarget.isRemoved()) {
            manualTarget = null;
            return;
        }

        // Still alive but no longer a contact: out of range, out of sight, or off the HUD area.
        if (!contacts.contains(manualTarget)) manualTarget = null;
    }

    /**
     * Whether the use key counts as down this tick: held while the mouse is grabbed, or requested
     * through {@link #noteUseRequested()}. Never while a screen is open.
     */
    private static boolean isRetargetDown(Minecraft minecraft) {
        // Any open screen keeps the use key from retargeting.
        if (minecraft.screen != null) return false;

        // The mouse-grab check applies to the key only. A noted request bypasses it, but not the
        // open-screen check above.
        return (minecraft.mouseHandler.isMouseGrabbed() && minecraft.options.keyUse.isDown())
                || useRequestedThisTick;
    }

    /**
     * Lock on/off cues for a target change: play the lost cue if the old target had been locked,
     * then reset the dwell and play the acquisition cue for the newly-picked target. A no-op when the
     * target didn't change.
     */
    private static void applyTargetChange(Minecraft minecraft, GunTargetingProfile profile, @Nullable LivingEntity previous) {
        // This is a reference comparison: the same entity object means no change.
        if (previous == target) return;

        // The lost cue plays only if the old target had locked. Going from no target to a target
        // plays only the acquire cue.
        if (locked && previous != null) play(minecraft, profile.lockLostSound());

        dwellTicks = 0;
        locked = false;
        if (target != null) play(minecraft, profile.acquireSound());
    }

    /**
     * Advance the dwell for a living target and lock once it reaches the profile's threshold, or drop
     * the lock and reset all targeting state once there is no living target.
     */
    private static void advanceDwell(Minecraft minecraft, GunTargetingProfile profile) {
        if (target != null && target.isAlive()) {
            // Once locked, dwellTicks stops counting.
            if (locked) return;
            dwellTicks++;
            // For a threshold of 20 the lock comes on the 20th consecutive tick, counting the
            // acquisition tick. A threshold of 0 or less locks on the first tick.
            if (dwellTicks >= profile.lockDwellTicks()) {
                locked = true;
                play(minecraft, profile.lockSound());
            }
            return;
        }
        // No living target this scan: play the lost cue if locked and reset.
        if (locked) play(minecraft, profile.lockLostSound());
        // The manual target is cleared too, so a pin doesn't outlive an empty scan. Unlike clear,
        // the press counters are kept.
        target = null;
        manualTarget = null;
        dwellTicks = 0;
        locked = false;
    }

    /**
     * Full reset for when targeting is inactive, including the press state and contacts. The lost
     * cue needs the profile for its sound id.
     */
    private static void clear(Minecraft minecraft, @Nullable GunTargetingProfile profile) {
        if (locked && profile != null) play(minecraft, profile.lockLostSound());
        target = null;
        manualTarget = null;
        dwellTicks = 0;
        locked = false;
        useWasDown = false;
        useHeldTicks = 0;
        contacts.clear();
    }

    private static void play(Minecraft minecraft, ResourceLocation soundId) {
        LocalPlayer player = minecraft.player;
        SoundEvent sound = BuiltInRegistries.SOUND_EVENT.get(soundId);
        // An id with no registered sound, or a missing player or level, plays nothing.
        if (player == null || sound == null || minecraft.level == null) return;
        // Played locally at the player at volume 0.8 and pitch 1 with no distance delay, so only
        // this client hears it.
        minecraft.level.playLocalSound(player.getX(), player.getY(), player.getZ(), sound, SoundSource.PLAYERS, 0.8F, 1.0F, false);
    }

    /**
     * The point used for projecting and scoring an entity: half its bounding-box height above its
     * feet.
     */
    public static Vec3 centerOfMass(LivingEntity entity) {
        // For example, an entity 1.8 tall standing at y = 64 gives y = 64.9.
        return entity.position().add(0.0, entity.getBbHeight() * 0.5, 0.0);
    }

    /**
     * The current target — picked automatically or manually.
     */
    @Nullable
    public static LivingEntity target() {
        return target;
    }

    /**
     * Every valid target currently in range with line of sight inside the HUD area, most-centred
     * first.
     */
    public static List<LivingEntity> contacts() {
        // This is the live list itself, cleared and rebuilt every tick, not a copy.
        return contacts;
    }

    /**
     * Whether the current target has been held long enough to count as locked.
     */
    public static boolean isLocked() {
        return locked;
    }

    /**
     * The 0..1 lock-on progress for the current target - how far {@link #dwellTicks}
     * has progressed toward {@link #isLocked()}. 1 once locked.
     */
    public static float lockProgress(GunTargetingProfile profile) {
        if (locked) return 1.0F;
        // max(1, …) avoids dividing by zero when no dwell is configured. For example, 5 of 20
        // ticks gives 0.25.
        int needed = Math.max(1, profile.lockDwellTicks());
        return Math.min(1.0F, dwellTicks / (float) needed);
    }

    private SmartTargetingClient() {
        throw new UnsupportedOperationException();
    }
}
