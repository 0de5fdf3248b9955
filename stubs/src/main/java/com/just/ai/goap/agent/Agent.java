// Stand-in for Just's GOAP agent: only what this project calls.
package com.just.ai.goap.agent;

import com.just.ai.goap.action.Action;
import com.just.ai.goap.goal.Goal;
import com.just.ai.goap.planner.Planner;
import com.just.ai.goap.sensor.SensingWorldState;
import com.just.ai.goap.sensor.Sensor;
import com.just.ai.goap.state.Blackboard;
import com.just.ai.goap.state.ReadableWorldState;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

/**
 * Runs GOAP for one actor. Each tick it senses the world; it takes the first goal (in the order
 * given, so earlier goals come first) that is relevant, not yet reached and plannable, and runs the
 * plan's actions one by one. A plan under way is kept until its actions finish, though the goal's
 * own preconditions no longer hold: a running action ends when it signals COMPLETE or when the
 * sensed world holds its effects, and the next one starts once its preconditions hold. An ABORT, a
 * next action whose preconditions fail, the goal reached or a better goal drops the plan.
 */
public class Agent<T> {
    private final List<Sensor.Mono<? super T, ?>> sensors;
    private final List<Action<T>> actions;
    private final List<Goal> goals;
    private final Planner planner;
    private final Map<Blackboard.Scope, Blackboard> blackboards = new EnumMap<>(Blackboard.Scope.class);

    private Goal currentGoal;
    private List<Action<T>> plan = List.of();
    private int step;
    private boolean started;
    private ReadableWorldState lastState;

    public Agent(List<? extends Sensor.Mono<? super T, ?>> sensors, List<? extends Action<T>> actions,
                 List<Goal> goals, Planner planner) {
        this.sensors = new ArrayList<>(sensors);
        this.actions = new ArrayList<>(actions);
        this.goals = new ArrayList<>(goals);
        this.planner = planner;
        for (Blackboard.Scope scope : Blackboard.Scope.values()) blackboards.put(scope, new Blackboard());
    }

    public Agent(List<? extends Sensor.Mono<? super T, ?>> sensors, List<? extends Action<T>> actions, List<Goal> goals) {
        this(sensors, actions, goals, new Planner());
    }

    public Goal getCurrentGoal() { return currentGoal; }

    /** One tick: sense, (re)plan when needed, run the current action. */
    public void tick(T actor) {
        SensingWorldState<T> state = new SensingWorldState<>(actor, sensors);
        state.senseAll();
        lastState = state;

        Goal chosen = null;
        List<Action<T>> chosenPlan = null;
        for (Goal goal : goals) {
            if (goal == currentGoal && step < plan.size() && !goal.isSatisfied(state) && stillValid(state)) {
                chosen = goal;
                chosenPlan = plan;
                break;
            }
            if (!goal.isRelevant(state) || goal.isSatisfied(state)) continue;
            Optional<List<Action<T>>> found = planner.plan(state.snapshot(), actions, goal);
            if (found.isPresent() && !found.get().isEmpty()) {
                chosen = goal;
                chosenPlan = found.get();
                break;
            }
        }
        if (chosen == null) {
            stop(actor, state);
            currentGoal = null;
            return;
        }
        if (chosen != currentGoal || chosenPlan != plan) {
            stop(actor, state);
            currentGoal = chosen;
            plan = chosenPlan;
            step = 0;
            blackboards.get(Blackboard.Scope.PLAN).clear();
        }
        run(actor, state);
    }

    /** A running action goes on (it checks its own conditions); the next one needs its preconditions. */
    private boolean stillValid(ReadableWorldState state) {
        return started || plan.get(step).arePreconditionsMet(state) || plan.get(step).areEffectsMet(state);
    }

    private void run(T actor, ReadableWorldState state) {
        Action<T> action = plan.get(step);
        if (action.areEffectsMet(state) && started) {
            advance(actor, state);
            if (step >= plan.size()) return;
            action = plan.get(step);
        }
        Action.Context<T> context = context(actor, state, action);
        if (!started) {
            blackboards.get(Blackboard.Scope.ACTION).clear();
            action.onStart(context);
            started = true;
        }
        Action.Signal signal = action.perform(context);
        switch (signal) {
            case COMPLETE -> advance(actor, state);
            case ABORT -> {
                stop(actor, state);
                plan = List.of();
                currentGoal = null;
            }
            case CONTINUE -> { }
        }
    }

    private void advance(T actor, ReadableWorldState state) {
        Action<T> action = plan.get(step);
        if (started) action.onFinish(context(actor, state, action));
        started = false;
        blackboards.get(Blackboard.Scope.ACTION).clear();
        step++;
    }

    /** Ends the running action, if any, and forgets the plan's progress. */
    public void stop(T actor, ReadableWorldState state) {
        if (started && step < plan.size()) {
            Action<T> action = plan.get(step);
            action.onFinish(context(actor, state, action));
        }
        started = false;
        blackboards.get(Blackboard.Scope.ACTION).clear();
        plan = List.of();
        step = 0;
    }

    private Action.Context<T> context(T actor, ReadableWorldState state, Action<T> action) {
        return new Action.Context<>() {
            @Override public T getActor() { return actor; }
            @Override public ReadableWorldState getWorldState() { return state; }
            @Override public Blackboard getBlackboard(Blackboard.Scope scope) { return blackboards.get(scope); }
            @Override public Action<T> getAction() { return action; }
        };
    }
}
