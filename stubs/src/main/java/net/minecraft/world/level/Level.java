// Stand-in for Minecraft 1.21.1's Level: only what this project calls.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.PriorityQueue;
import java.util.UUID;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.Difficulty;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.flag.FeatureFlagSet;
import net.minecraft.world.flag.FeatureFlags;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.Biomes;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.border.WorldBorder;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraft.world.level.entity.EntityTypeTest;
import net.minecraft.world.level.gameevent.GameEvent;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.saveddata.maps.MapId;
import net.minecraft.world.level.saveddata.maps.MapItemSavedData;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.neoforged.neoforge.capabilities.BlockCapability;

/**
 * A level held in memory: block states per chunk section, block entities by position, entities by id,
 * scheduled block and fluid ticks, block entity tickers, time, weather and game rules as plain values.
 */
public abstract class Level implements LevelAccessor, AutoCloseable {
    public static final ResourceKey<Level> OVERWORLD = ResourceKey.create(Registries.DIMENSION, ResourceLocation.withDefaultNamespace("overworld"));
    public static final ResourceKey<Level> NETHER = ResourceKey.create(Registries.DIMENSION, ResourceLocation.withDefaultNamespace("the_nether"));
    public static final ResourceKey<Level> END = ResourceKey.create(Registries.DIMENSION, ResourceLocation.withDefaultNamespace("the_end"));
    public static final int MAX_LEVEL_SIZE = 30000000;
    public static final Direction[] UPDATE_SHAPE_ORDER = {Direction.WEST, Direction.EAST, Direction.NORTH, Direction.SOUTH, Direction.DOWN, Direction.UP};
    private static final Direction[] NEIGHBOUR_ORDER = {Direction.WEST, Direction.EAST, Direction.DOWN, Direction.UP, Direction.NORTH, Direction.SOUTH};

    public final boolean isClientSide;
    public final RandomSource random = RandomSource.create();
    protected final ResourceKey<Level> dimension;
    protected final DimensionType dimensionType;
    protected final RegistryAccess registryAccess;
    protected final GameRules gameRules = new GameRules();
    protected final WorldBorder worldBorder = new WorldBorder();
    private final Map<Long, LevelChunk> chunks = new HashMap<>();
    private final Map<Long, Holder<Biome>> biomes = new HashMap<>();
    private Holder<Biome> defaultBiome;
    private DamageSources damageSources;

    protected final Map<Integer, Entity> entitiesById = new LinkedHashMap<>();
    protected final Map<UUID, Entity> entitiesByUuid = new HashMap<>();
    private final List<TickingBlockEntity> blockEntityTickers = new ArrayList<>();
    private final List<TickingBlockEntity> pendingTickers = new ArrayList<>();
    private final PriorityQueue<ScheduledTick> scheduledTicks = new PriorityQueue<>();
    private long tickSubCount;

    protected long gameTime;
    protected long dayTime;
    protected float rainLevel;
    protected float thunderLevel;
    protected Difficulty difficulty = Difficulty.NORMAL;
    protected int skyDarken;

    protected Level(ResourceKey<Level> dimension, DimensionType type, RegistryAccess registryAccess, boolean isClientSide) {
        this.dimension = dimension;
        this.dimensionType = type;
        this.registryAccess = registryAccess;
        this.isClientSide = isClientSide;
    }

    // ---- identity ----
    public ResourceKey<Level> dimension() { return dimension; }
    @Override public DimensionType dimensionType() { return dimensionType; }
    @Override public RegistryAccess registryAccess() { return registryAccess; }
    @Override public boolean isClientSide() { return isClientSide; }
    @Override public MinecraftServer getServer() { return null; }
    public abstract RecipeManager getRecipeManager();
    @Override public FeatureFlagSet enabledFeatures() { return FeatureFlags.DEFAULT_FLAGS; }
    public GameRules getGameRules() { return gameRules; }
    @Override public WorldBorder getWorldBorder() { return worldBorder; }
    @Override public RandomSource getRandom() { return random; }
    public DamageSources damageSources() {
        if (damageSources == null) damageSources = new DamageSources(registryAccess);
        return damageSources;
    }
    @Override public Difficulty getDifficulty() { return difficulty; }
    /**
     * The inhabited time passed is always 0 here; Minecraft passes that of the chunk at the
     * position.
     */
    @Override public DifficultyInstance getCurrentDifficultyAt(BlockPos pos) { return new DifficultyInstance(difficulty, dayTime, 0L, getMoonBrightness()); }
    public float getMoonBrightness() { return new float[]{1.0F, 0.75F, 0.5F, 0.25F, 0.0F, 0.25F, 0.5F, 0.75F}[getMoonPhase()]; }
    public int getMoonPhase() { return (int) Math.floorMod(dayTime / 24000L, 8L); }
    public boolean mayInteract(Player player, BlockPos pos) { return true; }
    /** Map data by id; a level without a server keeps none. */
    public MapItemSavedData getMapData(MapId id) { return null; }

    // ---- heights ----
    @Override public int getHeight() { return dimensionType.height(); }
    @Override public int getMinBuildHeight() { return dimensionType.minY(); }
    @Override public int getSeaLevel() { return 63; }
    @Override public int getSkyDarken() { return skyDarken; }
    public boolean isInWorldBounds(BlockPos pos) { return !isOutsideBuildHeight(pos) && isInWorldBoundsHorizontal(pos); }
    private static boolean isInWorldBoundsHorizontal(BlockPos pos) {
        return pos.getX() >= -MAX_LEVEL_SIZE && pos.getZ() >= -MAX_LEVEL_SIZE && pos.getX() < MAX_LEVEL_SIZE && pos.getZ() < MAX_LEVEL_SIZE;
    }

    // ---- time and weather ----
    @Override public long getGameTime() { return gameTime; }
    public long getDayTime() { return dayTime; }
    @Override public long dayTime() { return dayTime; }
    public void setDayTime(long time) { this.dayTime = time; }
    /** Day while the sun is up: time of day 0 to 12999 (the stand-in keeps no sky darkening). */
    public boolean isDay() { return !dimensionType.hasFixedTime() && Math.floorMod(dayTime, 24000L) < 13000L; }
    /**
     * partialTick is ignored by both weather getters; Minecraft blends the previous and current
     * level by it.
     */
    public float getRainLevel(float partialTick) { return rainLevel; }
    public float getThunderLevel(float partialTick) { return thunderLevel * rainLevel; }
    public void setRainLevel(float level) { this.rainLevel = Math.max(0, Math.min(1, level)); }
    public void setThunderLevel(float level) { this.thunderLevel = Math.max(0, Math.min(1, level)); }
    public boolean isRaining() { return dimensionType.hasSkyLight() && rainLevel > 0.2F; }
    public boolean isThundering() { return dimensionType.hasSkyLight() && isRaining() && thunderLevel * rainLevel > 0.9F; }
    public boolean isRainingAt(BlockPos pos) {
        if (!isRaining() || !canSeeSky(pos)) return false;
        return getHeightmapPos(Heightmap.Types.MOTION_BLOCKING, pos).getY() <= pos.getY()
                && getBiome(pos).value().getPrecipitationAt(pos) == Biome.Precipitation.RAIN;
    }

    // ---- chunks ----
    @Override public LevelChunk getChunk(int x, int z) { return chunks.computeIfAbsent(ChunkPos.asLong(x, z), k -> new LevelChunk(this, new ChunkPos(x, z))); }
    public LevelChunk getChunkAt(BlockPos pos) { return getChunk(pos.getX() >> 4, pos.getZ() >> 4); }
    @Override public LevelChunk getChunk(BlockPos pos) { return getChunkAt(pos); }
    public Collection<LevelChunk> loadedChunks() { return chunks.values(); }
    @Override public boolean hasChunk(int x, int z) { return true; }
    @Override public boolean isLoaded(BlockPos pos) { return isInWorldBoundsHorizontal(pos); }
    @Override public int getHeight(Heightmap.Types type, int x, int z) {
        if (x < -MAX_LEVEL_SIZE || z < -MAX_LEVEL_SIZE || x >= MAX_LEVEL_SIZE || z >= MAX_LEVEL_SIZE) return getSeaLevel() + 1;
        return getChunk(x >> 4, z >> 4).getHeight(type, x & 15, z & 15);
    }
    /** Sky light: full where nothing but air stands above, read off the chunk's own columns. */
    @Override public int getBrightness(LightLayer layer, BlockPos pos) {
        if (layer == LightLayer.BLOCK) return getLightEmission(pos);
        if (!dimensionType.hasSkyLight()) return 0;
        return getHeight(Heightmap.Types.WORLD_SURFACE, pos.getX(), pos.getZ()) <= pos.getY() ? 15 : 0;
    }

    // ---- biomes ----
    @Override public Holder<Biome> getBiome(BlockPos pos) {
        Holder<Biome> set = biomes.get(ChunkPos.asLong(pos));
        return set != null ? set : defaultBiome();
    }
    /** Sets the biome of the chunk that holds the position (the stand-in keeps one biome a chunk). */
    public void setBiome(BlockPos pos, Holder<Biome> biome) { biomes.put(ChunkPos.asLong(pos), biome); }
    protected Holder<Biome> defaultBiome() {
        if (defaultBiome == null) {
            ResourceKey<Biome> key = dimension == NETHER ? Biomes.NETHER_WASTES : dimension == END ? Biomes.THE_END : Biomes.PLAINS;
            defaultBiome = registryAccess.registry(Registries.BIOME).flatMap(r -> r.getHolder(key)).<Holder<Biome>>map(h -> h)
                    .orElseGet(() -> Holder.direct(Biome.plain()));
        }
        return defaultBiome;
    }

    // ---- blocks ----
    @Override
    public BlockState getBlockState(BlockPos pos) {
        // This stub gives plain air above and below the build height; Minecraft gives void air
        // there.
        if (isOutsideBuildHeight(pos)) return Blocks.AIR.defaultBlockState();
        return getChunkAt(pos).getBlockState(pos);
    }

    @Override public FluidState getFluidState(BlockPos pos) { return getBlockState(pos).getFluidState(); }

    public boolean setBlockAndUpdate(BlockPos pos, BlockState state) { return setBlock(pos, state, Block.UPDATE_ALL); }

    @Override
    public boolean setBlock(BlockPos pos, BlockState state, int flags, int recursionLeft) {
        if (isOutsideBuildHeight(pos) || !isInWorldBoundsHorizontal(pos)) return false;
        pos = pos.immutable();
        LevelChunk chunk = getChunkAt(pos);
        BlockState old = chunk.getBlockState(pos);
        if (old == state) return false;
        boolean moved = (flags & 64) != 0;
        chunk.setBlockState(pos, state, moved);
        boolean sameBlock = old.getBlock() == state.getBlock();
        if (!isClientSide) old.onRemove(this, pos, state, moved);
        if (!sameBlock && old.hasBlockEntity() && chunk.getBlockEntity(pos) != null) removeBlockEntity(pos);
        if (chunk.getBlockState(pos).getBlock() != state.getBlock()) return false;
        if (state.hasBlockEntity()) {
            BlockEntity be = chunk.getBlockEntity(pos);
            if (be != null && !be.getType().isValid(state)) { removeBlockEntity(pos); be = null; }
            if (be == null) {
                BlockEntity created = ((EntityBlock) state.getBlock()).newBlockEntity(pos, state);
                if (created != null) setBlockEntity(created);
            } else {
                be.setBlockState(state);
                registerTicker(be);
            }
        }
        if (!isClientSide) state.onPlace(this, pos, old, moved);
        if ((flags & 2) != 0) sendBlockUpdated(pos, old, state, flags);
        if ((flags & 1) != 0) {
            blockUpdated(pos, old.getBlock());
            if (!isClientSide && state.hasAnalogOutputSignal()) updateNeighbourForOutputSignal(pos, state.getBlock());
        }
        if ((flags & 16) == 0 && recursionLeft > 0) {
            int f = flags & -34;
            for (Direction d : UPDATE_SHAPE_ORDER) neighborShapeChanged(d.getOpposite(), state, pos.relative(d), pos, f, recursionLeft - 1);
        }
        onBlockStateChange(pos, old, state);
        return true;
    }

    public void onBlockStateChange(BlockPos pos, BlockState old, BlockState now) {}

    @Override
    public boolean removeBlock(BlockPos pos, boolean moved) {
        return setBlock(pos, getFluidState(pos).createLegacyBlock(), 3 | (moved ? 64 : 0));
    }

    @Override
    public boolean destroyBlock(BlockPos pos, boolean drop, Entity breaker, int recursionLeft) {
        BlockState state = getBlockState(pos);
        if (state.isAir()) return false;
        FluidState fluid = getFluidState(pos);
        levelEvent(2001, pos, Block.getId(state));
        if (drop) {
            BlockEntity be = state.hasBlockEntity() ? getBlockEntity(pos) : null;
            Block.dropResources(state, this, pos, be, breaker, ItemStack.EMPTY);
        }
        boolean done = setBlock(pos, fluid.createLegacyBlock(), 3, recursionLeft);
        if (done) gameEvent(GameEvent.BLOCK_DESTROY, pos, GameEvent.Context.of(breaker, state));
        return done;
    }

    public void sendBlockUpdated(BlockPos pos, BlockState old, BlockState now, int flags) {}
    public void blockEntityChanged(BlockPos pos) { getChunkAt(pos).setUnsaved(true); }

    @Override public void blockUpdated(BlockPos pos, Block block) { updateNeighborsAt(pos, block); }

    public void updateNeighborsAt(BlockPos pos, Block block) {
        // Neighbours are told at once and recursively here; Minecraft queues these updates and
        // caps how long a chain of them may run.
        for (Direction d : NEIGHBOUR_ORDER) neighborChanged(pos.relative(d), block, pos);
    }

    public void neighborChanged(BlockPos pos, Block block, BlockPos from) {
        if (isClientSide) return;
        neighborChanged(getBlockState(pos), pos, block, from, false);
    }

    public void neighborChanged(BlockState state, BlockPos pos, Block block, BlockPos from, boolean moved) {
        if (isClientSide) return;
        state.handleNeighborChanged(this, pos, block, from, moved);
    }

    public void updateNeighbourForOutputSignal(BlockPos pos, Block block) {
        for (Direction d : new Direction[]{Direction.NORTH, Direction.EAST, Direction.SOUTH, Direction.WEST}) {
            BlockPos next = pos.relative(d);
            BlockState state = getBlockState(next);
            if (isComparator(state)) {
                neighborChanged(state, next, block, pos, false);
            } else if (state.isRedstoneConductor(this, next)) {
                BlockPos further = next.relative(d);
                BlockState far = getBlockState(further);
                if (isComparator(far)) neighborChanged(far, further, block, pos, false);
            }
        }
    }

    private static final ResourceLocation COMPARATOR_ID = ResourceLocation.withDefaultNamespace("comparator");

    private static boolean isComparator(BlockState state) {
        return !state.isAir() && COMPARATOR_ID.equals(BuiltInRegistries.BLOCK.getKey(state.getBlock()));
    }

    public void blockEvent(BlockPos pos, Block block, int type, int data) {
        BlockState state = getBlockState(pos);
        if (state.is(block)) state.triggerEvent(this, pos, type, data);
    }

    // ---- block entities ----
    @Override
    public BlockEntity getBlockEntity(BlockPos pos) {
        // Answers from any thread here; on the server side Minecraft gives null when called off
        // the level's own thread.
        if (isOutsideBuildHeight(pos)) return null;
        return getChunkAt(pos).getBlockEntity(pos);
    }

    public void setBlockEntity(BlockEntity be) {
        BlockPos pos = be.getBlockPos().immutable();
        if (isOutsideBuildHeight(pos)) return;
        LevelChunk chunk = getChunkAt(pos);
        BlockEntity old = chunk.getBlockEntity(pos);
        be.setLevel(this);
        if (old != null && old != be) old.setRemoved();
        chunk.setBlockEntity(be);
        be.clearRemoved();
        registerTicker(be);
    }

    public void removeBlockEntity(BlockPos pos) {
        LevelChunk chunk = getChunkAt(pos);
        BlockEntity be = chunk.getBlockEntity(pos);
        if (be != null) {
            be.setRemoved();
            chunk.removeBlockEntity(pos);
        }
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private void registerTicker(BlockEntity be) {
        BlockState state = be.getBlockState();
        BlockEntityTicker ticker = state.getBlock() instanceof EntityBlock eb ? eb.getTicker(this, state, be.getType()) : null;
        for (TickingBlockEntity t : blockEntityTickers) if (t.be == be) { t.ticker = ticker; return; }
        for (TickingBlockEntity t : pendingTickers) if (t.be == be) { t.ticker = ticker; return; }
        if (ticker != null) pendingTickers.add(new TickingBlockEntity(be, ticker));
    }

    @SuppressWarnings("rawtypes")
    private static final class TickingBlockEntity {
        final BlockEntity be;
        BlockEntityTicker ticker;
        TickingBlockEntity(BlockEntity be, BlockEntityTicker ticker) { this.be = be; this.ticker = ticker; }
    }

    /** Runs every live block entity ticker once. */
    @SuppressWarnings("unchecked")
    public void tickBlockEntities() {
        blockEntityTickers.addAll(pendingTickers);
        pendingTickers.clear();
        blockEntityTickers.removeIf(t -> t.be.isRemoved() || t.be.getLevel() != this || getBlockEntity(t.be.getBlockPos()) != t.be);
        // Every ticker runs here; Minecraft skips block entities whose chunk is not ticking.
        for (TickingBlockEntity t : List.copyOf(blockEntityTickers)) {
            if (t.ticker == null || t.be.isRemoved()) continue;
            t.ticker.tick(this, t.be.getBlockPos(), t.be.getBlockState(), t.be);
        }
    }

    // ---- scheduled ticks ----
    private record ScheduledTick(BlockPos pos, Object type, long due, long order) implements Comparable<ScheduledTick> {
        @Override public int compareTo(ScheduledTick o) { return due != o.due ? Long.compare(due, o.due) : Long.compare(order, o.order); }
    }

    @Override public void scheduleTick(BlockPos pos, Block block, int delay) { addTick(pos, block, delay); }
    @Override public void scheduleTick(BlockPos pos, Fluid fluid, int delay) { addTick(pos, fluid, delay); }

    private void addTick(BlockPos pos, Object type, int delay) {
        if (isClientSide) return;
        BlockPos p = pos.immutable();
        for (ScheduledTick t : scheduledTicks) if (t.pos.equals(p) && t.type == type) return;
        scheduledTicks.add(new ScheduledTick(p, type, gameTime + Math.max(delay, 0), tickSubCount++));
    }

    @Override public boolean hasScheduledTick(BlockPos pos, Block block) {
        for (ScheduledTick t : scheduledTicks) if (t.pos.equals(pos) && t.type == block) return true;
        return false;
    }

    /** Runs the block and fluid ticks that are due at the current game time. */
    protected void runScheduledTicks() {
        List<ScheduledTick> due = new ArrayList<>();
        while (!scheduledTicks.isEmpty() && scheduledTicks.peek().due <= gameTime) due.add(scheduledTicks.poll());
        for (ScheduledTick t : due) {
            if (t.type instanceof Block block) {
                BlockState state = getBlockState(t.pos);
                if (state.is(block)) tickBlock(state, t.pos);
            } else if (t.type instanceof Fluid fluid) {
                FluidState state = getFluidState(t.pos);
                if (state.getType() == fluid) state.tick(this, t.pos);
            }
        }
    }

    /**
     * Empty here, so due block ticks do nothing unless a subclass overrides this; Minecraft's
     * server level calls the state's tick with the level's random.
     */
    protected void tickBlock(BlockState state, BlockPos pos) {}

    // ---- entities ----
    @Override
    public boolean addFreshEntity(Entity entity) {
        if (entity.isRemoved() || entitiesByUuid.containsKey(entity.getUUID())) return false;
        entitiesById.put(entity.getId(), entity);
        entitiesByUuid.put(entity.getUUID(), entity);
        onEntityAdded(entity);
        return true;
    }

    protected void onEntityAdded(Entity entity) {}
    protected void onEntityRemoved(Entity entity) {}

    public Entity getEntity(int id) {
        Entity e = entitiesById.get(id);
        return e == null || e.isRemoved() ? null : e;
    }

    public Iterable<Entity> entitiesForRendering() { return getAllEntities(); }

    public List<Entity> getAllEntities() {
        List<Entity> out = new ArrayList<>();
        for (Entity e : entitiesById.values()) if (!e.isRemoved()) out.add(e);
        return out;
    }

    @Override
    public List<Entity> getEntities(Entity except, AABB box, Predicate<? super Entity> filter) {
        List<Entity> out = new ArrayList<>();
        for (Entity e : entitiesById.values()) {
            if (e == except || e.isRemoved() || !e.getBoundingBox().intersects(box)) continue;
            if (filter == null || filter.test(e)) out.add(e);
        }
        return out;
    }

    @Override
    public <T extends Entity> List<T> getEntities(EntityTypeTest<Entity, T> test, AABB box, Predicate<? super T> filter) {
        List<T> out = new ArrayList<>();
        for (Entity e : entitiesById.values()) {
            if (e.isRemoved() || !e.getBoundingBox().intersects(box)) continue;
            T t = test.tryCast(e);
            if (t != null && (filter == null || filter.test(t))) out.add(t);
        }
        return out;
    }

    public <T extends Entity> List<T> getEntities(EntityTypeTest<Entity, T> test, Predicate<? super T> filter) {
        List<T> out = new ArrayList<>();
        for (Entity e : entitiesById.values()) {
            if (e.isRemoved()) continue;
            T t = test.tryCast(e);
            if (t != null && (filter == null || filter.test(t))) out.add(t);
        }
        return out;
    }

    @Override
    public boolean isUnobstructed(Entity except, VoxelShape shape) { return LevelAccessor.super.isUnobstructed(except, shape); }

    @Override
    public List<VoxelShape> getEntityCollisions(Entity entity, AABB box) {
        List<VoxelShape> out = new ArrayList<>();
        // Spectators stay in and a box below 1.0E-7 in size still searches; Minecraft leaves
        // spectators out when an entity is given and gives no shapes for so small a box.
        for (Entity e : getEntities(entity, box.inflate(1.0E-7), e -> entity == null ? e.canBeCollidedWith() : entity.canCollideWith(e))) {
            out.add(Shapes.create(e.getBoundingBox()));
        }
        return out;
    }

    /** Ticks every entity that rides nothing, then its passengers; drops removed entities. */
    protected void tickEntities() {
        for (Entity e : List.copyOf(entitiesById.values())) {
            if (e.isRemoved()) continue;
            if (e.isPassenger()) {
                Entity vehicle = e.getVehicle();
                if (vehicle != null && !vehicle.isRemoved() && vehicle.hasPassenger(e)) continue;
                e.stopRiding();
            }
            tickNonPassenger(e);
        }
        removeDeadEntities();
    }

    protected void tickNonPassenger(Entity entity) {
        entity.setOldPosAndRot();
        entity.tickCount++;
        entity.tick();
        for (Entity passenger : List.copyOf(entity.getPassengers())) tickPassenger(entity, passenger);
    }

    private void tickPassenger(Entity vehicle, Entity passenger) {
        if (passenger.isRemoved() || passenger.getVehicle() != vehicle) { passenger.stopRiding(); return; }
        passenger.setOldPosAndRot();
        passenger.tickCount++;
        passenger.rideTick();
        for (Entity p : List.copyOf(passenger.getPassengers())) tickPassenger(passenger, p);
    }

    protected void removeDeadEntities() {
        List<Entity> gone = new ArrayList<>();
        for (Entity e : entitiesById.values()) if (e.isRemoved()) gone.add(e);
        for (Entity e : gone) {
            entitiesById.remove(e.getId());
            entitiesByUuid.remove(e.getUUID());
            onEntityRemoved(e);
        }
    }

    public void broadcastDamageEvent(Entity entity, DamageSource source) {}

    // ---- explosions ----
    public enum ExplosionInteraction { NONE, BLOCK, MOB, TNT, TRIGGER }

    public Explosion explode(Entity source, double x, double y, double z, float radius, ExplosionInteraction interaction) {
        return explode(source, null, null, x, y, z, radius, false, interaction);
    }

    public Explosion explode(Entity source, DamageSource damage, ExplosionDamageCalculator calc, double x, double y, double z, float radius, boolean fire, ExplosionInteraction interaction) {
        return explode(source, damage, calc, x, y, z, radius, fire, interaction, true);
    }

    public Explosion explode(Entity source, DamageSource damage, ExplosionDamageCalculator calc, double x, double y, double z, float radius, boolean fire, ExplosionInteraction interaction, boolean particles) {
        Explosion.BlockInteraction blocks = switch (interaction) {
            case NONE -> Explosion.BlockInteraction.KEEP;
            case BLOCK -> decayFor(GameRules.RULE_BLOCK_EXPLOSION_DROP_DECAY);
            case MOB -> gameRules.getBoolean(GameRules.RULE_MOBGRIEFING) ? decayFor(GameRules.RULE_MOB_EXPLOSION_DROP_DECAY) : Explosion.BlockInteraction.KEEP;
            case TNT -> decayFor(GameRules.RULE_TNT_EXPLOSION_DROP_DECAY);
            case TRIGGER -> Explosion.BlockInteraction.TRIGGER_BLOCK;
        };
        // No NeoForge explosion start event is posted, so nothing can cancel the blast before it
        // runs, as NeoForge allows.
        Explosion explosion = new Explosion(this, source, damage, calc, x, y, z, radius, fire, blocks);
        explosion.explode();
        explosion.finalizeExplosion(particles);
        return explosion;
    }

    private Explosion.BlockInteraction decayFor(GameRules.Key<GameRules.BooleanValue> rule) {
        return gameRules.getBoolean(rule) ? Explosion.BlockInteraction.DESTROY_WITH_DECAY : Explosion.BlockInteraction.DESTROY;
    }

    // ---- effects that draw or sound (the stand-in drops them) ----
    @Override public void playSound(Player except, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {}
    public void playSound(Player except, double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch) {}
    public void playSound(Player except, Entity entity, SoundEvent sound, SoundSource source, float volume, float pitch) {}
    public void playLocalSound(double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch, boolean distanceDelay) {}
    public void playLocalSound(BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch, boolean distanceDelay) {}
    @Override public void addParticle(ParticleOptions particle, double x, double y, double z, double dx, double dy, double dz) {}
    public void addAlwaysVisibleParticle(ParticleOptions particle, boolean force, double x, double y, double z, double dx, double dy, double dz) {}
    @Override public void levelEvent(Player except, int type, BlockPos pos, int data) {}
    @Override public void gameEvent(Holder<GameEvent> event, Vec3 pos, GameEvent.Context context) {}

    // ---- NeoForge's capability lookups on a level ----
    public <T, C> T getCapability(BlockCapability<T, C> cap, BlockPos pos, C context) {
        return cap.getCapability(this, pos, null, null, context);
    }

    public void invalidateCapabilities(BlockPos pos) {}

    @Override public void close() {}
}
