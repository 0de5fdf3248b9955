package com.sytenia.common.gameplay.entity.ai.utility.sensor;

import com.sytenia.common.gameplay.entity.ai.utility.item.ItemStrategy;
import com.just.ai.goap.state.ReadableWorldState;

import java.util.List;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

/** The shared scoring step of the item sensors: the best usable strategy for one stack. */
final class ItemScoring {
    private ItemScoring() {
        throw new UnsupportedOperationException();
    }

    /** A strategy and its score; the strategy is null when none may use the stack. */
    record Scored<S>(S strategy, double score) {
        static final Scored<?> NONE = new Scored<>(null, Double.NEGATIVE_INFINITY);

        boolean beats(Scored<?> other) {
            return strategy != null && score > other.score;
        }
    }

    @SuppressWarnings("unchecked")
    static <S extends ItemStrategy> Scored<S> best(List<? extends S> strategies, LivingEntity actor,
                                                   ReadableWorldState state, ItemStack stack) {
        Scored<S> best = (Scored<S>) Scored.NONE;
        if (stack.isEmpty()) {
            return best;
        }
        for (S strategy : strategies) {
            if (!strategy.isValidItemStack(stack) || !strategy.isValidWorldState(actor, state)) {
                continue;
            }
            double score = strategy.score(actor, state, stack);
            if (score > best.score()) {
                best = new Scored<>(strategy, score);
            }
        }
        return best;
    }
}
