// Stand-in for BLib's event holder: only what this project calls.
package com.blib.api.common.event.v1;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

/** Listeners of one event, and a dispatcher that calls them all. */
public final class BLibEvent<T> {
    private final List<T> listeners = new ArrayList<>();
    private final Function<List<T>, T> combiner;

    public BLibEvent(Function<List<T>, T> combiner) {
        this.combiner = combiner;
    }

    public synchronized void register(T listener) {
        listeners.add(listener);
    }

    /** One listener that stands for all registered ones (it sees listeners added later too). */
    public T dispatcher() {
        return combiner.apply(listeners);
    }
}
