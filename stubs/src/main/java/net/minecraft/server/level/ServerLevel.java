// Stand-in for Minecraft 1.21.1's ServerLevel: only what this project calls.
package net.minecraft.server.level;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.Optional;
import java.util.UUID;
import java.util.function.BooleanSupplier;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.StandInServerEvents;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.ai.village.poi.PoiManager;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.chunk.LevelChunkSection;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraft.world.level.gameevent.GameEvent;
import net.minecraft.world.level.gameevent.GameEventListener;
import net.minecraft.world.level.storage.DimensionDataStorage;
import net.minecraft.world.level.saveddata.maps.MapId;
import net.minecraft.world.level.saveddata.maps.MapItemSavedData;
import net.minecraft.world.phys.Vec3;

/** A level of the stand-in server: ticks its time, scheduled and random ticks, block events, entities and block entities. */
public class ServerLevel extends Level implements WorldGenLevel {
    private final MinecraftServer server;
    private final ServerChunkCache chunkSource;
    private final DimensionDataStorage dataStorage;
    private final StructureManager structureManager = new StructureManager(this);
    private final List<ServerPlayer> players = new ArrayList<>();
    private final Deque<BlockEventData> blockEvents = new ArrayDeque<>();
    private PoiManager poiManager;
    private BlockPos sharedSpawnPos = BlockPos.ZERO;
    private float sharedSpawnAngle;
    private final long seed;

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension) {
        this(server, dimension, DimensionType.forLevel(dimension));
    }

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension, DimensionType type) {
        super(dimension, type, server.registryAccess(), false);
        this.server = server;
        this.chunkSource = new ServerChunkCache(this);
        this.dataStorage = new DimensionDataStorage(server.dataFolder(dimension), server.registryAccess());
        this.seed = server.getWorldSeed();
        // Seeds the level random from the world seed and the dimension, so ticks repeat from run
        // to run; vanilla levels draw from an unseeded random.
        random.setSeed(seed ^ dimension.location().hashCode());
    }

    @Override public MinecraftServer getServer() { return server; }
    @Override public ServerLevel getLevel() { return this; }
    @Override public ServerChunkCache getChunkSource() { return chunkSource; }
    @Override public RecipeManager getRecipeManager() { return server.getRecipeManager(); }
    @Override public long getSeed() { return seed; }
    public DimensionDataStorage getDataStorage() { return dataStorage; }
    public StructureManager structureManager() { return structureManager; }
    public PoiManager getPoiManager() {
        if (poiManager == null) poiManager = new PoiManager(this);
        return poiManager;
    }
    @Override public List<ServerPlayer> players() { return players; }
    public BlockPos getSharedSpawnPos() { return sharedSpawnPos; }
    public float getSharedSpawnAngle() { return sharedSpawnAngle; }
    /**
     * Ignores both timers and sets the rain and thunder levels at once, where vanilla stores the
     * timers and lets the levels fade.
     */
    public void setWeatherParameters(int clearTime, int weatherTime, boolean raining, boolean thundering) {
        setRainLevel(raining ? 1.0F : 0.0F);
        setThunderLevel(thundering ? 1.0F : 0.0F);
    }

    /** Maps live in the overworld's saved data under "map_<id>", as in vanilla. */
    @Override
    public MapItemSavedData getMapData(MapId id) { return server.overworld().getDataStorage().get(MapItemSavedData.factory(), id.key()); }

    // ---- ticking ----
    public void tick(BooleanSupplier hasTime) {
        for (var hook : StandInServerEvents.START_LEVEL_TICK) hook.accept(this);
        gameTime++;
        if (getGameRules().getBoolean(GameRules.RULE_DAYLIGHT) && !dimensionType.hasFixedTime()) dayTime++;
        runScheduledTicks();
        tickRandomBlocks();
        runBlockEvents();
        tickEntities();
        tickBlockEntities();
        for (var hook : StandInServerEvents.END_LEVEL_TICK) hook.accept(this);
    }

    @Override protected void tickBlock(BlockState state, BlockPos pos) { state.tick(this, pos, random); }

    /** Picks randomTickSpeed positions in every section that holds blocks and random-ticks those that want it. */
    private void tickRandomBlocks() {
        int speed = getGameRules().getInt(GameRules.RULE_RANDOMTICKING);
        if (speed <= 0) return;
        // Every loaded chunk is random-ticked, not only those near players as in vanilla, and
        // fluids get no random ticks.
        for (LevelChunk chunk : List.copyOf(loadedChunks())) {
            LevelChunkSection[] sections = chunk.getSections();
            for (int i = 0; i < sections.length; i++) {
                LevelChunkSection section = sections[i];
                if (section.hasOnlyAir()) continue;
                int baseY = chunk.getSectionYFromSectionIndex(i) << 4;
                for (int n = 0; n < speed; n++) {
                    int x = random.nextInt(16), y = random.nextInt(16), z = random.nextInt(16);
                    BlockState state = section.getBlockState(x, y, z);
                    if (state.isRandomlyTicking()) {
                        state.randomTick(this, new BlockPos(chunk.getPos().getMinBlockX() + x, baseY + y, chunk.getPos().getMinBlockZ() + z), random);
                    }
                }
            }
        }
    }

    private record BlockEventData(BlockPos pos, Block block, int type, int data) {}

    @Override
    public void blockEvent(BlockPos pos, Block block, int type, int data) { blockEvents.add(new BlockEventData(pos.immutable(), block, type, data)); }

    private void runBlockEvents() {
        int guard = 0;
        // Stops after 65536 events in one tick and leaves the rest queued for the next tick;
        // vanilla drains the queue.
        while (!blockEvents.isEmpty() && guard++ < 65536) {
            BlockEventData e = blockEvents.poll();
            BlockState state = getBlockState(e.pos);
            if (state.is(e.block)) state.triggerEvent(this, e.pos, e.type, e.data);
        }
    }

    // ---- entities and players ----
    @Override
    public boolean addFreshEntity(Entity entity) {
        for (var hook : StandInServerEvents.ENTITY_JOIN) if (!hook.test(entity, this)) return false;
        return super.addFreshEntity(entity);
    }

    public boolean tryAddFreshEntityWithPassengers(Entity entity) {
        // Checks only the root entity's UUID; vanilla also refuses when a passenger's UUID is
        // already loaded.
        if (getEntity(entity.getUUID()) != null) return false;
        addFreshEntityWithPassengers(entity);
        return true;
    }

    public void addNewPlayer(ServerPlayer player) { addFreshEntity(player); }

    @Override
    protected void onEntityAdded(Entity entity) {
        if (entity instanceof ServerPlayer p && !players.contains(p)) players.add(p);
        for (var hook : StandInServerEvents.ENTITY_LOAD) hook.accept(entity, this);
    }

    @Override
    protected void onEntityRemoved(Entity entity) {
        if (entity instanceof ServerPlayer p) players.remove(p);
        for (var hook : StandInServerEvents.ENTITY_UNLOAD) hook.accept(entity, this);
    }

    /** Takes a player out of this level at once (leaving, or moving to another level). */
    public void removePlayerImmediately(ServerPlayer player, Entity.RemovalReason reason) {
        player.remove(reason);
        removeDeadEntities();
        players.remove(player);
    }

    public Entity getEntity(UUID id) {
        Entity e = entitiesByUuid.get(id);
        return e == null || e.isRemoved() ? null : e;
    }

    // ---- particles go nowhere; the count says how many players would have been sent them ----
    public <T extends ParticleOptions> int sendParticles(T particle, double x, double y, double z, int count, double dx, double dy, double dz, double speed) {
        int sent = 0;
        for (ServerPlayer p : players) if (p.distanceToSqr(x, y, z) < 32.0 * 32.0) sent++;
        return sent;
    }

    // ---- game events reach block entity listeners within their radius ----
    @Override
    public void gameEvent(Holder<GameEvent> event, Vec3 pos, GameEvent.Context context) {
        // Listeners held by entities, which vanilla also notifies, never hear events here.
        int reach = event.value().notificationRadius();
        ChunkPos min = new ChunkPos(BlockPos.containing(pos.x - reach, 0, pos.z - reach));
        ChunkPos max = new ChunkPos(BlockPos.containing(pos.x + reach, 0, pos.z + reach));
        for (int cx = min.x; cx <= max.x; cx++) for (int cz = min.z; cz <= max.z; cz++) {
            for (BlockEntity be : List.copyOf(getChunk(cx, cz).getBlockEntities().values())) {
                if (!(be instanceof GameEventListener.Provider<?> provider)) continue;
                GameEventListener listener = provider.getListener();
                if (listener == null) continue;
                Optional<Vec3> at = listener.getListenerSource().getPosition(this);
                int radius = listener.getListenerRadius();
                if (at.isPresent() && at.get().distanceToSqr(pos) <= (double) radius * radius) {
                    listener.handleGameEvent(this, event, context, pos);
                }
            }
        }
    }

    /**
     * Writes only this dimension's saved data; vanilla's save also writes chunks and entities.
     */
    public void save() { dataStorage.save(); }

    @Override public String toString() { return "ServerLevel[" + dimension.location() + "]"; }

}
