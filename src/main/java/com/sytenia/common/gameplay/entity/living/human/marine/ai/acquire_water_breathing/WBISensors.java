/*
 * Builds the sensed world-state keys that the water breathing actions plan against. Three sensors
 * look for the best item held in either hand, in the marine's inventory and lying in the world,
 * each ranked by the strategies of the shared strategy set. A combined sensor folds the three into
 * one best result, and the item's location is derived from that result. The world result alone
 * feeds the pick-up range check, and WANTS_WATER_BREATHING stands apart to gate the goal.
 */
package com.sytenia.common.gameplay.entity.living.human.marine.ai.acquire_water_breathing;

import static com.just.ai.goap.StateKey.sensed;
import static com.just.ai.goap.sensor.Sensors.compose;
import static com.just.ai.goap.sensor.Sensors.lazyCompose;
import static com.just.ai.goap.sensor.Sensors.map;

import com.sytenia.common.gameplay.entity.ai.utility.sensor.BestItemSensor;
import com.sytenia.common.gameplay.entity.ai.utility.sensor.EquippedItemSensor;
import com.sytenia.common.gameplay.entity.ai.utility.sensor.ItemInInventorySensor;
import com.sytenia.common.gameplay.entity.ai.utility.sensor.ItemInWorldSensor;
import com.sytenia.common.gameplay.entity.living.human.ai.model.ItemTarget;
import com.sytenia.common.gameplay.entity.living.human.marine.Marine;
import com.sytenia.common.gameplay.entity.living.human.marine.ai.acquire_water_breathing.strategy.WBIStrategy;
import com.sytenia.common.gameplay.entity.living.human.marine.ai.acquire_water_breathing.strategy.WBIStrategyResult;
import com.sytenia.common.gameplay.entity.living.human.marine.ai.acquire_water_breathing.strategy.WBIStrategySet;
import com.just.ai.goap.sensor.Compose;
import com.just.ai.goap.sensor.Sensor.Mono;
import com.just.core.functional.option.Option;

import net.minecraft.util.Mth;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;

public class WBISensors {

    private WBISensors() {
        throw new UnsupportedOperationException();
    }

    /**
     * True only when the marine is in water, cannot breathe there indefinitely, and is either
     * submerged or following a leader that stays underwater; a marine swimming at the surface
     * behind a diving leader therefore wants water breathing before going under.
     */
    public static final Mono<Marine, Boolean> WANTS_WATER_BREATHING = map(sensed("wants_water_breathing"), marine -> {
        return marine.isInWater()
            && !marine.getWaterMovement().canBreatheIndefinitely()
            && (marine.isUnderWater() || marine.getWaterMovement().isLeaderStayingUnderwater());
    });

    public static final Mono<LivingEntity, Option<WBIStrategyResult<ItemTarget.Equipped>>> BEST_WBI_IN_HANDS =
        lazyCompose(sensed("best_wbi_in_hands"), EquippedItemSensor.builder(WBIStrategySet.INSTANCE::getAll, WBIStrategyResult::new)
            .withEquipmentSlots(EquipmentSlot.MAINHAND, EquipmentSlot.OFFHAND)
            .build()::sense);

    public static final Mono<Marine, Option<WBIStrategyResult<ItemTarget.Inventory>>> BEST_WBI_IN_INVENTORY =
        lazyCompose(sensed("best_wbi_in_inventory"), ItemInInventorySensor.<Marine, WBIStrategy, WBIStrategyResult<ItemTarget.Inventory>>builder(
            WBIStrategySet.INSTANCE::getAll,
            WBIStrategyResult::new
        ).build()::sense);

    public static final Mono<Marine, Option<WBIStrategyResult<ItemTarget.World>>> BEST_WBI_IN_WORLD =
        lazyCompose(sensed("best_wbi_in_world"), ItemInWorldSensor.<Marine, WBIStrategy, WBIStrategyResult<ItemTarget.World>>builder(
            WBIStrategySet.INSTANCE::getAll,
            WBIStrategyResult::new
        ).build()::sense);

    public static final Mono<LivingEntity, Option<WBIStrategyResult<? extends ItemTarget>>> BEST_WBI =
        lazyCompose(sensed("best_wbi"), BestItemSensor.<LivingEntity, Marine, WBIStrategyResult<ItemTarget>>builder()
            .withSensor(BEST_WBI_IN_HANDS)
            .withSensor(BEST_WBI_IN_INVENTORY)
            .withSensor(BEST_WBI_IN_WORLD)
            .build()::sense);

    /**
     * Maps the combined best result to its target's location and falls back to NONE when no item
     * was found anywhere; no action precondition accepts NONE, so the planner then has no chain to
     * try.
     */
    public static final Compose<Object, Option<WBIStrategyResult<? extends ItemTarget>>, ItemTarget.Location> BEST_WBI_LOCATION =
        compose(BEST_WBI.key(), sensed("best_wbi_location"), (state, bestWbi) -> bestWbi.map(result -> result.itemTarget().location()).unwrapOr(ItemTarget.Location.NONE));

    public static final Compose<LivingEntity, Option<WBIStrategyResult<ItemTarget.World>>, Boolean> IS_BEST_WORLD_WBI_IN_RANGE =
        compose(BEST_WBI_IN_WORLD.key(), sensed("is_best_world_wbi_in_range"), (actor, bestWorldWbi) ->
            bestWorldWbi.isSomeAnd(bwwi -> {
                // Compares the squared distance with 2.0 squared, which is 4.0, so no square root
                // is needed: an item 1.5 blocks away gives 2.25 and counts as in range, while one
                // exactly 2 blocks away gives 4.0 and does not. With no world item the flag is
                // false.
                return actor.distanceToSqr(bwwi.itemTarget().itemEntity()) < Mth.square(2.0D);
            }));
}
