/*
 * Builds the heal-self sensors. IS_HURT derives from the health ratio in the world state. Three
 * candidate sensors each build a result from HealingStrategySet's strategies for one source: the
 * hands, the inventory and the world. BEST_HEALING_ITEM feeds those three into BestItemSensor. The
 * composed sensors read other sensors' keys: the location sensor reduces the combined best to its
 * ItemTarget location, and the range check looks only at the world candidate. Those keys therefore
 * have to be sensed for the composed values to be meaningful.
 */
package com.sytenia.common.gameplay.entity.living.human.marine.ai.heal_self;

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
import com.sytenia.common.gameplay.entity.living.human.marine.ai.heal_self.strategy.HealingStrategy;
import com.sytenia.common.gameplay.entity.living.human.marine.ai.heal_self.strategy.HealingStrategyResult;
import com.sytenia.common.gameplay.entity.living.human.marine.ai.heal_self.strategy.HealingStrategySet;
import com.just.ai.goap.sensor.Compose;
import com.just.ai.goap.sensor.Sensor.Mono;
import com.just.core.functional.option.Option;

import net.minecraft.util.Mth;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;

/**
 * Sensors of the heal-self behaviour, in the pattern of the water-breathing ones: the best healing
 * item at hand, in the inventory and nearby, merged into BEST_HEALING_ITEM whose location picks the
 * action. The strategies only offer items below half health.
 */
public class HealingSensors {

    /** Below this share of max health a marine looks for something to heal with. */
    public static final float HURT_RATIO = 0.5F;

    /**
     * Throwing keeps this a holder of static sensors that is never instantiated.
     */
    private HealingSensors() {
        throw new UnsupportedOperationException();
    }

    /**
     * The comparison is strict: a ratio of exactly 0.5 is not hurt, while 0.4 is.
     */
    public static final Compose<LivingEntity, Float, Boolean> IS_HURT =
            compose(GOAPSensors.HEALTH_RATIO.key(), sensed("is_hurt"), (entity, ratio) -> ratio < HURT_RATIO);

    /**
     * Only the main hand and offhand are searched; armour slots are not.
     */
    public static final Mono<LivingEntity, Option<HealingStrategyResult<ItemTarget.Equipped>>> BEST_HEALING_ITEM_IN_HANDS =
            lazyCompose(sensed("best_healing_item_in_hands"), EquippedItemSensor.builder(HealingStrategySet.INSTANCE::getAll, HealingStrategyResult::new)
                    .withEquipmentSlots(EquipmentSlot.MAINHAND, EquipmentSlot.OFFHAND)
                    .build()::sense);

    /**
     * The explicit type arguments fix the actor as Marine and the result as an Inventory-located
     * HealingStrategyResult.
     */
    public static final Mono<Marine, Option<HealingStrategyResult<ItemTarget.Inventory>>> BEST_HEALING_ITEM_IN_INVENTORY =
            lazyCompose(sensed("best_healing_item_in_inventory"), ItemInInventorySensor.<Marine, HealingStrategy, HealingStrategyResult<ItemTarget.Inventory>>builder(
                    HealingStrategySet.INSTANCE::getAll,
                    HealingStrategyResult::new
            ).build()::sense);

    public static final Mono<Marine, Option<HealingStrategyResult<ItemTarget.World>>> BEST_HEALING_ITEM_IN_WORLD =
            lazyCompose(sensed("best_healing_item_in_world"), ItemInWorldSensor.<Marine, HealingStrategy, HealingStrategyResult<ItemTarget.World>>builder(
                    HealingStrategySet.INSTANCE::getAll,
                    HealingStrategyResult::new
            ).build()::sense);

    /**
     * The three candidate sensors are registered in this order: hands, inventory, then world.
     */
    public static final Mono<LivingEntity, Option<HealingStrategyResult<? extends ItemTarget>>> BEST_HEALING_ITEM =
            lazyCompose(sensed("best_healing_item"), BestItemSensor.<LivingEntity, Marine, HealingStrategyResult<ItemTarget>>builder()
                    .withSensor(BEST_HEALING_ITEM_IN_HANDS)
                    .withSensor(BEST_HEALING_ITEM_IN_INVENTORY)
                    .withSensor(BEST_HEALING_ITEM_IN_WORLD)
                    .build()::sense);

    /**
     * An empty best result maps to Location.NONE, so this key always holds a location value.
     */
    public static final Compose<Object, Option<HealingStrategyResult<? extends ItemTarget>>, ItemTarget.Location> BEST_HEALING_ITEM_LOCATION =
            compose(BEST_HEALING_ITEM.key(), sensed("best_healing_item_location"), (state, best) -> best.map(result -> result.itemTarget().location()).unwrapOr(ItemTarget.Location.NONE));

    /**
     * Squared distance is compared with 2 squared, which is 4. A distance of 1.9 gives 3.61 and is
     * in range, while exactly 2 gives 4 and is not.
     */
    public static final Compose<LivingEntity, Option<HealingStrategyResult<ItemTarget.World>>, Boolean> IS_BEST_WORLD_HEALING_ITEM_IN_RANGE =
            compose(BEST_HEALING_ITEM_IN_WORLD.key(), sensed("is_best_world_healing_item_in_range"), (actor, best) ->
                    best.isSomeAnd(result -> actor.distanceToSqr(result.itemTarget().itemEntity()) < Mth.square(2.0D)));
}
