package com.sytenia.common.gameplay.entity.living.human.marine.ai.extinguish_fire.sensor;

import com.blib.api.common.inventory.v1.BLibInventory;
import com.blib.api.common.inventory.v1.BLibInventoryHolder;
import com.just.ai.goap.StateKey;
import com.just.ai.goap.state.ReadableWorldState;
import com.just.core.functional.option.Option;

import java.util.SequencedSet;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Items;

import org.jetbrains.annotations.NotNull;

/**
 * Sensor that looks up a water bucket in a living entity's inventory.
 *
 * <p>The sensed value under {@link #KEY} is the first inventory entry holding a water
 * bucket, or {@link Option#none()} if there is none.
 */
public class WaterBucketInInventorySensor {

    public static final StateKey.Sensed<Option<BLibInventory.Entry>> KEY =
            StateKey.sensed("water_bucket_in_inventory");

    @NotNull
    public static <T extends LivingEntity & BLibInventoryHolder> Option<BLibInventory.Entry> sense(T livingEntityWithInventory, ReadableWorldState worldState) {
        SequencedSet<BLibInventory.Entry> waterBucketEntries = livingEntityWithInventory.getInventory().selectEntries(Items.WATER_BUCKET);
        // The set is ordered, so findFirst returns the first matching entry the inventory
        // reported; an empty set yields none without building a stream.
        return waterBucketEntries.isEmpty() ? Option.none() : Option.ofNullable(waterBucketEntries.stream().findFirst().orElse(null));
    }
}
