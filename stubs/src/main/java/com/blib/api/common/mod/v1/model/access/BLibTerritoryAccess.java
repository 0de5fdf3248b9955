// Stand-in for BLib's BLibTerritoryAccess: only what this project calls.
package com.blib.api.common.mod.v1.model.access;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;

/** Chunk claims per dimension: which claimants (faction or player-claim ids) hold a chunk. */
public final class BLibTerritoryAccess {
    public static final BLibTerritoryAccess INSTANCE = new BLibTerritoryAccess();

    private record ChunkKey(ResourceKey<Level> dimension, long chunk) {}

    private final Map<ChunkKey, Set<ResourceLocation>> claims = new HashMap<>();

    private BLibTerritoryAccess() {}

    private static ChunkKey key(ServerLevel level, ChunkPos chunk) {
        return new ChunkKey(level.dimension(), chunk.toLong());
    }

    public synchronized boolean isClaimed(ServerLevel level, ChunkPos chunk) {
        Set<ResourceLocation> set = claims.get(key(level, chunk));
        return set != null && !set.isEmpty();
    }

    public synchronized Set<ResourceLocation> getClaimants(ServerLevel level, ChunkPos chunk) {
        Set<ResourceLocation> set = claims.get(key(level, chunk));
        return set == null ? Set.of() : Collections.unmodifiableSet(new LinkedHashSet<>(set));
    }

    public synchronized void clear() {
        claims.clear();
    }
}
