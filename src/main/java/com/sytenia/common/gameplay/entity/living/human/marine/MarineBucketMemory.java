package com.sytenia.common.gameplay.entity.living.human.marine;

import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.Set;

import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.Level;

/**
 * Remembers which dimensions have no water to fill buckets from.
 * <p>
 * An ultra-warm dimension ({@link net.minecraft.world.level.dimension.DimensionType#ultraWarm})
 * always counts as waterless. Any other dimension counts as waterless once it has been marked.
 * The set lives only in memory, never in a save file, and is cleared when a different server is seen.
 */
public final class MarineBucketMemory {

    private static final Set<ResourceKey<Level>> WATERLESS = new HashSet<>();
    /**
     * Weak, so keeping the last seen server for comparison does not keep it reachable.
     */
    private static WeakReference<MinecraftServer> owner = new WeakReference<>(null);

    private MarineBucketMemory() {
        throw new UnsupportedOperationException();
    }

    public static boolean isWaterless(Level level) {
        forgetIfNewWorld(level);
        // Ultra-warm dimensions count as waterless even if never marked.
        return level.dimensionType().ultraWarm() || WATERLESS.contains(level.dimension());
    }

    public static void markWaterless(Level level) {
        forgetIfNewWorld(level);
        WATERLESS.add(level.dimension());
    }

    /** Drops the memory when this is a different world than before. The dimension keys repeat. */
    private static void forgetIfNewWorld(Level level) {
        MinecraftServer server = level.getServer();
        // With no server, the set is kept as it is.
        if (server == null || owner.get() == server) {
            return;
        }
        WATERLESS.clear();
        owner = new WeakReference<>(server);
    }
}
