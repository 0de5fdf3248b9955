// Stand-in for Minecraft 1.21.1's ClientLevel: only what this project calls.
package net.minecraft.client.multiplayer;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LightLayer;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkSource;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.entity.EntityTypeTest;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;

/**
 * The client's level. Client and server share one process, so it views the server's level: blocks,
 * block entities, entities, time and weather are read from (and block changes written to) it.
 */
public class ClientLevel extends Level {
    private final ClientPacketListener connection;
    private final Level source;

    public ClientLevel(ClientPacketListener connection, Level source) {
        super(source.dimension(), source.dimensionType(), source.registryAccess(), true);
        this.connection = connection;
        this.source = source;
    }

    /** The server level this client level views (stand-in). */
    public Level source() { return source; }

    /**
     * The game's ClientLevel gives the recipe manager the connection received; this stub gives the
     * server level's own.
     */
    @Override public RecipeManager getRecipeManager() { return source.getRecipeManager(); }

    @Override public ChunkSource getChunkSource() { return source.getChunkSource(); }

    // ---- time and weather ----
    @Override public long getGameTime() { return source.getGameTime(); }
    @Override public long getDayTime() { return source.getDayTime(); }
    @Override public long dayTime() { return source.dayTime(); }
    @Override public float getRainLevel(float partialTick) { return source.getRainLevel(partialTick); }
    @Override public float getThunderLevel(float partialTick) { return source.getThunderLevel(partialTick); }
    @Override public boolean isRaining() { return source.isRaining(); }
    @Override public boolean isThundering() { return source.isThundering(); }

    // ---- blocks ----
    @Override public LevelChunk getChunk(int x, int z) { return source.getChunk(x, z); }
    @Override public BlockState getBlockState(BlockPos pos) { return source.getBlockState(pos); }
    @Override public BlockEntity getBlockEntity(BlockPos pos) { return source.getBlockEntity(pos); }
    /**
     * In the game a client setBlock changes only the client's chunk copy; here it writes the
     * server's level.
     */
    @Override public boolean setBlock(BlockPos pos, BlockState state, int flags, int recursionLeft) {
        return source.setBlock(pos, state, flags, recursionLeft);
    }
    @Override public void setBlockEntity(BlockEntity be) { source.setBlockEntity(be); }
    @Override public void removeBlockEntity(BlockPos pos) { source.removeBlockEntity(pos); }
    @Override public int getBrightness(LightLayer layer, BlockPos pos) { return source.getBrightness(layer, pos); }
    @Override public int getHeight(Heightmap.Types type, int x, int z) { return source.getHeight(type, x, z); }
    @Override public Holder<Biome> getBiome(BlockPos pos) { return source.getBiome(pos); }

    /** The block entities of the loaded chunks (what the level renderer draws). */
    public List<BlockEntity> renderedBlockEntities() {
        List<BlockEntity> out = new ArrayList<>();
        for (LevelChunk chunk : source.loadedChunks()) out.addAll(chunk.getBlockEntities().values());
        return out;
    }

    // ---- entities ----
    @Override public Entity getEntity(int id) { return source.getEntity(id); }
    @Override public List<Entity> getAllEntities() { return source.getAllEntities(); }
    @Override public Iterable<Entity> entitiesForRendering() { return source.entitiesForRendering(); }
    @Override public List<Entity> getEntities(Entity except, AABB box, Predicate<? super Entity> filter) {
        return source.getEntities(except, box, filter);
    }
    @Override public <T extends Entity> List<T> getEntities(EntityTypeTest<Entity, T> test, AABB box, Predicate<? super T> filter) {
        return source.getEntities(test, box, filter);
    }
    @Override public <T extends Entity> List<T> getEntities(EntityTypeTest<Entity, T> test, Predicate<? super T> filter) {
        return source.getEntities(test, filter);
    }
    @Override public boolean addFreshEntity(Entity entity) { return source.addFreshEntity(entity); }
    /**
     * The game's ClientLevel lists its client-side player objects; this stub lists the server
     * level's players.
     */
    @Override public List<? extends Player> players() { return source.players(); }
}
