// Stand-in for Minecraft 1.21.1's MobSpawnSettings: only what this project calls.
package net.minecraft.world.level.biome;

import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import net.minecraft.util.random.WeightedRandomList;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;

public class MobSpawnSettings {
    public static final MobSpawnSettings EMPTY = new Builder().build();

    private final Map<MobCategory, List<SpawnerData>> spawners;

    MobSpawnSettings(Map<MobCategory, List<SpawnerData>> spawners) { this.spawners = spawners; }

    public WeightedRandomList<SpawnerData> getMobs(MobCategory category) {
        return WeightedRandomList.create(spawners.getOrDefault(category, List.of()));
    }

    public static class SpawnerData {
        public final EntityType<?> type;
        public final int minCount;
        public final int maxCount;
        private final int weight;

        public SpawnerData(EntityType<?> type, int weight, int minCount, int maxCount) {
            this.type = type; this.weight = weight; this.minCount = minCount; this.maxCount = maxCount;
        }

        @Override public String toString() { return EntityType.getKey(type) + "*(" + minCount + "-" + maxCount + "):" + weight; }
    }

    /**
     * Unlike Minecraft's builder, this one has no addSpawn, so every settings it builds, EMPTY
     * included, lists no spawns in any category.
     */
    public static class Builder {
        private final Map<MobCategory, List<SpawnerData>> spawners = new EnumMap<>(MobCategory.class);

        public MobSpawnSettings build() { return new MobSpawnSettings(spawners); }
    }
}
