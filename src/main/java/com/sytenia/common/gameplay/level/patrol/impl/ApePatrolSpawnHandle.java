/*
 * Sets up the single patrol source for WY_APE_TROOPER squads. It builds a PatrolSpawner from three
 * parts: the doPatrolSpawning game-rule condition, a position check that accepts a tagged biome or
 * hive territory, and the spawn callback. That spawner is wrapped in a PatrolSpawnerTicker that
 * picks a random non-spectator player on the WY_APE_PATROLS timing. Callers drive it by passing a
 * ServerLevel to tick. Each spawn creates the marines, assigns squad leadership across the whole
 * list, then applies ape gear to each member.
 */
package com.sytenia.common.gameplay.level.patrol.impl;

import com.sytenia.common.gameplay.entity.living.human.marine.Marine;
import com.sytenia.common.gameplay.level.patrol.PatrolSpawnTimings;
import com.sytenia.common.gameplay.level.patrol.PatrolSpawner;
import com.sytenia.common.gameplay.level.patrol.PatrolSpawnerTicker;
import com.sytenia.common.gameplay.level.patrol.decorator.gear.ApeGearDecorator;
import com.sytenia.common.gameplay.level.patrol.decorator.squad.MarineSquadLeadershipDecorator;
import com.sytenia.common.registry.init.HumanEntityTypes;
import com.sytenia.common.registry.tag.HumanBiomeTags;

import java.util.List;

public class ApePatrolSpawnHandle {

    /**
     * Created eagerly at class load, and the private constructor keeps it the only instance.
     */
    public static final ApePatrolSpawnHandle INSTANCE = new ApePatrolSpawnHandle();

    private final PatrolSpawner spawner;
    private final PatrolSpawnerTicker ticker;

    private ApePatrolSpawnHandle() {
        this.spawner = PatrolSpawner.builder()
                .withCondition(level -> level.getGameRules().getBoolean(net.minecraft.world.level.GameRules.RULE_DO_PATROL_SPAWNING))
                .withSpawnPositionSelector(player -> {
                    // A null from NEAR_PLAYER is returned at once, so no biome or hive lookup runs
                    // without a position.
                    net.minecraft.core.BlockPos spawnPos = PatrolSpawner.PositionSelector.NEAR_PLAYER.select(player);
                    if (spawnPos == null) return null;
                    if (player.level().getBiome(spawnPos).is(HumanBiomeTags.HAS_WY_APE_PATROLS)) {
                        return spawnPos;
                    } else if (player.level() instanceof net.minecraft.server.level.ServerLevel level
                            && com.sytenia.common.gameplay.entity.living.human.soldier.HiveTerritory.isHiveTerritory(level, spawnPos)) {
                        // Hive territory also allows patrols outside the tagged biomes
                        return spawnPos;
                    }
                    return null;
                }).build(this::spawn);
        // The ticker is built from the finished spawner, so the spawner field must be assigned
        // first.
        this.ticker = PatrolSpawnerTicker.builder()
                .withPlayerSelector(PatrolSpawnerTicker.PlayerSelector.RANDOM_NON_SPECTATOR)
                .withTiming(PatrolSpawnTimings.WY_APE_PATROLS)
                .build(spawner);
    }

    public void tick(net.minecraft.server.level.ServerLevel level) {
        ticker.tick(level);
    }

    public PatrolSpawner getSpawner() {
        return spawner;
    }

    /**
     * The unchecked suppression covers the cast of the registered type to a raw EntityType.
     */
    @SuppressWarnings("unchecked")
    private void spawn(net.minecraft.world.level.Level level, net.minecraft.world.entity.player.Player player, net.minecraft.core.BlockPos.MutableBlockPos pos) {
        List<Marine> marines = MarineSpawner.spawn(level, player, pos, (net.minecraft.world.entity.EntityType) HumanEntityTypes.WY_APE_TROOPER.get());
        MarineSquadLeadershipDecorator.INSTANCE.decorate(level, marines);
        for (final Marine marine : marines) {
            ApeGearDecorator.INSTANCE.decorate(level, marine);
        }
    }

}
