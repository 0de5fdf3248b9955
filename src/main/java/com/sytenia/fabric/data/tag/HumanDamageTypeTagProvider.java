/*
 * Puts this program's damage types, the HumanDamageTypeKeys, into vanilla damage type tags, and
 * fills its own DOES_NOT_HURT_SENTRY_TURRETS tag. Each tag is built with one getOrCreateTagBuilder
 * call and a single add with several keys. Through these tags, the game's tag checks treat the
 * added types like vanilla ones, for example as projectile, fire, or armour-bypassing damage.
 */
package com.sytenia.fabric.data.tag;

import com.sytenia.common.registry.key.HumanDamageTypeKeys;
import com.sytenia.common.registry.tag.HumanDamageTypesTags;

import java.util.concurrent.CompletableFuture;

import net.fabricmc.fabric.api.datagen.v1.FabricDataOutput;
import net.fabricmc.fabric.api.datagen.v1.provider.FabricTagProvider;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.Registries;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.damagesource.DamageTypes;

public class HumanDamageTypeTagProvider extends FabricTagProvider<DamageType> {
	/**
	 * Binding to Registries.DAMAGE_TYPE makes every tag here a damage type tag.
	 */
	public HumanDamageTypeTagProvider(FabricDataOutput output, CompletableFuture<HolderLookup.Provider> completableFuture) {
		super(output, Registries.DAMAGE_TYPE, completableFuture);
	}

	protected void addTags(HolderLookup.Provider wrapperLookup) {
		getOrCreateTagBuilder(DamageTypeTags.AVOIDS_GUARDIAN_THORNS).
			add(HumanDamageTypeKeys.BULLET, HumanDamageTypeKeys.FLAMETHROW);
		// RADIATION is the only type placed in all four bypass tags built here: armour,
		// enchantments, resistance and wolf armour. The three vapour types are placed only in the
		// armour tag.
		getOrCreateTagBuilder(DamageTypeTags.BYPASSES_ARMOR).
			add(HumanDamageTypeKeys.RADIATION, HumanDamageTypeKeys.CRYO_VAPOR, HumanDamageTypeKeys.INFERNIUM_VAPOR, HumanDamageTypeKeys.ACID_VAPOR);
		getOrCreateTagBuilder(DamageTypeTags.BYPASSES_ENCHANTMENTS).
			add(HumanDamageTypeKeys.RADIATION);
		getOrCreateTagBuilder(DamageTypeTags.BYPASSES_RESISTANCE).
			add(HumanDamageTypeKeys.RADIATION);
		getOrCreateTagBuilder(DamageTypeTags.BYPASSES_WOLF_ARMOR).
			add(HumanDamageTypeKeys.RADIATION);
		// BULLET and FLAMETHROW are placed in the same two tags, this one and the guardian thorns
		// tag above.
		getOrCreateTagBuilder(DamageTypeTags.IS_PROJECTILE).
			add(HumanDamageTypeKeys.BULLET, HumanDamageTypeKeys.FLAMETHROW);
		getOrCreateTagBuilder(DamageTypeTags.IS_FIRE).
			add(HumanDamageTypeKeys.FLAMETHROW, HumanDamageTypeKeys.INFERNIUM_VAPOR);
		// Every type from HumanDamageTypeKeys added anywhere in this method is listed here, so
		// none of them is put in a tag without also getting NO_KNOCKBACK.
		getOrCreateTagBuilder(DamageTypeTags.NO_KNOCKBACK).
			add(HumanDamageTypeKeys.BULLET, HumanDamageTypeKeys.FLAMETHROW, HumanDamageTypeKeys.RADIATION, HumanDamageTypeKeys.RAZOR_WIRE, HumanDamageTypeKeys.CRYO_VAPOR, HumanDamageTypeKeys.INFERNIUM_VAPOR, HumanDamageTypeKeys.ACID_VAPOR);
		// This mixes vanilla DamageTypes with two of the program's own types, RADIATION and
		// RAZOR_WIRE. A new environmental damage type has to be added here by hand.
		getOrCreateTagBuilder(HumanDamageTypesTags.DOES_NOT_HURT_SENTRY_TURRETS).
			add(DamageTypes.FREEZE, DamageTypes.CACTUS, DamageTypes.CAMPFIRE, DamageTypes.CRAMMING, DamageTypes.DROWN, DamageTypes.FALL, DamageTypes.HOT_FLOOR, DamageTypes.IN_FIRE, DamageTypes.IN_WALL, DamageTypes.FIREWORKS, DamageTypes.ON_FIRE, HumanDamageTypeKeys.RADIATION, HumanDamageTypeKeys.RAZOR_WIRE, DamageTypes.STARVE, DamageTypes.STING, DamageTypes.SWEET_BERRY_BUSH, DamageTypes.THORNS, DamageTypes.WIND_CHARGE, DamageTypes.WITHER);
	}
}
