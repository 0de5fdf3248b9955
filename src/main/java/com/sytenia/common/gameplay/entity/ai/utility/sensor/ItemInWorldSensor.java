/*
 * Looks through the item entities in the marine's entity sense cache, scores each with
 * ItemScoring.best, and wraps the winner, its strategy and its score in a result through the
 * factory. A higher score wins outright, and an equal score wins when the item is nearer by
 * squared distance. The marine refreshes the cache every few ticks, so sense reads a snapshot that
 * can lag behind the world.
 */
package com.sytenia.common.gameplay.entity.ai.utility.sensor;

import com.sytenia.common.gameplay.entity.ai.utility.item.ItemStrategy;
import com.sytenia.common.gameplay.entity.living.human.ai.model.ItemTarget;
import com.sytenia.common.gameplay.entity.living.human.marine.Marine;
import com.just.ai.goap.state.ReadableWorldState;
import com.just.core.functional.option.Option;

import java.util.List;
import java.util.function.Supplier;

import net.minecraft.world.entity.item.ItemEntity;

/**
 * Finds the best item lying around the marine (from its entity sense cache), scored by the
 * strategies of a set; between equal scores the nearer item wins.
 */
public final class ItemInWorldSensor<A extends Marine, S extends ItemStrategy, R> {
    private final Supplier<? extends List<? extends S>> strategies;
    private final ItemResultFactory<ItemTarget.World, ? super S, R> factory;

    private ItemInWorldSensor(Supplier<? extends List<? extends S>> strategies,
                              ItemResultFactory<ItemTarget.World, ? super S, R> factory) {
        this.strategies = strategies;
        this.factory = factory;
    }

    public static <A extends Marine, S extends ItemStrategy, R> Builder<A, S, R> builder(
            Supplier<? extends List<? extends S>> strategies, ItemResultFactory<ItemTarget.World, ? super S, R> factory) {
        return new Builder<>(strategies, factory);
    }

    public Option<R> sense(A actor, ReadableWorldState state) {
        // Fetched once so every item is scored against the same strategy list.
        List<? extends S> all = strategies.get();
        ItemScoring.Scored<S> best = null;
        ItemEntity bestItem = null;
        double bestDistance = Double.MAX_VALUE;
        for (ItemEntity itemEntity : actor.getEntitySenseCache().getByClass(ItemEntity.class)) {
            // An entity that was alive when the cache was filled may have been picked up or
            // removed since.
            if (!itemEntity.isAlive()) {
                continue;
            }
            ItemScoring.Scored<S> scored = ItemScoring.best(all, actor, state, itemEntity.getItem());
            // Squared distances keep the same order as real ones without a square root.
            double distance = actor.distanceToSqr(itemEntity);
            // The second branch is the tie-break: it needs a usable strategy, an existing best and
            // exactly the same score. Take items at 5.0 with squared distances 100, then 36: the
            // second replaces the first. A third at 5.0 and 36 does not, since the distance must
            // be strictly smaller. bestDistance starts at MAX_VALUE but is only compared once best
            // is set.
            if (scored.beats(best == null ? ItemScoring.Scored.NONE : best)
                    || scored.strategy() != null && best != null && scored.score() == best.score() && distance < bestDistance) {
                best = scored;
                bestItem = itemEntity;
                bestDistance = distance;
            }
        }
        // best is null when no live item had a usable strategy, including when the cache holds no
        // item entities.
        return best == null ? Option.none() : Option.some(factory.create(new ItemTarget.World(bestItem), best.strategy(), best.score()));
    }

    public static final class Builder<A extends Marine, S extends ItemStrategy, R> {
        private final Supplier<? extends List<? extends S>> strategies;
        private final ItemResultFactory<ItemTarget.World, ? super S, R> factory;

        private Builder(Supplier<? extends List<? extends S>> strategies, ItemResultFactory<ItemTarget.World, ? super S, R> factory) {
            this.strategies = strategies;
            this.factory = factory;
        }

        public ItemInWorldSensor<A, S, R> build() {
            return new ItemInWorldSensor<>(strategies, factory);
        }
    }
}
