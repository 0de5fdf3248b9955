// Stand-in for Just's GOAP planner: only what this project calls.
package com.just.ai.goap.planner;

import com.just.ai.goap.action.Action;
import com.just.ai.goap.goal.Goal;
import com.just.ai.goap.state.ReadableWorldState;
import com.just.ai.goap.state.WorldState;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.PriorityQueue;

/**
 * Forward A* search over world states. From the sensed state it applies every action whose
 * preconditions hold, writing its effects, until a state meets all of the goal's desired
 * conditions; the cheapest such sequence of actions is the plan. The estimate is the number of
 * desired conditions still unmet times the cheapest action cost, which never overestimates.
 */
public final class Planner {
    public static final int DEFAULT_MAX_DEPTH = 8;
    public static final int DEFAULT_MAX_NODES = 4096;

    private final int maxDepth;
    private final int maxNodes;

    public Planner() {
        this(DEFAULT_MAX_DEPTH, DEFAULT_MAX_NODES);
    }

    public Planner(int maxDepth, int maxNodes) {
        this.maxDepth = maxDepth;
        this.maxNodes = maxNodes;
    }

    private record Node<T>(WorldState state, Node<T> parent, Action<T> action, float cost, float estimate, int depth) {
        float total() { return cost + estimate; }
    }

    /** The cheapest plan from start to goal, empty when the goal already holds, or none. */
    public <T> Optional<List<Action<T>>> plan(ReadableWorldState start, Collection<? extends Action<T>> actions, Goal goal) {
        WorldState origin = new WorldState(start);
        if (goal.isSatisfied(origin)) return Optional.of(List.of());
        float cheapest = Float.MAX_VALUE;
        for (Action<T> action : actions) cheapest = Math.min(cheapest, action.getCost());
        if (actions.isEmpty()) return Optional.empty();
        final float unit = cheapest;

        PriorityQueue<Node<T>> open = new PriorityQueue<>((a, b) -> {
            int c = Float.compare(a.total(), b.total());
            return c != 0 ? c : Integer.compare(a.depth(), b.depth());
        });
        Map<WorldState, Float> best = new HashMap<>();
        open.add(new Node<>(origin, null, null, 0, goal.countUnmet(origin) * unit, 0));
        best.put(origin, 0F);
        int expanded = 0;
        while (!open.isEmpty() && expanded < maxNodes) {
            Node<T> node = open.poll();
            if (goal.isSatisfied(node.state())) return Optional.of(path(node));
            Float known = best.get(node.state());
            if (known != null && known < node.cost()) continue;
            expanded++;
            if (node.depth() >= maxDepth) continue;
            for (Action<T> action : actions) {
                if (!action.arePreconditionsMet(node.state())) continue;
                WorldState next = action.apply(node.state());
                if (next.equals(node.state())) continue;
                float cost = node.cost() + action.getCost();
                Float previous = best.get(next);
                if (previous != null && previous <= cost) continue;
                best.put(next, cost);
                open.add(new Node<>(next, node, action, cost, goal.countUnmet(next) * unit, node.depth() + 1));
            }
        }
        return Optional.empty();
    }

    private static <T> List<Action<T>> path(Node<T> node) {
        List<Action<T>> steps = new ArrayList<>();
        for (Node<T> n = node; n.action() != null; n = n.parent()) steps.add(n.action());
        Collections.reverse(steps);
        return steps;
    }
}
