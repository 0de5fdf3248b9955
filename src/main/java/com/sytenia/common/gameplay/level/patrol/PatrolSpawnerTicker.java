package com.sytenia.common.gameplay.level.patrol;

import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.player.Player;

import org.jetbrains.annotations.Nullable;

/**
 * Drives a patrol spawner from the level tick: counts down its timing per level, and when the wait
 * is over (and the chance allows) spawns a patrol near a player picked by the player selector.
 */
public class PatrolSpawnerTicker {

    private final PlayerSelector playerSelector;
    private final PatrolSpawnTimings timing;
    private final PatrolSpawner spawner;
    /** Ticks left per level until the next attempt; weak so unloaded levels go. */
    private final Map<ServerLevel, Integer> countdowns = new WeakHashMap<>();

    private PatrolSpawnerTicker(PlayerSelector playerSelector, PatrolSpawnTimings timing, PatrolSpawner spawner) {
        this.playerSelector = playerSelector;
        this.timing = timing;
        this.spawner = spawner;
    }

    public static Builder builder() {
        return new Builder();
    }

    /** One level tick; true when a patrol spawned. */
    public boolean tick(ServerLevel level) {
        int left = countdowns.computeIfAbsent(level, this::nextWait) - 1;
        if (left > 0) {
            countdowns.put(level, left);
            return false;
        }
        countdowns.put(level, nextWait(level));
        if (level.getRandom().nextFloat() >= timing.chance()) {
            return false;
        }
        Player player = playerSelector.select(level);
        return player != null && spawner.spawn(level, player);
    }

    private int nextWait(ServerLevel level) {
        return timing.delayTicks() + (timing.randomDelayTicks() > 0 ? level.getRandom().nextInt(timing.randomDelayTicks()) : 0);
    }

    /** Ways to pick the player a patrol spawns near. */
    public enum PlayerSelector {
        /** Any player of the level who is not a spectator, at random; null when there is none. */
        RANDOM_NON_SPECTATOR {
            @Nullable
            @Override
            public Player select(ServerLevel level) {
                List<? extends Player> players = level.players().stream().filter(player -> !player.isSpectator()).toList();
                return players.isEmpty() ? null : players.get(level.getRandom().nextInt(players.size()));
            }
        };

        @Nullable
        public abstract Player select(ServerLevel level);
    }

    public static final class Builder {
        private PlayerSelector playerSelector = PlayerSelector.RANDOM_NON_SPECTATOR;
        private PatrolSpawnTimings timing = PatrolSpawnTimings.TACTICAL_MARINE_PATROLS;

        private Builder() {
        }

        public Builder withPlayerSelector(PlayerSelector playerSelector) {
            this.playerSelector = playerSelector;
            return this;
        }

        public Builder withTiming(PatrolSpawnTimings timing) {
            this.timing = timing;
            return this;
        }

        public PatrolSpawnerTicker build(PatrolSpawner spawner) {
            return new PatrolSpawnerTicker(playerSelector, timing, spawner);
        }
    }
}
