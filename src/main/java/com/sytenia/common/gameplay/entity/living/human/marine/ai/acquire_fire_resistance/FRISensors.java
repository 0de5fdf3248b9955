/*
 * Declares the sensor constants a marine's planner reads to decide whether and how to gain fire
 * resistance. Each item sensor scans one place (held slots, inventory, ground items) for stacks
 * accepted by a strategy from FRIStrategySet, and wraps the match in an FRIStrategyResult.
 * BEST_FRI feeds all three lookups into one BestItemSensor. The two compose sensors read their
 * inputs by key: BEST_FRI_LOCATION reads BEST_FRI's value and IS_BEST_WORLD_FRI_IN_RANGE reads
 * BEST_FRI_IN_WORLD's value, so both depend on those values being in the state.
 */
package com.sytenia.common.gameplay.entity.living.human.marine.ai.acquire_fire_resistance;

import static com.just.ai.goap.StateKey.sensed;
import static com.just.ai.goap.sensor.Sensors.compose;
import static com.just.ai.goap.sensor.Sensors.lazyCompose;

import com.blib.api.common.goap.v1.GOAPSensors;
import com.sytenia.common.gameplay.entity.ai.utility.sensor.BestItemSensor;
import com.sytenia.common.gameplay.entity.ai.utility.sensor.EquippedItemSensor;
import com.sytenia.common.gameplay.entity.ai.utility.sensor.ItemInInventorySensor;
import com.sytenia.common.gameplay.entity.ai.utility.sensor.ItemInWorldSensor;
import com.sytenia.common.gameplay.entity.living.human.ai.model.ItemTarget;
import com.sytenia.common.gameplay.entity.living.human.marine.Marine;
import com.sytenia.common.gameplay.entity.living.human.marine.ai.acquire_fire_resistance.strategy.FRIStrategy;
import com.sytenia.common.gameplay.entity.living.human.marine.ai.acquire_fire_resistance.strategy.FRIStrategyResult;
import com.sytenia.common.gameplay.entity.living.human.marine.ai.acquire_fire_resistance.strategy.FRIStrategySet;
import com.just.ai.goap.sensor.Compose;
import com.just.ai.goap.sensor.Sensor.Mono;
import com.just.core.functional.option.Option;

import net.minecraft.util.Mth;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;

/**
 * Sensors of the fire-resistance behaviour, in the pattern of the water-breathing ones: the best
 * item at hand, in the inventory and nearby, merged into BEST_FRI whose location picks the action.
 */
public class FRISensors {

    /**
     * Holds only static constants, so the class needs no instances.
     */
    private FRISensors() {
        // Throwing here also stops instantiation through reflection, not just through ordinary
        // code.
        throw new UnsupportedOperationException();
    }

    /** Burning or in lava without fire resistance. */
    public static final Mono<LivingEntity, Boolean> WANTS_FIRE_RESISTANCE = lazyCompose(sensed("wants_fire_resistance"), (entity, state) ->
            (state.getOrDefault(GOAPSensors.IS_ON_FIRE.key(), false) || state.getOrDefault(GOAPSensors.IS_IN_LAVA.key(), false))
                    && !state.getOrDefault(GOAPSensors.HAS_FIRE_RESISTANCE.key(), false));

    /**
     * Checks only the main hand and offhand, and is typed on LivingEntity, while the inventory and
     * world sensors need a Marine. Candidates come from FRIStrategySet.INSTANCE, and each match is
     * wrapped through the FRIStrategyResult constructor.
     */
    public static final Mono<LivingEntity, Option<FRIStrategyResult<ItemTarget.Equipped>>> BEST_FRI_IN_HANDS =
            lazyCompose(sensed("best_fri_in_hands"), EquippedItemSensor.builder(FRIStrategySet.INSTANCE::getAll, FRIStrategyResult::new)
                    .withEquipmentSlots(EquipmentSlot.MAINHAND, EquipmentSlot.OFFHAND)
                    .build()::sense);

    /**
     * Uses the same strategy set and result wrapper as the hands sensor, and yields an
     * inventory-targeted result or none.
     */
    public static final Mono<Marine, Option<FRIStrategyResult<ItemTarget.Inventory>>> BEST_FRI_IN_INVENTORY =
            lazyCompose(sensed("best_fri_in_inventory"), ItemInInventorySensor.<Marine, FRIStrategy, FRIStrategyResult<ItemTarget.Inventory>>builder(
                    FRIStrategySet.INSTANCE::getAll,
                    FRIStrategyResult::new
            ).build()::sense);

    /**
     * The world target carries the matching item entity, which IS_BEST_WORLD_FRI_IN_RANGE measures
     * the actor's distance against.
     */
    public static final Mono<Marine, Option<FRIStrategyResult<ItemTarget.World>>> BEST_FRI_IN_WORLD =
            lazyCompose(sensed("best_fri_in_world"), ItemInWorldSensor.<Marine, FRIStrategy, FRIStrategyResult<ItemTarget.World>>builder(
                    FRIStrategySet.INSTANCE::getAll,
                    FRIStrategyResult::new
            ).build()::sense);

    /**
     * Merges the three place-specific sensors into one result that keeps its ItemTarget, so the
     * target's location shows which place supplied it.
     */
    public static final Mono<LivingEntity, Option<FRIStrategyResult<? extends ItemTarget>>> BEST_FRI =
            lazyCompose(sensed("best_fri"), BestItemSensor.<LivingEntity, Marine, FRIStrategyResult<ItemTarget>>builder()
                    .withSensor(BEST_FRI_IN_HANDS)
                    .withSensor(BEST_FRI_IN_INVENTORY)
                    .withSensor(BEST_FRI_IN_WORLD)
                    .build()::sense);

    /**
     * Reduces BEST_FRI to where the item is, falling back to Location.NONE when no source found
     * one, so a plan can branch on a single enum value.
     */
    public static final Compose<Object, Option<FRIStrategyResult<? extends ItemTarget>>, ItemTarget.Location> BEST_FRI_LOCATION =
            compose(BEST_FRI.key(), sensed("best_fri_location"), (state, bestFri) -> bestFri.map(result -> result.itemTarget().location()).unwrapOr(ItemTarget.Location.NONE));

    /**
     * Compares squared distance against Mth.square(2.0) = 4 to avoid a square root. An item 1.9
     * blocks away gives 3.61 and counts, while one exactly 2.0 away gives 4.0 and does not. An
     * empty world result yields false.
     */
    public static final Compose<LivingEntity, Option<FRIStrategyResult<ItemTarget.World>>, Boolean> IS_BEST_WORLD_FRI_IN_RANGE =
            compose(BEST_FRI_IN_WORLD.key(), sensed("is_best_world_fri_in_range"), (actor, bestWorldFri) ->
                    bestWorldFri.isSomeAnd(result -> actor.distanceToSqr(result.itemTarget().itemEntity()) < Mth.square(2.0D)));
}
