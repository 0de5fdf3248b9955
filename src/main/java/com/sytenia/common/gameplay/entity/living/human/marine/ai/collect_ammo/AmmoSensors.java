/*
 * Derives the ammo facts the planner uses. NEAREST_USABLE_AMMO_IN_WORLD finds the closest live
 * dropped item of an ammunition type the marine can use and its pack can still take, within
 * SEARCH_RADIUS. HAS_USABLE_AMMO_IN_WORLD and IS_NEAREST_AMMO_IN_RANGE are composed from that
 * result. SHOULD_COLLECT_AMMO combines it with whether the marine has an attack target.
 */
package com.sytenia.common.gameplay.entity.living.human.marine.ai.collect_ammo;

import com.blib.api.common.goap.v1.GOAPSensors;
import com.sytenia.common.gameplay.entity.living.human.marine.Marine;
import com.sytenia.common.gameplay.entity.living.human.marine.MarineResupply;
import com.just.ai.goap.StateKey;
import com.just.ai.goap.sensor.Compose;
import com.just.ai.goap.sensor.Sensor;
import com.just.ai.goap.sensor.Sensors;
import com.just.ai.goap.state.ReadableWorldState;
import com.just.core.functional.option.Option;

import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;

public final class AmmoSensors {

    private AmmoSensors() {
        throw new UnsupportedOperationException();
    }

    public static final double SEARCH_RADIUS = 16;
    /**
     * Half of SEARCH_RADIUS, so 8. It limits collection for an out-of-ammo marine that has an
     * attack target.
     */
    public static final double DRY_SEARCH_RADIUS = SEARCH_RADIUS / 2;
    private static final double SEARCH_RADIUS_SQR = SEARCH_RADIUS * SEARCH_RADIUS;
    private static final double  DRY_SEARCH_RADIUS_SQR = DRY_SEARCH_RADIUS * DRY_SEARCH_RADIUS;
    /**
     * All comparisons use squared distances. With 2 * 2 = 4, pick-up range means strictly under 2
     * blocks.
     */
    private static final double PICK_UP_RANGE_SQR = 2 * 2;

    public static final Sensor.Mono<Marine, Option<ItemEntity>> NEAREST_USABLE_AMMO_IN_WORLD =
        Sensors.lazyCompose(
            StateKey.sensed("nearest_usable_ammo_in_world"),
            (Marine marine, ReadableWorldState worldState) -> {
                ItemEntity nearest = null;
                // Seeding with SEARCH_RADIUS_SQR (256) makes it the cutoff: only entities strictly
                // closer than 16 count, and if none do, nearest stays null and the result is none.
                double nearestDistance = SEARCH_RADIUS_SQR;
                // Only consider ammo the marine's pack can still take
                for (Item item : marine.getUsableAmmunition()) {
                    if (MarineResupply.canPackTake(marine, item)) {
                        // Candidates come from the marine's entity sense cache, looked up per item
                        // type, and entities no longer alive are skipped.
                        for (ItemEntity itemEntity : marine.getEntitySenseCache().getByItem(item)) {
                            if (itemEntity.isAlive()) {
                                double distance = marine.distanceToSqr(itemEntity);
                                // Strict less-than keeps the first entity found when two are at
                                // equal distance.
                                if (distance < nearestDistance) {
                                    nearestDistance = distance;
                                    nearest = itemEntity;
                                }
                            }
                        }
                    }
                }
                return Option.ofNullable(nearest);
            });

    public static final Sensor.Mono<Marine, Boolean> HAS_USABLE_AMMO_IN_WORLD =
        Sensors.compose(
            NEAREST_USABLE_AMMO_IN_WORLD.key(),
            StateKey.sensed("has_usable_ammo_in_world"),
            (Marine marine, Option<ItemEntity> ammoOption) -> {
                return ammoOption.isSome();
            }
        );

    public static final Compose<Marine, Option<ItemEntity>, Boolean> IS_NEAREST_AMMO_IN_RANGE =
        Sensors.compose(
            NEAREST_USABLE_AMMO_IN_WORLD.key(),
            StateKey.sensed("is_nearest_ammo_in_range"),
            (Marine marine, Option<ItemEntity> ammoOption) -> {
                return ammoOption.isSomeAnd(ammo ->
                    marine.distanceToSqr(ammo) < PICK_UP_RANGE_SQR
                );
            }
        );

    public static final Sensor.Mono<Marine, Boolean> SHOULD_COLLECT_AMMO =
        Sensors.lazyCompose(
            StateKey.sensed("should_collect_ammo"),
            (Marine marine, ReadableWorldState worldState) -> {
                final Option<ItemEntity> ammoOption = worldState.getOrDefault(NEAREST_USABLE_AMMO_IN_WORLD.key(), Option.none());
                if (ammoOption.isNone()) return false;

                // Outside combat, any sensed ammo is worth collecting. In combat, only an
                // out-of-ammo marine collects, and only within DRY_SEARCH_RADIUS. For example,
                // ammo 10 blocks away gives 100 > 64, so the result is false.
                final boolean shouldCheckForCombatBonus = worldState.getOrDefault(GOAPSensors.HAS_ATTACK_TARGET.key(), false);
                if (!shouldCheckForCombatBonus) return true;
                if (!marine.isOutOfAmmunition()) return false;

                return marine.distanceToSqr(ammoOption.unwrap()) <= DRY_SEARCH_RADIUS_SQR;
            }
        );
}
