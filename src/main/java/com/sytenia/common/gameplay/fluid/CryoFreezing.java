/*
 * Applies cryofluid exposure to a living entity on each server tick. Clients, spectators, dying,
 * immune or invulnerable entities are skipped. Entities that FrozenSolid handles are passed to it;
 * the rest build up frozen ticks and, once fully frozen, take periodic damage and are locked
 * solid. isImmune and damageSource are public, and tick relies on both for its checks and damage.
 */
package com.sytenia.common.gameplay.fluid;

import com.sytenia.common.gameplay.freeze.FrozenSolid;
import com.sytenia.common.registry.key.HumanDamageTypeKeys;
import com.sytenia.common.registry.tag.HumanEntityTypeTags;
import com.sytenia.common.registry.tag.HumanItemTags;
import com.sytenia.common.util.GeneImmunity;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;

public final class CryoFreezing {
	/** Frozen ticks added for each tick spent in cryofluid. */
	public static final int FREEZE_PER_TICK = 4;

	/** Once fully frozen, the cold also starts damaging. */
	public static final int DAMAGE_INTERVAL_TICKS = 20;
	public static final float DAMAGE = 2.0F;

	private static final EquipmentSlot[] ARMOR_SLOTS = new EquipmentSlot[] {
			EquipmentSlot.HEAD,
			EquipmentSlot.CHEST,
			EquipmentSlot.LEGS,
			EquipmentSlot.FEET };

	private CryoFreezing() {
	}

	public static void tick(LivingEntity living) {
		if (living.level().isClientSide || living.isSpectator() || living.isDeadOrDying()) {
			return;
		}
		if (isImmune(living)) {
			return;
		}

		// Built before the invulnerability check so the same source decides immunity and is later
		// passed to hurt.
		DamageSource source = damageSource(living);
		if (living.isInvulnerableTo(source)) {
			return;
		}

		// Contact-reacting entities skip gradual frost buildup and go straight to a freeze
		// attempt.
		if (FrozenSolid.reactsOnContact(living)) {
			FrozenSolid.tryFreeze(living);
			return;
		}
		// An entity already frozen solid is only held in that state; it gains no more frozen ticks
		// or damage here.
		if (FrozenSolid.isFrozen(living)) {
			FrozenSolid.keepFrozen(living);
			return;
		}

		int required = living.getTicksRequiredToFreeze();
		// Caps the count at required + FREEZE_PER_TICK, so it can sit one step past full; with
		// required 140 and current 138, min(144, 142) gives 142.
		living.setTicksFrozen(Math.min(required + FREEZE_PER_TICK, living.getTicksFrozen() + FREEZE_PER_TICK));

		// Keyed to the entity's own tickCount, so a fully frozen entity takes DAMAGE once every 20
		// of its ticks, not on every call.
		if (living.isFullyFrozen() && living.tickCount % DAMAGE_INTERVAL_TICKS == 0) {
			living.hurt(source, DAMAGE);
		}

		// Fully frozen entities are locked up solid.
		if (living.isFullyFrozen()) {
			FrozenSolid.tryFreeze(living);
		}
	}

	/** Tagged entities, cold-immune genes, or a full set of cryo-protective armor
	 * ward off the chill. */
	public static boolean isImmune(LivingEntity living) {
		if (living.getType().is(HumanEntityTypeTags.CRYOFLUID_IMMUNE) || GeneImmunity.coldImmune(living)) {
			return true;
		}

		// All four armor slots must hold tagged items; one empty or untagged slot breaks armor
		// immunity.
		for (EquipmentSlot slot : ARMOR_SLOTS) {
			if (!living.getItemBySlot(slot).is(HumanItemTags.CRYO_PROTECTIVE_ARMOR)) {
				return false;
			}
		}
		return true;
	}

	/** Not attributed to any attacker. */
	public static DamageSource damageSource(LivingEntity living) {
		// Both lookups throw if the damage type registry or the cryofluid key is absent.
		Registry<DamageType> registry = living.registryAccess().registryOrThrow(Registries.DAMAGE_TYPE);
		return new DamageSource(registry.getHolderOrThrow(HumanDamageTypeKeys.CRYOFLUID));
	}
}
