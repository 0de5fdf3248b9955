/*
 * Spawns a small group of marines on the server near a starting position and returns those
 * actually created. The shorter overloads fill in the registered marine type and a count of four,
 * then delegate to the main loop. Each pass snaps the position to the surface, spawns one marine
 * through spawnMarine, then shifts the caller's mutable position randomly for the next.
 */
package com.sytenia.common.gameplay.level.patrol.impl;

import com.sytenia.common.gameplay.entity.living.human.marine.Marine;
import com.sytenia.common.registry.init.HumanEntityTypes;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.levelgen.Heightmap;

import org.jetbrains.annotations.Nullable;

public class MarineSpawner {

    public static List<Marine> spawn(Level level, Player player, BlockPos.MutableBlockPos startPos) {
        return MarineSpawner.spawn(level, player, startPos, HumanEntityTypes.MARINE.get());
    }

    public static List<Marine> spawn(Level level, Player player, BlockPos.MutableBlockPos startPos,
                                     EntityType<Marine> type) {
        return MarineSpawner.spawn(level, player, startPos, type, 4);
    }

    /**
     * On a non-server level this returns an empty list and leaves startPos unchanged. Failed
     * creations are skipped, so the unmodifiable result can hold fewer than spawnCount marines.
     */
    public static List<Marine> spawn(Level level, Player player, BlockPos.MutableBlockPos startPos,
                                     EntityType<Marine> type, int spawnCount) {
        if (level instanceof ServerLevel serverLevel) {
            ArrayList<Marine> spawnedMarines = new ArrayList<>();
            RandomSource randomSource = level.random;
            for (int i = 0; i < spawnCount; i++) {
                // Height is recomputed on every pass because x and z moved on the previous pass.
                startPos.setY(level.getHeightmapPos(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, startPos).getY());
                @Nullable Marine spawnedMarineOrNull = MarineSpawner.spawnMarine(serverLevel, startPos, type);
                if (spawnedMarineOrNull != null) {
                    spawnedMarines.add(spawnedMarineOrNull);
                }

                // Each axis shifts by nextInt(5) minus nextInt(5), which ranges from -4 to 4, for
                // example 3 minus 1 gives +2. Shifts accumulate and remain in the caller's
                // startPos.
                startPos.setX(startPos.getX() + randomSource.nextInt(5) - randomSource.nextInt(5));
                startPos.setZ(startPos.getZ() + randomSource.nextInt(5) - randomSource.nextInt(5));
            }
            return Collections.unmodifiableList(spawnedMarines);
        }

        return List.of();
    }

    @Nullable
    private static Marine spawnMarine(ServerLevel level, BlockPos pos, EntityType<Marine> type) {
        // If create returns null, nothing is spawned and null is passed back.
        Marine marine = type.create(level);
        if (marine != null) {
            marine.setPos(pos.getX(), pos.getY(), pos.getZ());
            marine.finalizeSpawn(level, level.getCurrentDifficultyAt(pos),
                    MobSpawnType.PATROL, null);
            level.addFreshEntityWithPassengers(marine);
        }

        return marine;
    }

}
