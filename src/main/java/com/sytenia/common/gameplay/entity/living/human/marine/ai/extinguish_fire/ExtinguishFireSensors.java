package com.sytenia.common.gameplay.entity.living.human.marine.ai.extinguish_fire;

import static com.just.ai.goap.StateKey.sensed;
import static com.just.ai.goap.sensor.Sensors.compose;
import static com.just.ai.goap.sensor.Sensors.lazyCompose;
import static com.just.ai.goap.sensor.Sensors.map;

import com.blib.api.common.inventory.v1.BLibInventory;
import com.sytenia.common.gameplay.entity.living.human.marine.Marine;
import com.sytenia.common.gameplay.entity.living.human.marine.ai.extinguish_fire.sensor.WaterBucketInInventorySensor;
import com.just.ai.goap.sensor.Compose;
import com.just.ai.goap.sensor.Sensor.Mono;
import com.just.core.functional.option.Option;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Items;

/**
 * Sensors of the extinguish-fire behaviour (also used to break a fall with water): the water bucket
 * in the inventory or in hand, and whether water can be poured where the marine stands.
 */
public class ExtinguishFireSensors {

    private ExtinguishFireSensors() {
        throw new UnsupportedOperationException();
    }

    public static final Mono<Marine, Option<BLibInventory.Entry>> WATER_BUCKET_IN_INVENTORY =
            lazyCompose(WaterBucketInInventorySensor.KEY, WaterBucketInInventorySensor::sense);

    public static final Compose<Marine, Option<BLibInventory.Entry>, Boolean> HAS_WATER_BUCKET_IN_INVENTORY =
            compose(WATER_BUCKET_IN_INVENTORY.key(), sensed("has_water_bucket_in_inventory"), (marine, entry) -> entry.isSome());

    public static final Mono<LivingEntity, Boolean> HAS_WATER_BUCKET_EQUIPPED =
            map(sensed("has_water_bucket_equipped"), entity -> entity.getMainHandItem().is(Items.WATER_BUCKET));

    /** Water can go where the marine's feet are: the block there is replaceable and the dimension keeps water. */
    public static final Mono<LivingEntity, Boolean> CAN_PLACE_WATER_AT_FEET =
            map(sensed("can_place_water_at_feet"), entity -> !entity.level().dimensionType().ultraWarm()
                    && entity.level().getBlockState(entity.blockPosition()).canBeReplaced()
                    && entity.level().getBlockState(entity.blockPosition()).getFluidState().isEmpty());
}
