package com.sytenia.common.gameplay.vapor;

import com.blib.api.common.entity.v1.BLibEntityPredicates;
import com.sytenia.common.gameplay.freeze.FrozenSolid;
import com.sytenia.common.registry.init.HumanMobEffects;
import com.sytenia.common.registry.key.HumanDamageTypeKeys;
import com.sytenia.common.registry.tag.HumanItemTags;
import com.sytenia.common.util.GeneImmunity;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.TagKey;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;

import org.jetbrains.annotations.Nullable;

/**
 * Apply a {@link VaporKind}'s effect to a living entity touched by vapor: cryo and irradium freeze (irradium also
 * irradiates), infernium sets the target on fire, acidium burns with acid and nether acidium also sets the target ablaze.
 *
 * <p>Freezing kinds sprayed by a {@link Origin#CHEM_THROWER} apply cryomist instead of the cryofluid frost ramp.
 */
public final class VaporEffects {
    /**
     * Infernium damage per touch, scaled by potency.
     */
    private static final float LAVA_DAMAGE = 4.0F;

    /**
     * Seconds an infernium touch sets the target on fire.
     */
    private static final float LAVA_IGNITE_SECONDS = 15.0F;

    /**
     * Frost ticks cryomist adds per contact tick, scaled by potency.
     */
    private static final int CRYOMIST_FROST_PER_TICK = 6;

    /**
     * Cryomist damage per touch, scaled by strength and potency.
     */
    private static final float CRYOMIST_DAMAGE = 3.0F;

    /**
     * Where a vapor touch came from.
     */
    public enum Origin {
        /** A chem thrower's spray. */
        CHEM_THROWER,
        /** A distributor. */
        DISTRIBUTOR
    }

    /**
     * Boots and entity types that grant immunity to acid vapor.
     */
    private static final TagKey<Item> ACID_IMMUNE_ITEMS =
            TagKey.create(Registries.ITEM, ResourceLocation.fromNamespaceAndPath("avp_alien", "acid_immune"));

    /**
     * Entity type tag with the same id as the boots item tag.
     */
    private static final TagKey<EntityType<?>> ACID_IMMUNE_ENTITIES =
            TagKey.create(Registries.ENTITY_TYPE, ResourceLocation.fromNamespaceAndPath("avp_alien", "acid_immune"));

    private VaporEffects() {
    }

    /**
     * Applies the vapor at default potency.
     */
    public static void apply(ServerLevel level, VaporKind kind, LivingEntity target, float strength, @Nullable Entity source, Origin origin, int ticks) {
        apply(level, kind, target, strength, source, origin, ticks, 1.0F);
    }

    /**
     * Applies the vapor to a living target.
     *
     * <p>{@code ticks} is the number of ticks this call stands for; {@code potency} scales frost gain and damage.
     */
    public static void apply(ServerLevel level, VaporKind kind, LivingEntity target, float strength, @Nullable Entity source, Origin origin, int ticks, float potency) {
        // The source never touches itself. Zero strength ends the call before any path, contact
        // freeze included.
        if (strength <= 0.0F || !target.isAlive() || target == source || target.isSpectator()) {
            return;
        }

        // creative players are left alone
        if (target instanceof Player player && player.isCreative()) {
            return;
        }

        // mobs that react on contact freeze at once
        boolean freezesContact = kind == VaporKind.CRYO || kind == VaporKind.IRRADIUM;
        // This path and the cryomist path below skip the strength roll; it only gates the switch
        // further down.
        if (freezesContact && !FrozenSolid.isFrozen(target) && FrozenSolid.reactsOnContact(target)) {
            FrozenSolid.tryFreeze(target);
            if (kind == VaporKind.IRRADIUM) {
                irradiate(target, ticks);
            }
            return;
        }

        // chem thrower contact with freezing kinds applies cryomist
        if (freezesContact && origin == Origin.CHEM_THROWER) {
            cryomist(level, target, strength, source, ticks, potency);
            if (kind == VaporKind.IRRADIUM) {
                irradiate(target, ticks);
            }
            return;
        }

        // Strength is used as a chance here, and only for the switch; cryomist uses it to scale
        // damage instead.
        if (level.random.nextFloat() >= strength) {
            return;
        }

        switch (kind) {
            case CRYO -> cryofluid(level, target, source, ticks, potency);
            case INFERNIUM -> lava(level, target, source, potency);
            case ACIDIUM -> acid(level, target, source, ticks, false, potency);
            case NETHER_ACIDIUM -> acid(level, target, source, ticks, true, potency);
            case IRRADIUM -> {
                cryofluid(level, target, source, ticks, potency);
                irradiate(target, ticks);
            }
        }
    }

    private static void cryofluid(ServerLevel level, LivingEntity target, @Nullable Entity source, int ticks, float potency) {
        DamageSource damage = damageSource(level, HumanDamageTypeKeys.CRYO_VAPOR, source);
        // Immunity is checked against the cryo damage source first, so a target that ignores that
        // damage gains no frost.
        if (FrozenSolid.isImmune(target) || target.isInvulnerableTo(damage)) {
            return;
        }

        if (FrozenSolid.isFrozen(target)) {
            // An already frozen target only has its freeze kept up, with no more frost or damage.
            FrozenSolid.keepFrozen(target);
            return;
        }

        target.clearFire();
        // frost climbs by 4 per tick, capped a little past the freeze threshold
        target.setTicksFrozen(Math.min(target.getTicksRequiredToFreeze() + 4, target.getTicksFrozen() + Math.round(4 * ticks * potency)));

        // For example 5 ticks at potency 1 add 20 frost. Damage falls at most once per 20-tick
        // window, so a 5-tick call hurts when tickCount % 20 is 0 to 4.
        if (target.isFullyFrozen() && dueThisCall(target, 20, ticks)) {
            target.hurt(damage, 2.0F * potency);
        }

        // The freeze attempt runs whenever the target is fully frozen, whether or not it was hurt
        // this call.
        if (target.isFullyFrozen()) {
            FrozenSolid.tryFreeze(target);
        }
    }

    /*
     * chem-thrower frost: fast frost gain up to a little past the freeze threshold plus a flat frost hit, then a freeze attempt
     */
    private static void cryomist(ServerLevel level, LivingEntity target, float strength, @Nullable Entity source, int ticks, float potency) {
        if (FrozenSolid.isFrozen(target)) {
            FrozenSolid.keepFrozen(target);
            return;
        }

        // Fire is put out before the immunity check, so immune targets are still doused.
        target.clearFire();
        if (FrozenSolid.isImmune(target)) {
            return;
        }

        float gain = CRYOMIST_FROST_PER_TICK;
        // Targets that cannot freeze gain no frost but are still hurt and tried for a freeze. The
        // cap is 20 ticks past the threshold, and 2 ticks at potency 1.5 add 18 frost.
        if (target.canFreeze()) {
            target.setTicksFrozen(Math.min(target.getTicksRequiredToFreeze() + 20, target.getTicksFrozen() + Math.round(gain * ticks * potency)));
        }

        // There is no interval gate here: every call hurts. Strength 0.5 at potency 1 deals 1.5.
        target.hurt(damageSource(level, HumanDamageTypeKeys.CRYO_VAPOR, source), CRYOMIST_DAMAGE * strength * potency);
        FrozenSolid.tryFreeze(target);
    }

    /**
     * Sets the target on fire and hurts it, unless it is fire immune or wears a full MK50 set.
     */
    private static void lava(ServerLevel level, LivingEntity target, @Nullable Entity source, float potency) {
        if (target.fireImmune() || inFullMk50(target)) {
            return;
        }

        target.igniteForSeconds(LAVA_IGNITE_SECONDS);
        target.hurt(damageSource(level, HumanDamageTypeKeys.INFERNIUM_VAPOR, source), LAVA_DAMAGE * potency);
    }

    /**
     * Whether the target wears a full set of MK50 armor.
     */
    private static boolean inFullMk50(LivingEntity target) {
        return BLibEntityPredicates.hasFullArmorSetMatching(target, stack -> stack.is(HumanItemTags.MK50_ARMOR));
    }

    /**
     * Immunity to acid vapor by entity type tag, boots tag or genes.
     */
    private static boolean acidImmune(LivingEntity target) {
        // Only the boots slot is checked for the acid-immune item tag.
        return target.getType().is(ACID_IMMUNE_ENTITIES)
                || target.getItemBySlot(EquipmentSlot.FEET).is(ACID_IMMUNE_ITEMS)
                || GeneImmunity.acidImmune(target);
    }

    /**
     * Acid damage at most once per 10-tick window; nether acid also sets the target on fire.
     */
    private static void acid(ServerLevel level, LivingEntity target, @Nullable Entity source, int ticks, boolean nether, float potency) {
        if (acidImmune(target) || !dueThisCall(target, 10, ticks)) {
            return;
        }

        if (nether) {
            // The 100-tick burn is only set on calls that also deal acid damage.
            target.igniteForTicks(100);
        }

        target.hurt(damageSource(level, HumanDamageTypeKeys.ACID_VAPOR, source), 1.0F * potency);
    }

    /**
     * Applies 200 ticks of radiation at most once per 10-tick window.
     */
    private static void irradiate(LivingEntity target, int ticks) {
        if (dueThisCall(target, 10, ticks)) {
            // The effect is replaced or refreshed at most once per window rather than stacked
            // every tick.
            target.addEffect(new MobEffectInstance(HumanMobEffects.getRadiationHolder(), 200));
        }
    }

    /**
     * Whether a contact should fire on this call: calls covering at least a full interval always do; shorter calls fire
     * when the target's tick count falls inside the call's window.
     */
    private static boolean dueThisCall(LivingEntity target, int interval, int ticks) {
        // With interval 10 and ticks 3, a call fires when tickCount % 10 is 0, 1 or 2, so
        // back-to-back 3-tick calls fire once per 10 ticks. A ticks value of 0 never fires.
        return ticks >= interval || target.tickCount % interval < ticks;
    }

    private static DamageSource damageSource(ServerLevel level, ResourceKey<DamageType> key, @Nullable Entity source) {
        // Throws if the damage type key is not in the registry.
        Registry<DamageType> registry = level.registryAccess().registryOrThrow(Registries.DAMAGE_TYPE);
        Holder.Reference<DamageType> type = registry.getHolderOrThrow(key);
        // With a source the damage is credited to it; without one it has no attacker.
        return source == null ? new DamageSource(type) : new DamageSource(type, source);
    }
}
