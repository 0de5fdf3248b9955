package com.sytenia.common.gameplay.freeze;

import com.blib.api.common.dismemberment.v1.LimbDefinition;
import com.blib.api.common.dismemberment.v1.LimbDismemberer;
import com.sytenia.Human;
import com.sytenia.common.gameplay.entity.living.human.marine.Marine;
import com.sytenia.common.gameplay.fluid.CryoFreezing;
import com.sytenia.common.gameplay.item.CaptureCordTether;
import com.sytenia.common.network.packet.S2CFrozenSolidPayload;
import com.sytenia.common.registry.init.HumanMobEffects;
import com.sytenia.common.registry.init.HumanSoundEvents;
import com.sytenia.common.registry.key.HumanDamageTypeKeys;
import com.sytenia.common.registry.tag.HumanEntityTypeTags;
import com.sytenia.compatibility.avp_alien.AlienCaptureChain;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * Server-side rules for the frozen-solid state: who may freeze, how the ice breaks, and the
 * periodic status re-broadcast.
 */
public final class FrozenSolid {

    /** 300 seconds. */
    public static final int FROZEN_TICKS = 6000;

    /** Hostile targets may only start the solid-freeze below 10% max health. */
    public static final float HEALTH_FRACTION = 0.10F;
    /** How often frozen creatures have their status re-broadcast, so late trackers see it. */
    private static final int SYNC_INTERVAL = 20;

    private FrozenSolid() {
    }

    /** Tag added to a frozen mob that is leashed but can no longer be leashed. */
    public static final String FROZEN_LEASH_TAG = "avp_human.frozen_leash";

    /** Minimum damage for an attack, or a fall, to break the ice. */
    public static final float BREAK_ATTACK_DAMAGE = 2.0F;
    public static final float BREAK_FALL_DAMAGE = 4.0F;

    /** Chance that a strong enough attack breaks the ice; a fall always does. */
    public static final float BREAK_ATTACK_CHANCE = 0.7F;

    /** {@link #keepFrozen} renews the effect once this many ticks of it have run. */
    private static final int KEEP_FROZEN_MARGIN_TICKS = 100;

    /** Explosion power of a drone-sized cold burst. */
    private static final float BURST_BASE_POWER = 3.0F;
    /** Bounding-box width × height that the base power applies to; larger bodies burst harder. */
    private static final float DRONE_SIZE = 1.584F;
    /** Upper limit of the cold burst's explosion power. */
    private static final float BURST_MAX_POWER = 8.0F;

    /** Base speeds of the limbs scattered by the cold burst. */
    private static final double LIMB_HORIZONTAL_VELOCITY = 0.18;
    private static final double LIMB_VERTICAL_VELOCITY = 0.14;

    /**
     * Creatures currently frozen solid, tracked for the periodic status re-broadcast.
     * Weak — unloaded entities drop out on their own.
     */
    private static final Set<LivingEntity> FROZEN = Collections.newSetFromMap(new WeakHashMap<>());

    /** Attempts the solid-freeze under the usual rules of {@link #canFreezeSolid}. */
    public static boolean tryFreeze(LivingEntity target) {
        return freeze(target, false);
    }

    /** Freezes regardless of health; players and the immune are still spared. */
    public static boolean forceFreeze(LivingEntity target) {
        return freeze(target, true);
    }

    private static boolean freeze(LivingEntity target, boolean anyHealth) {
        if (target.level().isClientSide || !target.isAlive()) {
            return false;
        }
        // An existing freeze counts as success; its duration is not renewed and no sound plays.
        if (isFrozen(target)) {
            return true;
        }
        // Cold-shattering creatures never freeze; they die unless immune.
        if (target.getType().is(HumanEntityTypeTags.SHATTERS_FROM_COLD)) {
            if (!isImmune(target)) {
                target.kill();
            }
            // Reports false even when the creature was killed, since nothing froze.
            return false;
        }
        // The forced path skips the health gate, but players and the immune still never freeze.
        boolean frozen = anyHealth ? !(target instanceof Player) && !isImmune(target) : canFreezeSolid(target);
        if (!frozen) {
            return false;
        }
        // Half the time a freeze-or-explode creature bursts instead. It is killed, so the call
        // reports no freeze.
        if (target.getType().is(HumanEntityTypeTags.FREEZE_OR_EXPLODE) && target.getRandom().nextBoolean()) {
            coldBurst(target);
            return false;
        }
        // Amplifier 0, not ambient, no particles, icon shown.
        target.addEffect(new MobEffectInstance(HumanMobEffects.getFrozenSolidHolder(), FROZEN_TICKS, 0,
            false, false, true));
        track(target);
        target.level().playSound(null, target.getX(), target.getY(), target.getZ(),
            HumanSoundEvents.FREEZE_SOLID.get(), target.getSoundSource(), 1.0F,
            0.9F + target.getRandom().nextFloat() * 0.2F);
        return true;
    }

    /**
     * Freezes a creature coming out of cryofluid: no health gate, no
     * freeze-or-explode roll and no sound. Players and
     * {@link HumanEntityTypeTags#FREEZE_SOLID_IMMUNE} types are spared.
     */
    public static void freezeOutOfCryo(LivingEntity target) {
        if (target.level().isClientSide || !target.isAlive() || target instanceof Player) {
            return;
        }
        if (target.getType().is(HumanEntityTypeTags.FREEZE_SOLID_IMMUNE)) {
            return;
        }
        target.addEffect(new MobEffectInstance(HumanMobEffects.getFrozenSolidHolder(), FROZEN_TICKS, 0,
            false, false, true));
        track(target);
    }

    /**
     * Breaks the ice when a frozen creature takes enough damage of a kind that
     * can break it: a fall always does, an attack only by chance. The freeze
     * lifts with a sound.
     */
    public static void onHurt(LivingEntity target, DamageSource source, float amount) {
        if (target.level().isClientSide || !target.isAlive() || !isFrozen(target)) {
            return;
        }
        if (!breaksIce(source, amount)) {
            return;
        }
        // Falls skip this roll. An attack breaks the ice when the roll in [0, 1) is below 0.7, so
        // about 70% of the time.
        if (!source.is(DamageTypeTags.IS_FALL) && target.getRandom().nextFloat() >= BREAK_ATTACK_CHANCE) {
            return;
        }
        target.removeEffect(HumanMobEffects.getFrozenSolidHolder());
        // Vanilla freeze ticks are cleared too, so the creature does not stay frost-bound after
        // the ice breaks.
        target.setTicksFrozen(0);
        target.level().playSound(null, target.getX(), target.getY(), target.getZ(),
            HumanSoundEvents.FROZEN_BREAK.get(), target.getSoundSource(), 1.0F,
            0.9F + target.getRandom().nextFloat() * 0.2F);
    }

    /**
     * Keeps a creature frozen: the effect is renewed to its full duration once
     * it has run down by the margin, so a kept freeze never lapses.
     */
    public static void keepFrozen(LivingEntity target) {
        MobEffectInstance live = target.getEffect(HumanMobEffects.getFrozenSolidHolder());
        // Renews only once the effect has dropped to 5900 ticks or fewer. At 5950 nothing happens;
        // at 5900 it is reset to 6000. A missing effect is applied fresh.
        if (live != null && live.getDuration() > FROZEN_TICKS - KEEP_FROZEN_MARGIN_TICKS) {
            return;
        }
        target.addEffect(new MobEffectInstance(HumanMobEffects.getFrozenSolidHolder(), FROZEN_TICKS, 0,
            false, false, true));
        track(target);
    }

    /** The damage types that count as cold: cryofluid, cryo vapor and freezing. */
    public static boolean isColdDamage(DamageSource source) {
        return source.is(HumanDamageTypeKeys.CRYOFLUID)
            || source.is(HumanDamageTypeKeys.CRYO_VAPOR)
            || source.is(DamageTypeTags.IS_FREEZING);
    }

    /** Whether this damage can break a frozen creature free: a hard enough fall or attack that isn't cold or vapor. */
    private static boolean breaksIce(DamageSource source, float amount) {
        if (isColdDamage(source)) {
            return false;
        }
        // Acid and infernium vapors never break the ice either.
        if (source.is(HumanDamageTypeKeys.ACID_VAPOR)
            || source.is(HumanDamageTypeKeys.INFERNIUM_VAPOR)) {
            return false;
        }
        // Falls are tested before the attacker check because a fall has neither an attacker nor a
        // direct entity.
        if (source.is(DamageTypeTags.IS_FALL)) {
            return amount >= BREAK_FALL_DAMAGE;
        }
        // Only damage with an attacker, a projectile or an explosion counts as an attack.
        boolean contact = source.getEntity() != null || source.getDirectEntity() != null
            || source.is(DamageTypeTags.IS_EXPLOSION);
        return contact && amount >= BREAK_ATTACK_DAMAGE;
    }

    /**
     * Whether the usual rules allow a solid-freeze: never players or the immune;
     * instantly-freezing types and non-hostile creatures always; other hostiles
     * only at or below {@link #HEALTH_FRACTION} of max health.
     */
    public static boolean canFreezeSolid(LivingEntity target) {
        if (target instanceof Player || isImmune(target)) {
            return false;
        }
        // Instantly-freezing types bypass both the hostility and the health checks.
        if (target.getType().is(HumanEntityTypeTags.FREEZES_INSTANTLY)) {
            return true;
        }
        if (!isHostile(target)) {
            return true; // non-hostile creatures freeze at any health
        }
        // For example, a hostile with 40 max health freezes only at 4.0 health or less.
        return target.getHealth() <= target.getMaxHealth() * HEALTH_FRACTION;
    }

    /** Whether cold acts on this creature on contact: instantly-freezing or cold-shattering types that aren't immune. */
    public static boolean reactsOnContact(LivingEntity target) {
        EntityType<?> type = target.getType();
        return (type.is(HumanEntityTypeTags.FREEZES_INSTANTLY)
            || type.is(HumanEntityTypeTags.SHATTERS_FROM_COLD))
            && !isImmune(target);
    }

    /**
     * The "freeze-or-explode" cold burst: every remaining limb is detached and
     * scattered from the body's centre, then an explosion scaled by body size
     * (breaking no blocks) goes off and the body is killed.
     */
    private static void coldBurst(LivingEntity target) {
        Level level = target.level();
        RandomSource random = target.getRandom();
        float size = target.getBbWidth() * target.getBbHeight();
        // Power grows with the square root of size relative to a drone, with a floor of 3.0. A
        // body four times drone size gets 3 × 2 = 6.0. The 8.0 cap is reached at about 7.1 times
        // drone size.
        float power = Math.min(BURST_MAX_POWER,
            BURST_BASE_POWER * (float) Math.max(1, Math.sqrt(size / DRONE_SIZE)));
        // Limbs and the explosion originate at half the body's height.
        Vec3 centre = target.position().add(0, target.getBbHeight() * 0.5, 0);
        for (LimbDefinition definition : LimbDismemberer.getRemainingDefinitions(target)) {
            double angle = random.nextDouble() * Math.PI * 2.0;
            // Each limb's speeds are scaled by a random factor between 0.65 and 1.35 of the base.
            double horizontal = LIMB_HORIZONTAL_VELOCITY * (0.65 + random.nextDouble() * 0.7);
            double vertical = LIMB_VERTICAL_VELOCITY * (0.65 + random.nextDouble() * 0.7);
            Vec3 velocity = new Vec3(
                Math.cos(angle) * horizontal, vertical, Math.sin(angle) * horizontal);
            // The velocity is computed per limb before detaching, so each limb flies in its own
            // direction.
            LimbDismemberer.detach(target, definition.id(), limb -> {
                limb.moveTo(centre, target.getYRot(), target.getXRot());
                limb.launch(velocity);
            });
        }
        // Interaction NONE breaks no blocks; the frozen body is passed as the explosion's source.
        level.explode(target, centre.x, centre.y, centre.z, power, Level.ExplosionInteraction.NONE);
        // Killed after the explosion, so the body is still present when the blast goes off.
        target.kill();
    }

    public static boolean isHostile(LivingEntity target) {
        // Marines count as hostile alongside Enemy mobs.
        return target instanceof Enemy || target instanceof Marine;
    }

    /** Immune by tag, to cryofluid's freeze, or to cryofluid's damage. */
    public static boolean isImmune(LivingEntity target) {
        return target.getType().is(HumanEntityTypeTags.FREEZE_SOLID_IMMUNE)
            || CryoFreezing.isImmune(target)
            || target.isInvulnerableTo(CryoFreezing.damageSource(target));
    }

    /** Whether the frozen-solid effect is active. */
    public static boolean isFrozen(LivingEntity target) {
        return target.hasEffect(HumanMobEffects.getFrozenSolidHolder());
    }

    /** Mobs on a lead, a capture cord or an alien capture chain; the stationary freeze leaves them movable. */
    public static boolean isTethered(LivingEntity target) {
        return target instanceof Mob mob
            && (mob.isLeashed()
            || CaptureCordTether.isHeld(mob)
            || AlienCaptureChain.isTethered(mob));
    }

    /**
     * Tracking is server-only. The set ignores duplicates, so calling this every tick is harmless.
     */
    public static void track(LivingEntity target) {
        if (!target.level().isClientSide) {
            FROZEN.add(target);
        }
    }

    /** Re-broadcasts every solid-frozen creature's status so late trackers record it. */
    public static void tickLevel(Level level) {
        // Runs only on every 20th game tick of a server level.
        if (!(level instanceof ServerLevel serverLevel)
            || FROZEN.isEmpty()
            || serverLevel.getGameTime() % SYNC_INTERVAL != 0) {
            return;
        }
        // Removed, dead and thawed creatures are pruned only on sync ticks; between them the set
        // may hold stale entries.
        FROZEN.removeIf(living -> living.isRemoved() || !living.isAlive() || !isFrozen(living));
        for (LivingEntity living : FROZEN) {
            // The set spans all levels, so each level sends only for its own creatures.
            if (living.level() != serverLevel) {
                continue;
            }
            Human.MOD.networking().sendToAllClientsTrackingEntity(living,
                new S2CFrozenSolidPayload(living.getId()));
        }
    }
}
