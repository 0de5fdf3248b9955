// Stand-in for BLib's BLibPerfProfiler: only what this project calls.
package com.blib.internal.common.perf;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Per-tick timing of block entity work, when switched on (property blib.profile=true or start()).
 * Callers check isActive() before timing, so an inactive profiler costs nothing.
 */
public final class BLibPerfProfiler {
    private BLibPerfProfiler() {}

    /** Totals of one kind of work. */
    public record Stats(long samples, long totalNanos, long maxNanos) {
        Stats add(long nanos) { return new Stats(samples + 1, totalNanos + nanos, Math.max(maxNanos, nanos)); }
    }

    private static volatile boolean active = Boolean.getBoolean("blib.profile");
    private static final Map<String, Stats> STATS = new LinkedHashMap<>();

    public static boolean isActive() { return active; }

    public static void start() { active = true; }

    public static void stop() { active = false; }

    /** Adds one timing of the named work at a position (packed BlockPos; 0 when it has none). */
    public static synchronized void recordBlockEntity(String name, long pos, long nanos) {
        if (!active) return;
        STATS.merge(name, new Stats(1, nanos, nanos), (old, one) -> old.add(nanos));
    }

}
