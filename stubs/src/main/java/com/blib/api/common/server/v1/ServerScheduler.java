// Stand-in for BLib's ServerScheduler: only what this project calls.
package com.blib.api.common.server.v1;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Runs tasks on the server thread after a delay. Delays are counted in server ticks (50 ms each,
 * rounded up); the server stand-in calls tick() once per server tick.
 */
public final class ServerScheduler {
    private ServerScheduler() {}

    private static final class Task {
        final Runnable runnable;
        long ticksLeft;
        Task(Runnable runnable, long ticksLeft) { this.runnable = runnable; this.ticksLeft = ticksLeft; }
    }

    private static final List<Task> TASKS = new ArrayList<>();

    public static synchronized void schedule(Runnable task, Duration delay) {
        long millis = Math.max(0, delay.toMillis());
        TASKS.add(new Task(task, (millis + 49) / 50));
    }

    /** Counts one tick down and runs every task that is due, in the order they were scheduled. */
    public static void tick() {
        List<Runnable> due = new ArrayList<>();
        synchronized (ServerScheduler.class) {
            for (Iterator<Task> it = TASKS.iterator(); it.hasNext(); ) {
                Task task = it.next();
                if (--task.ticksLeft <= 0) {
                    due.add(task.runnable);
                    it.remove();
                }
            }
        }
        due.forEach(Runnable::run);
    }

    public static synchronized int pending() {
        return TASKS.size();
    }

    public static synchronized void clear() {
        TASKS.clear();
    }
}
