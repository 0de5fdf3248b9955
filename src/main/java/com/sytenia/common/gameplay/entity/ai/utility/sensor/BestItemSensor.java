package com.sytenia.common.gameplay.entity.ai.utility.sensor;

import com.sytenia.common.gameplay.entity.ai.utility.item.ItemStrategyResult;
import com.just.ai.goap.StateKey;
import com.just.ai.goap.sensor.Sensor;
import com.just.ai.goap.state.ReadableWorldState;
import com.just.core.functional.option.Option;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.entity.LivingEntity;

/**
 * Merges the results of other item sensors (hands, inventory, world) into the one with the best
 * score; on equal scores the sensor added first wins, so an item at hand beats one to fetch.
 *
 * @param <A> the actor the merged sensor senses
 * @param <B> the actor the merged sensors need (a subtype of A)
 * @param <R> the result family
 */
public final class BestItemSensor<A extends LivingEntity, B extends A, R extends ItemStrategyResult<?, ?>> {
    private final List<StateKey<? extends Option<? extends ItemStrategyResult<?, ?>>>> keys;

    private BestItemSensor(List<StateKey<? extends Option<? extends ItemStrategyResult<?, ?>>>> keys) {
        this.keys = List.copyOf(keys);
    }

    public static <A extends LivingEntity, B extends A, R extends ItemStrategyResult<?, ?>> Builder<A, B, R> builder() {
        return new Builder<>();
    }

    /** The best of the merged sensors' results; the result type is the caller's view of R. */
    @SuppressWarnings("unchecked")
    public <V> Option<V> sense(A actor, ReadableWorldState state) {
        ItemStrategyResult<?, ?> best = null;
        for (StateKey<? extends Option<? extends ItemStrategyResult<?, ?>>> key : keys) {
            Option<? extends ItemStrategyResult<?, ?>> value = state.getOrNull(key);
            if (value != null && value.isSome() && (best == null || value.unwrap().score() > best.score())) {
                best = value.unwrap();
            }
        }
        return Option.ofNullable((V) best);
    }

    public static final class Builder<A extends LivingEntity, B extends A, R extends ItemStrategyResult<?, ?>> {
        private final List<StateKey<? extends Option<? extends ItemStrategyResult<?, ?>>>> keys = new ArrayList<>();

        private Builder() {
        }

        public Builder<A, B, R> withSensor(Sensor.Mono<? super B, ? extends Option<? extends ItemStrategyResult<?, ?>>> sensor) {
            keys.add(sensor.key());
            return this;
        }

        public BestItemSensor<A, B, R> build() {
            return new BestItemSensor<>(keys);
        }
    }
}
