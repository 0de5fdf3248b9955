package com.sytenia.common.gameplay.level.patrol;

import java.util.function.Function;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.levelgen.Heightmap;

import org.jetbrains.annotations.Nullable;

/**
 * Spawns one patrol near a player: when its condition holds for the level, its position selector
 * picks a spot near the player (null skips the attempt), and its spawn callback fills that spot.
 */
public class PatrolSpawner {

    private final Predicate<ServerLevel> condition;
    private final Function<Player, BlockPos> positionSelector;
    private final SpawnCallback callback;

    private PatrolSpawner(Predicate<ServerLevel> condition, Function<Player, BlockPos> positionSelector, SpawnCallback callback) {
        this.condition = condition;
        this.positionSelector = positionSelector;
        this.callback = callback;
    }

    public static Builder builder() {
        return new Builder();
    }

    /** Spawns a patrol for the player; false when the condition fails or no spot was found. */
    public boolean spawn(ServerLevel level, Player player) {
        if (!condition.test(level)) {
            return false;
        }
        BlockPos pos = positionSelector.apply(player);
        if (pos == null) {
            return false;
        }
        callback.spawn(level, player, pos.mutable());
        return true;
    }

    @FunctionalInterface
    public interface SpawnCallback {
        void spawn(Level level, Player player, BlockPos.MutableBlockPos pos);
    }

    /** Ways to pick a spawn spot for a player. */
    public enum PositionSelector {
        /**
         * 24 to 47 blocks from the player along each horizontal axis, each way at random, on the
         * surface; null where that column is not loaded.
         */
        NEAR_PLAYER {
            @Nullable
            @Override
            public BlockPos select(Player player) {
                Level level = player.level();
                var random = level.getRandom();
                int dx = (24 + random.nextInt(24)) * (random.nextBoolean() ? -1 : 1);
                int dz = (24 + random.nextInt(24)) * (random.nextBoolean() ? -1 : 1);
                BlockPos.MutableBlockPos pos = player.blockPosition().mutable().move(dx, 0, dz);
                if (!level.hasChunkAt(pos)) {
                    return null;
                }
                pos.setY(level.getHeightmapPos(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, pos).getY());
                return pos.immutable();
            }
        };

        @Nullable
        public abstract BlockPos select(Player player);
    }

    public static final class Builder {
        private Predicate<ServerLevel> condition = level -> true;
        private Function<Player, BlockPos> positionSelector = PositionSelector.NEAR_PLAYER::select;

        private Builder() {
        }

        public Builder withCondition(Predicate<ServerLevel> condition) {
            this.condition = condition;
            return this;
        }

        public Builder withSpawnPositionSelector(Function<Player, BlockPos> positionSelector) {
            this.positionSelector = positionSelector;
            return this;
        }

        public PatrolSpawner build(SpawnCallback callback) {
            return new PatrolSpawner(condition, positionSelector, callback);
        }
    }
}
