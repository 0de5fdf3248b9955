/*
 * Scans the actor's inventory for the entry that some usable strategy scores highest, and wraps
 * the entry, its strategy and its score in a result through the factory. It does not go through
 * ItemScoring. Each strategy is first checked against the world state. It then scores only the
 * entries it selects itself, after its stack check passes. One running maximum spans all
 * strategies and their entries.
 */
package com.sytenia.common.gameplay.entity.ai.utility.sensor;

import com.blib.api.common.inventory.v1.BLibInventory;
import com.blib.api.common.inventory.v1.BLibInventoryHolder;
import com.sytenia.common.gameplay.entity.ai.utility.item.ItemStrategy;
import com.sytenia.common.gameplay.entity.living.human.ai.model.ItemTarget;
import com.just.ai.goap.state.ReadableWorldState;
import com.just.core.functional.option.Option;

import java.util.List;
import java.util.function.Supplier;

import net.minecraft.world.entity.LivingEntity;

/**
 * Finds the best item in the actor's inventory, scored by the strategies of a set; each strategy
 * looks only at the entries it selects.
 */
public final class ItemInInventorySensor<A extends LivingEntity & BLibInventoryHolder, S extends ItemStrategy, R> {
    private final Supplier<? extends List<? extends S>> strategies;
    private final ItemResultFactory<ItemTarget.Inventory, ? super S, R> factory;

    private ItemInInventorySensor(Supplier<? extends List<? extends S>> strategies,
                                  ItemResultFactory<ItemTarget.Inventory, ? super S, R> factory) {
        this.strategies = strategies;
        this.factory = factory;
    }

    public static <A extends LivingEntity & BLibInventoryHolder, S extends ItemStrategy, R> Builder<A, S, R> builder(
            Supplier<? extends List<? extends S>> strategies, ItemResultFactory<ItemTarget.Inventory, ? super S, R> factory) {
        return new Builder<>(strategies, factory);
    }

    public Option<R> sense(A actor, ReadableWorldState state) {
        S bestStrategy = null;
        BLibInventory.Entry bestEntry = null;
        // Starting at negative infinity lets any finite score win the first comparison, while a
        // score of negative infinity or NaN never wins.
        double bestScore = Double.NEGATIVE_INFINITY;
        for (S strategy : strategies.get()) {
            // World-state validity is checked once per strategy, so a strategy that fails it skips
            // the whole inventory.
            if (!strategy.isValidWorldState(actor, state)) {
                continue;
            }
            for (BLibInventory.Entry entry : strategy.selectEntriesFromInventory(actor.getInventory())) {
                if (!strategy.isValidItemStack(entry.stack())) {
                    continue;
                }
                double score = strategy.score(actor, state, entry.stack());
                // Strictly greater, so ties keep the earlier strategy in list order and, within
                // it, the earlier selected entry. If strategy A scores entries at 2.0 and 4.0 and
                // strategy B scores one at 4.0, A's 4.0 entry is kept.
                if (score > bestScore) {
                    bestScore = score;
                    bestStrategy = strategy;
                    bestEntry = entry;
                }
            }
        }
        // bestStrategy and bestEntry are set together, so a chosen strategy always comes with its
        // entry. With no strategies, or no entry that passes the checks, the result is none.
        return bestStrategy == null ? Option.none()
                : Option.some(factory.create(new ItemTarget.Inventory(bestEntry), bestStrategy, bestScore));
    }

    public static final class Builder<A extends LivingEntity & BLibInventoryHolder, S extends ItemStrategy, R> {
        private final Supplier<? extends List<? extends S>> strategies;
        private final ItemResultFactory<ItemTarget.Inventory, ? super S, R> factory;

        private Builder(Supplier<? extends List<? extends S>> strategies, ItemResultFactory<ItemTarget.Inventory, ? super S, R> factory) {
            this.strategies = strategies;
            this.factory = factory;
        }

        public ItemInInventorySensor<A, S, R> build() {
            return new ItemInInventorySensor<>(strategies, factory);
        }
    }
}
