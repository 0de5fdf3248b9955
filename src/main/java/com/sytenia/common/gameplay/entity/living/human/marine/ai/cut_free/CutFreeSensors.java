/*
 * Computes the world-state values the cut-free plan reads: the nearest living, netted, allied
 * marine, whether one exists, whether it is within cutting range, and whether the marine holds or
 * carries a blade. The nearest-marine sensor does the search over the entity sense cache. The
 * presence and range sensors are composed from its key, so they derive their answers from its
 * value. isBlade is shared by both blade sensors.
 */
package com.sytenia.common.gameplay.entity.living.human.marine.ai.cut_free;

import com.sytenia.common.gameplay.entity.living.human.marine.Marine;
import com.sytenia.common.gameplay.entity.living.human.marine.MarineAllyUtil;
import com.sytenia.common.registry.tag.HumanItemTags;
import com.sytenia.compatibility.avp_predator.HumanPredatorNet;
import com.just.ai.goap.StateKey;
import com.just.ai.goap.sensor.Compose;
import com.just.ai.goap.sensor.Sensor;
import com.just.ai.goap.sensor.Sensors;
import com.just.core.functional.option.Option;

import java.util.List;

import net.minecraft.tags.ItemTags;
import net.minecraft.world.item.ItemStack;

public class CutFreeSensors {
    /**
     * Squared so it compares directly with distanceToSqr without a square root; 2.5 blocks gives
     * 6.25.
     */
    public static final double CUT_RANGE_SQR = 2.5 * 2.5;
    
    public static final Sensor.Mono<Marine, Option<Marine>> NEAREST_NETTED_MARINE =
            Sensors.lazyCompose(
                    StateKey.sensed("nearest_netted_marine"),
                    (marine, world) -> {
                        List<Marine> marines = marine.getEntitySenseCache().getByClass(Marine.class);
                        Marine nearest = null;
                        double nearestDistance = Double.MAX_VALUE;

                        for (Marine other : marines) {
                            // Skips the sensing marine itself, dead marines and any that are not
                            // netted; only allies among the rest become candidates.
                            if (other == marine || !other.isAlive() || !HumanPredatorNet.isNetted(other)) {
                                continue;
                            }

                            if (!MarineAllyUtil.isMarineAlly(marine, other)) {
                                continue;
                            }

                            double distance = marine.distanceToSqr(other);
                            // Strict less-than keeps the first of equally distant marines. With no
                            // candidates, nearest stays null and the result is an empty Option.
                            if (distance < nearestDistance) {
                                nearestDistance = distance;
                                nearest = other;
                            }
                        }

                        return Option.ofNullable(nearest);
                    }
            );

    public static final Sensor.Mono<Marine, Boolean> HAS_NETTED_MARINE_NEARBY =
            Sensors.compose(
                    NEAREST_NETTED_MARINE.key(),
                    StateKey.sensed("has_netted_marine_nearby"),
                    (marine, nettedOption) -> nettedOption.isSome()
            );
            
    public static final Compose<Marine, Option<Marine>, Boolean> IS_NETTED_MARINE_IN_RANGE =
            Sensors.compose(
                    NEAREST_NETTED_MARINE.key(),
                    StateKey.sensed("is_netted_marine_in_range"),
                    (marine, nettedOption) ->
                            nettedOption.isSomeAnd(netted -> marine.distanceToSqr(netted) < CUT_RANGE_SQR)
            );

    public static final Sensor.Mono<Marine, Boolean> HAS_BLADE_IN_INVENTORY =
            Sensors.lazyCompose(
                    StateKey.sensed("has_blade_in_inventory"),
                    (marine, world) -> !marine.getInventory()
                            .filterEntriesByStack(CutFreeSensors::isBlade)
                            .isEmpty()
            );

    public static final Sensor.Mono<Marine, Boolean> HAS_BLADE_EQUIPPED =
            Sensors.lazyCompose(
                    StateKey.sensed("has_blade_equipped"),
                    (marine, world) -> isBlade(marine.getMainHandItem())
            );

    /**
     * Counts daggers, swords and axes as blades; any other stack returns false.
     */
    public static boolean isBlade(ItemStack itemStack) {
        return itemStack.is(HumanItemTags.DAGGERS)
                || itemStack.is(ItemTags.SWORDS)
                || itemStack.is(ItemTags.AXES);
    }

    private CutFreeSensors() {
        throw new UnsupportedOperationException();
    }
}
