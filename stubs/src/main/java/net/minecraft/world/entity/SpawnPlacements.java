// Stand-in for Minecraft 1.21.1's SpawnPlacements: only what this project calls.
package net.minecraft.world.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.ServerLevelAccessor;

import java.util.HashMap;
import java.util.Map;

/** Spawn rules by entity type; a type without a rule may spawn anywhere. */
public class SpawnPlacements {
    private static final Map<EntityType<?>, SpawnPredicate<?>> PREDICATES = new HashMap<>();

    public static <T extends Mob> void register(EntityType<T> type, SpawnPredicate<T> predicate) {
        if (PREDICATES.putIfAbsent(type, predicate) != null) throw new IllegalStateException("Duplicate spawn placement: " + EntityType.getKey(type));
    }

    @FunctionalInterface
    public interface SpawnPredicate<T extends Entity> {
        boolean test(EntityType<T> type, ServerLevelAccessor level, MobSpawnType spawnType, BlockPos pos, RandomSource random);
    }
}
