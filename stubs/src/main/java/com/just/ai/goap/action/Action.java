// Stand-in for Just's Action: only what this project calls.
package com.just.ai.goap.action;

import com.just.ai.goap.StateKey;
import com.just.ai.goap.condition.Condition;
import com.just.ai.goap.state.Blackboard;
import com.just.ai.goap.state.ReadableWorldState;
import com.just.ai.goap.state.WorldState;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;

/**
 * One step a planner can chain: it applies where all its preconditions hold, and once done the
 * world holds its effects. Running it calls the perform callback every tick until it signals.
 */
public class Action<T> {

    /** What a perform callback asks of the agent after a tick. */
    public enum Signal {
        /** Keep running; the agent ends the action once the sensed world holds its effects. */
        CONTINUE,
        /** The action is done. */
        COMPLETE,
        /** The action failed; the agent drops the plan and plans again. */
        ABORT
    }

    @FunctionalInterface
    public interface PerformCallback<T> {
        Signal perform(Context<T> context);
    }

    @FunctionalInterface
    public interface LifecycleCallback<T> {
        void call(Context<T> context);
    }

    /** What a running action sees: its actor, the sensed world and the agent's blackboards. */
    public interface Context<T> {
        T getActor();

        ReadableWorldState getWorldState();

        Blackboard getBlackboard(Blackboard.Scope scope);

        Action<T> getAction();
    }

    private final String name;
    private final Map<StateKey<?>, Condition<?>> preconditions;
    private final Map<StateKey<?>, Object> effects;
    private final float cost;
    private final PerformCallback<T> perform;
    private final LifecycleCallback<T> start;
    private final LifecycleCallback<T> finish;

    public Action(String name, Map<StateKey<?>, Condition<?>> preconditions, Map<StateKey<?>, Object> effects,
                  float cost, PerformCallback<T> perform, LifecycleCallback<T> start, LifecycleCallback<T> finish) {
        if (cost <= 0) throw new IllegalArgumentException("action cost must be positive: " + name);
        this.name = name;
        this.preconditions = Collections.unmodifiableMap(new LinkedHashMap<>(preconditions));
        this.effects = Collections.unmodifiableMap(new LinkedHashMap<>(effects));
        this.cost = cost;
        this.perform = perform;
        this.start = start;
        this.finish = finish;
    }

    public String getName() { return name; }

    public float getCost() { return cost; }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public boolean arePreconditionsMet(ReadableWorldState state) {
        for (Map.Entry<StateKey<?>, Condition<?>> entry : preconditions.entrySet()) {
            if (!((Condition) entry.getValue()).test(state.getOrNull(entry.getKey()))) return false;
        }
        return true;
    }

    /** True when the state already holds every effect. */
    public boolean areEffectsMet(ReadableWorldState state) {
        for (Map.Entry<StateKey<?>, Object> entry : effects.entrySet()) {
            if (!Objects.equals(state.getOrNull(entry.getKey()), entry.getValue())) return false;
        }
        return true;
    }

    /** The state after this action: a copy of the given one with the effects written in. */
    public WorldState apply(ReadableWorldState state) {
        WorldState next = new WorldState(state);
        effects.forEach(next::setRaw);
        return next;
    }

    public Signal perform(Context<T> context) {
        return perform == null ? Signal.COMPLETE : perform.perform(context);
    }

    public void onStart(Context<T> context) {
        if (start != null) start.call(context);
    }

    public void onFinish(Context<T> context) {
        if (finish != null) finish.call(context);
    }

    @Override
    public String toString() { return name; }

    /** Builds plain actions; BLibAction's builder adds action masks on top. */
    public static class Builder<T> {
        protected final String name;
        protected final Map<StateKey<?>, Condition<?>> preconditions = new LinkedHashMap<>();
        protected final Map<StateKey<?>, Object> effects = new LinkedHashMap<>();
        protected float cost = 1.0F;
        protected PerformCallback<T> perform;
        protected LifecycleCallback<T> start;
        protected LifecycleCallback<T> finish;

        public Builder(String name) { this.name = name; }

        public <V> Builder<T> addEffect(StateKey<V> key, V value) {
            effects.put(key, value);
            return this;
        }

        public Action<T> build() {
            return new Action<>(name, preconditions, effects, cost, perform, start, finish);
        }
    }
}
