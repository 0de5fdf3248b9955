/*
 * Picks one armor set for a marine from values that other sensors have already written to the
 * world state. It checks hazards in a fixed priority order: lava, radiation, fire, extreme
 * temperature, then water or airless surroundings. With no hazard, it builds a set slot by slot
 * from the per-slot best results. Missing keys read as false, empty or none, so a hazard that was
 * never sensed counts as absent.
 */
package com.sytenia.common.gameplay.entity.living.human.marine.ai.equip_armor.sensor;

import com.blib.api.common.goap.v1.GOAPSensors;
import com.sytenia.common.gameplay.entity.ai.goap.HumanGOAPSensors;
import com.sytenia.common.gameplay.entity.living.human.ai.model.ArmorSetTarget;
import com.sytenia.common.gameplay.entity.living.human.ai.model.ItemTarget;
import com.sytenia.common.gameplay.entity.living.human.marine.ai.equip_armor.EquipArmorSensors;
import com.sytenia.common.gameplay.entity.living.human.marine.ai.equip_armor.strategy.ArmorStrategyResult;
import com.just.ai.goap.state.ReadableWorldState;
import com.just.core.functional.option.Option;

import net.minecraft.world.entity.LivingEntity;

/**
 * Sensor that determines the best armor set target for a marine.
 */
public class BestArmorSetTargetSensor {

	public static ArmorSetTarget sense(LivingEntity livingEntity, ReadableWorldState worldState) {
		// Lava without fire resistance returns the fire-resistant set even when it is empty; the
		// later temperature and dive checks fall through instead.
		if (worldState.getOrDefault(GOAPSensors.IS_IN_LAVA.key(), false) && !worldState.getOrDefault(GOAPSensors.HAS_FIRE_RESISTANCE.key(), false)) {
			return getFullSetFireResistantArmor(worldState);
		}
		if (worldState.getOrDefault(HumanGOAPSensors.IS_NEAR_RADIOACTIVE_BIOME.key(), false)) {
			// Near a radioactive biome, MK50 is returned whether empty or not, so nothing below is
			// reached.
			return worldState.getOrDefault(EquipArmorSensors.MK50_ARMOR_SET_TARGET.key(), ArmorSetTarget.EMPTY);
		}
		// Fire ranks below radiation: a burning marine near a radioactive biome gets MK50.
		if (worldState.getOrDefault(GOAPSensors.IS_ON_FIRE.key(), false) && !worldState.getOrDefault(GOAPSensors.HAS_FIRE_RESISTANCE.key(), false)) {
			return getFullSetFireResistantArmor(worldState);
		}

		// Water breathing makes being underwater safe, so on its own it does not call for a dive
		// suit.
		boolean isUnderwaterUnaided = worldState.getOrDefault(GOAPSensors.IS_UNDERWATER.key(), false)
				&& !worldState.getOrDefault(GOAPSensors.HAS_WATER_BREATHING.key(), false);
		Boolean isLeaderStayingUnderwater = worldState.getOrDefault(HumanGOAPSensors.IS_LEADER_STAYING_UNDERWATER.key(), false);
		boolean isInExtremeTemperature = worldState.getOrDefault(HumanGOAPSensors.IS_IN_EXTREME_HEAT.key(), false)
				|| worldState.getOrDefault(HumanGOAPSensors.IS_IN_EXTREME_COLD.key(), false);

		if (isInExtremeTemperature) {
			ArmorSetTarget mk50 = worldState.getOrDefault(EquipArmorSensors.MK50_ARMOR_SET_TARGET.key(), ArmorSetTarget.EMPTY);
			if (!mk50.isEmpty()) {
				return mk50;
			}
		}

		Boolean isInAirlessEnvironment = worldState.getOrDefault(HumanGOAPSensors.IS_IN_AIRLESS_ENVIRONMENT.key(), false);

		// Any one of the three conditions is enough; an empty dive suit falls through to the
		// per-slot set.
		if (isUnderwaterUnaided || isLeaderStayingUnderwater || isInAirlessEnvironment) {
			ArmorSetTarget diveSuit = getDiveSuit(worldState);
			if (!diveSuit.isEmpty()) {
				return diveSuit;
			}
		}

		Option<ArmorStrategyResult<? extends ItemTarget>> helmetWorldOption = worldState.getOrDefault(EquipArmorSensors.BEST_HELMET.key(), Option.none());
		Option<ArmorStrategyResult<? extends ItemTarget>> chestplateOption = worldState.getOrDefault(EquipArmorSensors.BEST_CHESTPLATE.key(), Option.none());
		Option<ArmorStrategyResult<? extends ItemTarget>> leggingsOption = worldState.getOrDefault(EquipArmorSensors.BEST_LEGGINGS.key(), Option.none());
		Option<ArmorStrategyResult<? extends ItemTarget>> bootsOption = worldState.getOrDefault(EquipArmorSensors.BEST_BOOTS.key(), Option.none());

		// A slot with no strategy result becomes ItemTarget.None; otherwise only the result's item
		// target is kept.
		return new ArmorSetTarget(
				helmetWorldOption.<ItemTarget>map(ArmorStrategyResult::itemTarget).unwrapOr(ItemTarget.None.INSTANCE),
				chestplateOption.<ItemTarget>map(ArmorStrategyResult::itemTarget).unwrapOr(ItemTarget.None.INSTANCE),
				leggingsOption.<ItemTarget>map(ArmorStrategyResult::itemTarget).unwrapOr(ItemTarget.None.INSTANCE),
				bootsOption.<ItemTarget>map(ArmorStrategyResult::itemTarget).unwrapOr(ItemTarget.None.INSTANCE));
	}

	/**
	 * MK50 wins only when every piece is already equipped. Otherwise a non-empty pressure suit
	 * wins, and failing that MK50 is returned as it is, possibly empty.
	 */
	private static ArmorSetTarget getDiveSuit(ReadableWorldState worldState) {
		ArmorSetTarget mk50 = worldState.getOrDefault(EquipArmorSensors.MK50_ARMOR_SET_TARGET.key(), ArmorSetTarget.EMPTY);
		if (!mk50.isEmpty() && mk50.allMatch(ItemTarget.Location.EQUIPPED)) {
			return mk50;
		}
		ArmorSetTarget pressureSuit = worldState.getOrDefault(EquipArmorSensors.PRESSURE_SUIT_ARMOR_SET_TARGET.key(), ArmorSetTarget.EMPTY);
		return pressureSuit.isEmpty() ? mk50 : pressureSuit;
	}

	private static ArmorSetTarget getFullSetFireResistantArmor(ReadableWorldState worldState) {
		// Read with getOrNull, so a missing key and an empty set both fall back to plain chitin,
		// which defaults to EMPTY.
		ArmorSetTarget platedChitinArmorSetTarget = worldState.getOrNull(EquipArmorSensors.PLATED_NETHER_CHITIN_ARMOR_SET_TARGET.key());


		if (platedChitinArmorSetTarget != null && !platedChitinArmorSetTarget.isEmpty()) {
			return platedChitinArmorSetTarget;
		}


		return worldState.getOrDefault(EquipArmorSensors.NETHER_CHITIN_ARMOR_SET_TARGET.key(), ArmorSetTarget.EMPTY);
	}
}
