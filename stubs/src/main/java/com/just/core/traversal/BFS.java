// Stand-in for Just's BFS: only what this project calls.
package com.just.core.traversal;

import java.util.ArrayDeque;
import java.util.HashSet;
import java.util.Set;
import java.util.function.Consumer;
import java.util.function.Function;

/** Breadth-first traversal over a graph given by a neighbour function. */
public final class BFS {
    private BFS() {}

    /** Visits start and every node reachable from it once each, nearest first. */
    public static <N> void traverse(N start, Function<? super N, ? extends Iterable<? extends N>> neighbours,
                                    Consumer<? super N> visitor) {
        Set<N> seen = new HashSet<>();
        ArrayDeque<N> queue = new ArrayDeque<>();
        seen.add(start);
        queue.add(start);
        while (!queue.isEmpty()) {
            N node = queue.poll();
            visitor.accept(node);
            for (N next : neighbours.apply(node)) {
                if (seen.add(next)) queue.add(next);
            }
        }
    }
}
