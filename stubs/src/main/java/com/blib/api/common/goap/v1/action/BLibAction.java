// Stand-in for BLib's BLibAction: only what this project calls.
package com.blib.api.common.goap.v1.action;

import com.just.ai.goap.StateKey;
import com.just.ai.goap.action.Action;
import com.just.ai.goap.condition.Condition;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/** A GOAP action that also names the masks (body parts, abilities) it occupies while running. */
public class BLibAction<T> extends Action<T> {
    private final Set<ActionMask> masks;

    public BLibAction(String name, Map<StateKey<?>, Condition<?>> preconditions, Map<StateKey<?>, Object> effects,
                      float cost, PerformCallback<T> perform, LifecycleCallback<T> start,
                      LifecycleCallback<T> finish, Set<ActionMask> masks) {
        super(name, preconditions, effects, cost, perform, start, finish);
        this.masks = Collections.unmodifiableSet(new LinkedHashSet<>(masks));
    }

    /**
     * The builder is not typed by actor: its callbacks take the raw Action.Context so that one
     * builder chain can mix callbacks written for different actor bounds; build() then gives the
     * action the actor type its declaration asks for.
     */
    public static Builder builder(String name) {
        return new Builder(name);
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    public static final class Builder {
        private final String name;
        private final Map<StateKey<?>, Condition<?>> preconditions = new LinkedHashMap<>();
        private final Map<StateKey<?>, Object> effects = new LinkedHashMap<>();
        private final Set<ActionMask> masks = new LinkedHashSet<>();
        private float cost = 1.0F;
        private PerformCallback perform;
        private LifecycleCallback start;
        private LifecycleCallback finish;

        private Builder(String name) { this.name = name; }

        public Builder addMasks(ActionMask mask, ActionMask... more) {
            masks.add(mask);
            Collections.addAll(masks, more);
            return this;
        }

        public <V> Builder addPrecondition(StateKey<V> key, Condition<? super V> condition) {
            preconditions.put(key, condition);
            return this;
        }

        public <V> Builder addEffect(StateKey<V> key, V value) {
            effects.put(key, value);
            return this;
        }

        public Builder withPerformCallback(PerformCallback callback) {
            this.perform = callback;
            return this;
        }

        public Builder withFinishCallback(LifecycleCallback callback) {
            this.finish = callback;
            return this;
        }

        public <T> BLibAction<T> build() {
            return new BLibAction<T>(name, preconditions, effects, cost, perform, start, finish, masks);
        }
    }
}
