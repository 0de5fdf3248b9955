/*
 * Spawns squads of WY_SPEC_OPS_ELITE marines near players. One shared instance builds a
 * PatrolSpawner that runs only while the patrol-spawning game rule is on, and only at positions in
 * biomes tagged HAS_WY_SPEC_OPS_ELITE_PATROLS. The spawner is wrapped in a PatrolSpawnerTicker
 * that picks a random non-spectator player on the WY_SPEC_OPS_ELITE_PATROLS timing. Each tick call
 * passes the level to the ticker. When a spawn goes ahead, the spawner calls back into spawn.
 */
package com.sytenia.common.gameplay.level.patrol.impl;

import com.sytenia.common.gameplay.entity.living.human.marine.Marine;
import com.sytenia.common.gameplay.level.patrol.PatrolSpawnTimings;
import com.sytenia.common.gameplay.level.patrol.PatrolSpawner;
import com.sytenia.common.gameplay.level.patrol.PatrolSpawnerTicker;
import com.sytenia.common.gameplay.level.patrol.decorator.gear.WYSOEGearDecorator;
import com.sytenia.common.gameplay.level.patrol.decorator.squad.MarineSquadLeadershipDecorator;
import com.sytenia.common.registry.init.HumanEntityTypes;
import com.sytenia.common.registry.tag.HumanBiomeTags;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.Level;

public class WYSOEPatrolSpawnHandle {
    public static final WYSOEPatrolSpawnHandle INSTANCE = new WYSOEPatrolSpawnHandle();

    private final PatrolSpawner spawner;
    private final PatrolSpawnerTicker ticker;

    private WYSOEPatrolSpawnHandle() {
        spawner = PatrolSpawner.builder()
            .withCondition(level -> level.getGameRules().getBoolean(GameRules.RULE_DO_PATROL_SPAWNING))
            .withSpawnPositionSelector(player -> {
                // The near-player lookup can itself return null; that result is passed on without
                // a biome check.
                BlockPos pos = PatrolSpawner.PositionSelector.NEAR_PLAYER.select(player);
                if (pos == null) {
                    return null;
                } else {
                    // A position outside the tagged biome is turned into null, the same result as
                    // finding no position at all.
                    return !player.level().getBiome(pos).is(HumanBiomeTags.HAS_WY_SPEC_OPS_ELITE_PATROLS) ? null : pos;
                }
            })
            .build(this::spawn);
        ticker = PatrolSpawnerTicker.builder()
            .withPlayerSelector(PatrolSpawnerTicker.PlayerSelector.RANDOM_NON_SPECTATOR)
            .withTiming(PatrolSpawnTimings.WY_SPEC_OPS_ELITE_PATROLS)
            .build(spawner);
    }

    public void tick(ServerLevel level) {
        ticker.tick(level);
    }

    public PatrolSpawner getSpawner() {
        return spawner;
    }

    private void spawn(Level level, Player player, BlockPos.MutableBlockPos pos) {
        List<Marine> marines = MarineSpawner.spawn(level, player, pos, HumanEntityTypes.WY_SPEC_OPS_ELITE.get());
        // Leadership is assigned across the whole squad first, and only then is gear given to each
        // marine one at a time.
        MarineSquadLeadershipDecorator.INSTANCE.decorate(level, marines);

        for(Marine marine : marines) {
            WYSOEGearDecorator.INSTANCE.decorate(level, marine);
        }
    }
}
