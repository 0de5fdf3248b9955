/*
 * Provides the single TACTICAL_MARINE patrol source. A PatrolSpawner is gated on the
 * doPatrolSpawning game rule and admits only positions near a player whose biome carries the
 * tactical marine tag. A PatrolSpawnerTicker drives it, choosing a random non-spectator player on
 * its own timing, and tick forwards a ServerLevel to that ticker. A spawn creates the squad, sets
 * leadership over the list, gives each member tactical gear, and then may add wolves for one
 * marine.
 */
package com.sytenia.common.gameplay.level.patrol.impl;

import com.sytenia.common.gameplay.entity.living.human.marine.Marine;
import com.sytenia.common.gameplay.level.patrol.PatrolSpawnTimings;
import com.sytenia.common.gameplay.level.patrol.PatrolSpawner;
import com.sytenia.common.gameplay.level.patrol.PatrolSpawnerTicker;
import com.sytenia.common.gameplay.level.patrol.decorator.gear.TacticalMarineGearDecorator;
import com.sytenia.common.gameplay.level.patrol.decorator.squad.MarineSquadLeadershipDecorator;
import com.sytenia.common.registry.init.HumanEntityTypes;
import com.sytenia.common.registry.tag.HumanBiomeTags;

import java.util.List;

public class TacticalMarinePatrolSpawnHandle {

    public static final TacticalMarinePatrolSpawnHandle INSTANCE = new TacticalMarinePatrolSpawnHandle();

    private final PatrolSpawner spawner;
    private final PatrolSpawnerTicker ticker;

    private TacticalMarinePatrolSpawnHandle() {
        this.spawner = PatrolSpawner.builder()
                .withCondition(level -> level.getGameRules().getBoolean(net.minecraft.world.level.GameRules.RULE_DO_PATROL_SPAWNING))
                .withSpawnPositionSelector(player -> {
                    // A null from NEAR_PLAYER is returned unchanged, and a non-null position
                    // outside the tagged biomes also gives null.
                    final net.minecraft.core.BlockPos spawnPos = PatrolSpawner.PositionSelector.NEAR_PLAYER.select(player);
                    if (spawnPos == null) return null;
                    if (player.level().getBiome(spawnPos)
                            .is(HumanBiomeTags.HAS_TACTICAL_MARINE_PATROLS))
                        return spawnPos;
                    return null;
                }).build(this::spawn);
        this.ticker = PatrolSpawnerTicker.builder()
                .withPlayerSelector(PatrolSpawnerTicker.PlayerSelector.RANDOM_NON_SPECTATOR)
                .withTiming(PatrolSpawnTimings.TACTICAL_MARINE_PATROLS)
                .build(spawner);
    }

    public void tick(net.minecraft.server.level.ServerLevel level) {
        ticker.tick(level);
    }

    public PatrolSpawner getSpawner() {
        return spawner;
    }

    /**
     * The unchecked warning comes from casting the registered type to a raw EntityType for
     * MarineSpawner.spawn.
     */
    @SuppressWarnings("unchecked")
    private void spawn(net.minecraft.world.level.Level level, net.minecraft.world.entity.player.Player player, net.minecraft.core.BlockPos.MutableBlockPos pos) {
        List<Marine> marines = MarineSpawner.spawn(level, player, pos, (net.minecraft.world.entity.EntityType) HumanEntityTypes.TACTICAL_MARINE.get());
        MarineSquadLeadershipDecorator.INSTANCE.decorate(level, marines);
        for (final Marine marine : marines) {
            TacticalMarineGearDecorator.INSTANCE.decorate(level, marine);
        }
        // The patrol's leader may bring a dog along.
        if (!marines.isEmpty()) {
            WolfSpawner.spawnForTacticalMarines(level, List.of(marines.get(0)));
        }
    }

}
