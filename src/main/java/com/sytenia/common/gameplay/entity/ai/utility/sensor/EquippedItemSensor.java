/*
 * Picks, among the stacks in a list of equipment slots, the one a usable strategy scores highest,
 * and turns it into a result through the factory. The builder takes the strategy supplier and the
 * factory, and lets the slots be replaced before build. After that, sense keeps no state between
 * calls. Each slot's stack is scored by ItemScoring.best, and the slot winners are compared with
 * Scored.beats.
 */
package com.sytenia.common.gameplay.entity.ai.utility.sensor;

import com.sytenia.common.gameplay.entity.ai.utility.item.ItemStrategy;
import com.sytenia.common.gameplay.entity.living.human.ai.model.ItemTarget;
import com.just.ai.goap.state.ReadableWorldState;
import com.just.core.functional.option.Option;

import java.util.List;
import java.util.function.Supplier;

import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;

/**
 * Finds the best item already worn or held in the given equipment slots (both hands by default),
 * scored by the strategies of a set.
 */
public final class EquippedItemSensor<A extends LivingEntity, S extends ItemStrategy, R> {
    private final Supplier<? extends List<? extends S>> strategies;
    private final ItemResultFactory<ItemTarget.Equipped, ? super S, R> factory;
    private final List<EquipmentSlot> slots;

    private EquippedItemSensor(Supplier<? extends List<? extends S>> strategies,
                               ItemResultFactory<ItemTarget.Equipped, ? super S, R> factory, List<EquipmentSlot> slots) {
        this.strategies = strategies;
        this.factory = factory;
        this.slots = slots;
    }

    public static <A extends LivingEntity, S extends ItemStrategy, R> Builder<A, S, R> builder(
            Supplier<? extends List<? extends S>> strategies, ItemResultFactory<ItemTarget.Equipped, ? super S, R> factory) {
        return new Builder<>(strategies, factory);
    }

    public Option<R> sense(A actor, ReadableWorldState state) {
        // Fetched once per call, so every slot is scored against the same strategy list.
        List<? extends S> all = strategies.get();
        ItemScoring.Scored<S> best = null;
        EquipmentSlot bestSlot = null;
        for (EquipmentSlot slot : slots) {
            ItemScoring.Scored<S> scored = ItemScoring.best(all, actor, state, actor.getItemBySlot(slot));
            // beats needs a usable strategy and a strictly higher score, so on a tie the earlier
            // slot stays. With main hand and offhand both at 3.0 the main hand is kept; an offhand
            // at 5.0 would replace it. An empty stack, or one no strategy may use, never wins.
            if (scored.beats(best == null ? ItemScoring.Scored.NONE : best)) {
                best = scored;
                bestSlot = slot;
            }
        }
        // best is null only when no slot won, which includes an empty slot list; bestSlot is set
        // together with best, so it is not null here.
        return best == null ? Option.none() : Option.some(factory.create(new ItemTarget.Equipped(bestSlot), best.strategy(), best.score()));
    }

    public static final class Builder<A extends LivingEntity, S extends ItemStrategy, R> {
        private final Supplier<? extends List<? extends S>> strategies;
        private final ItemResultFactory<ItemTarget.Equipped, ? super S, R> factory;
        private List<EquipmentSlot> slots = List.of(EquipmentSlot.MAINHAND, EquipmentSlot.OFFHAND);

        private Builder(Supplier<? extends List<? extends S>> strategies, ItemResultFactory<ItemTarget.Equipped, ? super S, R> factory) {
            this.strategies = strategies;
            this.factory = factory;
        }

        public Builder<A, S, R> withEquipmentSlots(EquipmentSlot... slots) {
            // List.of copies the slots in the given order and rejects null elements; earlier slots
            // win ties.
            this.slots = List.of(slots);
            return this;
        }

        public EquippedItemSensor<A, S, R> build() {
            return new EquippedItemSensor<>(strategies, factory, slots);
        }
    }
}
