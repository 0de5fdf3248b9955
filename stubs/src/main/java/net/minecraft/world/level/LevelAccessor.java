// Stand-in for Minecraft 1.21.1's LevelAccessor: only what this project calls.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.Difficulty;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkSource;
import net.minecraft.world.level.gameevent.GameEvent;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.phys.Vec3;

public interface LevelAccessor extends CommonLevelAccessor {
    long dayTime();

    long getGameTime();

    DifficultyInstance getCurrentDifficultyAt(BlockPos pos);

    MinecraftServer getServer();

    Difficulty getDifficulty();

    ChunkSource getChunkSource();

    RandomSource getRandom();

    void scheduleTick(BlockPos pos, Block block, int delay);

    void scheduleTick(BlockPos pos, Fluid fluid, int delay);

    boolean hasScheduledTick(BlockPos pos, Block block);

    void blockUpdated(BlockPos pos, Block block);

    void playSound(Player except, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch);

    void addParticle(ParticleOptions particle, double x, double y, double z, double dx, double dy, double dz);

    void levelEvent(Player except, int type, BlockPos pos, int data);

    void gameEvent(Holder<GameEvent> event, Vec3 pos, GameEvent.Context context);

    default void playSound(Player except, BlockPos pos, SoundEvent sound, SoundSource source) { playSound(except, pos, sound, source, 1.0F, 1.0F); }

    default void levelEvent(int type, BlockPos pos, int data) { levelEvent(null, type, pos, data); }

    default void gameEvent(Entity source, Holder<GameEvent> event, BlockPos pos) { gameEvent(event, pos, new GameEvent.Context(source, null)); }

    default void gameEvent(Holder<GameEvent> event, BlockPos pos, GameEvent.Context context) { gameEvent(event, Vec3.atCenterOf(pos), context); }

    default boolean hasChunk(int x, int z) { return getChunkSource().hasChunk(x, z); }

    /**
     * Hands recursionLeft on to destroyBlock and setBlock unchanged, unlike Minecraft, which
     * passes one less to the nested shape update.
     */
    default void neighborShapeChanged(Direction dir, BlockState neighborState, BlockPos pos, BlockPos neighborPos, int flags, int recursionLeft) {
        BlockState old = getBlockState(pos);
        if (old.isAir()) return;
        BlockState updated = old.updateShape(dir, neighborState, this, pos, neighborPos);
        if (updated == old) return;
        if (updated.isAir()) {
            if (!isClientSide()) destroyBlock(pos, (flags & 32) == 0, null, recursionLeft);
        } else {
            setBlock(pos, updated, flags & -33, recursionLeft);
        }
    }
}
