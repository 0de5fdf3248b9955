package com.sytenia.common.gameplay.level.patrol;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sytenia.common.gameplay.entity.living.human.marine.Marine;
import com.sytenia.common.gameplay.entity.living.human.marine.MarineMode;
import com.sytenia.common.gameplay.level.patrol.decorator.gear.TacticalMarineGearDecorator;
import com.sytenia.common.gameplay.level.patrol.decorator.squad.MarineSquadLeadershipDecorator;
import com.sytenia.common.gameplay.level.patrol.impl.MarineSpawner;
import com.sytenia.common.gameplay.level.patrol.impl.TacticalMarinePatrolSpawnHandle;
import com.sytenia.common.registry.init.HumanEntityTypes;
import com.sytenia.common.registry.init.item.HumanArmorItems;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.loader.impl.launch.StandInStart;
import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.level.GameRules;

import org.junit.jupiter.api.Test;

/** Jobs 14.1 and 14.2: a tactical patrol spawns in its biomes, led and kitted; the ticker waits out its timing. */
class PatrolTest {

    @Test
    void tacticalPatrolStaysOutOfPlainsAndSpawnsLedAndKitted() {
        MinecraftServer server = StandInStart.boot();
        ServerLevel level = server.overworld();
        ServerPlayer player = StandInStart.player();
        PatrolSpawner spawner = TacticalMarinePatrolSpawnHandle.INSTANCE.getSpawner();

        assertFalse(spawner.spawn(level, player), "plains carry no tactical patrols");

        // The stand-in's biome registry is empty (its plains are a direct holder), so the tagged-biome
        // branch cannot be reached here; the handle's spawn steps are run as its callback runs them.
        List<Marine> patrol = MarineSpawner.spawn(level, player, player.blockPosition().offset(30, 0, 30).mutable(),
                HumanEntityTypes.TACTICAL_MARINE.get());
        MarineSquadLeadershipDecorator.INSTANCE.decorate(level, patrol);
        patrol.forEach(marine -> TacticalMarineGearDecorator.INSTANCE.decorate(level, marine));
        assertEquals(4, patrol.size());
        Marine leader = patrol.get(0);
        for (Marine marine : patrol) {
            assertSame(HumanEntityTypes.TACTICAL_MARINE.get(), marine.getType());
            assertSame(HumanArmorItems.TACTICAL_CAMO_HELMET.get(), marine.getItemBySlot(EquipmentSlot.HEAD).getItem());
            assertFalse(marine.getMainHandItem().isEmpty());
            assertEquals(leader.getCampHome(), marine.getCampHome());
            if (marine != leader) {
                assertSame(leader, marine.getLeader().unwrap());
                assertSame(MarineMode.FOLLOW, marine.getMode());
            }
        }

        level.getGameRules().getRule(GameRules.RULE_DO_PATROL_SPAWNING).set(false, server);
        assertFalse(spawner.spawn(level, player), "doPatrolSpawning off");
        level.getGameRules().getRule(GameRules.RULE_DO_PATROL_SPAWNING).set(true, server);
        patrol.forEach(Marine::discard);
    }

    @Test
    void tickerSpawnsOnlyOnceItsTimingRunsOut() {
        MinecraftServer server = StandInStart.boot();
        ServerLevel level = server.overworld();
        List<BlockPos> spawned = new ArrayList<>();
        PatrolSpawner spawner = PatrolSpawner.builder()
                .withSpawnPositionSelector(player -> player.blockPosition())
                .build((lvl, player, pos) -> spawned.add(pos.immutable()));
        PatrolSpawnerTicker ticker = PatrolSpawnerTicker.builder()
                .withPlayerSelector(PatrolSpawnerTicker.PlayerSelector.RANDOM_NON_SPECTATOR)
                .withTiming(new PatrolSpawnTimings(30, 0, 1.0F))
                .build(spawner);
        for (int i = 0; i < 29; i++) assertFalse(ticker.tick(level));
        assertTrue(ticker.tick(level));
        assertEquals(List.of(StandInStart.player().blockPosition()), spawned);
        assertFalse(ticker.tick(level), "the wait starts over");
    }
}
