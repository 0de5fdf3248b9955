// Stand-in for Minecraft 1.21.1's MinecraftServer: only what this project calls.
package net.minecraft.server;

import com.blib.api.common.server.v1.ServerScheduler;
import com.blib.internal.common.BLibRegistrations;
import com.blib.internal.common.network.BLibChannel;

import java.nio.file.Path;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.function.BooleanSupplier;

import net.minecraft.commands.Commands;
import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.RegistryDataLoader;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.CommonListenerCookie;
import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.resources.ClassPathResourceManager;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.players.GameProfileCache;
import net.minecraft.server.players.PlayerList;
import net.minecraft.tags.TagLoader;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.Level;

/**
 * The stand-in server: one overworld made at once, the nether and the end made when first asked for,
 * a player list, and {@link #tickServer} that ticks every level and counts the ticks.
 * Start: {@code new MinecraftServer()}, {@link #start()}, {@link #joinPlayer}, {@link #runTicks(int)}, {@link #stop()}.
 */
public class MinecraftServer implements AutoCloseable {
    private final RegistryAccess.Frozen registryAccess;
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private final PlayerList playerList;
    private final ReloadableServerRegistries.Holder reloadableRegistries;
    private final GameProfileCache profileCache = new GameProfileCache();
    private final Queue<Runnable> tasks = new ArrayDeque<>();
    private final Path serverDirectory;
    private final long worldSeed;
    private RecipeManager recipeManager;
    private ServerAdvancementManager advancements;
    private Commands commands;
    private int tickCount;
    private boolean running;
    private boolean dedicated;
    private boolean pvp = true;
    private Thread serverThread = Thread.currentThread();

    public MinecraftServer() { this(RegistryAccess.standard(), null, 0L); }

    /** A server over the given registries; with a directory, saved data goes to its world folder. */
    public MinecraftServer(RegistryAccess.Frozen registryAccess, Path serverDirectory, long seed) {
        this.registryAccess = registryAccess;
        this.serverDirectory = serverDirectory;
        this.worldSeed = seed;
        this.reloadableRegistries = new ReloadableServerRegistries.Holder(registryAccess);
        this.playerList = new PlayerList(this);
        createLevel(Level.OVERWORLD);
    }

    private ServerLevel createLevel(ResourceKey<Level> key) {
        ServerLevel level = new ServerLevel(this, key);
        levels.put(key, level);
        for (var hook : StandInServerEvents.LEVEL_LOAD) hook.accept(level);
        return level;
    }

    /** Where a level keeps its saved data, or null when the server keeps it in memory only. */
    public Path dataFolder(ResourceKey<Level> key) {
        if (serverDirectory == null) return null;
        Path world = serverDirectory.resolve("world");
        if (key == Level.OVERWORLD) return world.resolve("data");
        if (key == Level.NETHER) return world.resolve("DIM-1").resolve("data");
        if (key == Level.END) return world.resolve("DIM1").resolve("data");
        return world.resolve("dimensions").resolve(key.location().getNamespace()).resolve(key.location().getPath()).resolve("data");
    }

    public long getWorldSeed() { return worldSeed; }

    // ---- levels ----
    public ServerLevel overworld() { return levels.get(Level.OVERWORLD); }

    public Iterable<ServerLevel> getAllLevels() { return List.copyOf(levels.values()); }
    public Set<ResourceKey<Level>> levelKeys() { return levels.keySet(); }

    // ---- parts ----
    public RegistryAccess.Frozen registryAccess() { return registryAccess; }
    public ReloadableServerRegistries.Holder reloadableRegistries() { return reloadableRegistries; }
    public PlayerList getPlayerList() { return playerList; }
    public GameProfileCache getProfileCache() { return profileCache; }
    public int getPlayerCount() { return playerList.getPlayerCount(); }
    public GameRules getGameRules() { return overworld().getGameRules(); }

    public RecipeManager getRecipeManager() {
        if (recipeManager == null) recipeManager = new RecipeManager(registryAccess);
        return recipeManager;
    }

    public ServerAdvancementManager getAdvancements() {
        if (advancements == null) advancements = new ServerAdvancementManager();
        return advancements;
    }

    /** The command dispatcher holder: made on first use, or set by the loader (see {@link #setCommands}); BLib's commands join it at start. */
    public Commands getCommands() {
        if (commands == null) commands = new Commands();
        return commands;
    }

    public Path getServerDirectory() { return serverDirectory != null ? serverDirectory : Path.of("."); }
    public boolean isDedicatedServer() { return dedicated; }
    public boolean isPvpAllowed() { return pvp; }
    public boolean isSingleplayer() { return !dedicated; }
    public int getTickCount() { return tickCount; }

    // ---- life ----
    public void start() {
        serverThread = Thread.currentThread();
        reloadData();
        BLibRegistrations.registerCommands(getCommands().getDispatcher());
        StandInServerEvents.fire(StandInServerEvents.SERVER_STARTING, this);
        running = true;
        StandInServerEvents.fire(StandInServerEvents.SERVER_STARTED, this);
    }

    /**
     * Loads the data packs on the class path as a starting server does: binds the tags of every registry
     * from data/<ns>/tags/..., then runs the server data reload listeners that mods registered through BLib.
     */
    public void reloadData() {
        ResourceManager manager =
                ClassPathResourceManager.of(PackType.SERVER_DATA);
        RegistryDataLoader.load(manager, registryAccess);
        TagLoader.loadAndBindAll(manager, registryAccess);
        for (var listener : BLibRegistrations.reloadListeners(PackType.SERVER_DATA)) {
            listener.listener().reloadNow(manager);
        }
    }

    /** Lets a player join: places it in its level through the player list. */
    public ServerPlayer joinPlayer(ServerPlayer player) {
        playerList.placeNewPlayer(null, player, CommonListenerCookie.createInitial(player.getGameProfile(), false));
        // One process, one client: payloads that the client sends arrive as this player.
        BLibChannel.setServerSender(() -> player);
        return player;
    }

    public void execute(Runnable task) { synchronized (tasks) { tasks.add(task); } }

    private void runTasks() {
        while (true) {
            Runnable r;
            synchronized (tasks) { r = tasks.poll(); }
            if (r == null) return;
            r.run();
        }
    }

    /** One server tick: queued tasks, every level, the player list, then BLib's scheduled tasks. */
    public void tickServer(BooleanSupplier hasTime) {
        tickCount++;
        StandInServerEvents.fire(StandInServerEvents.START_SERVER_TICK, this);
        runTasks();
        tickChildren(hasTime);
        ServerScheduler.tick();
        StandInServerEvents.fire(StandInServerEvents.END_SERVER_TICK, this);
    }

    protected void tickChildren(BooleanSupplier hasTime) {
        for (ServerLevel level : List.copyOf(levels.values())) level.tick(hasTime);
        playerList.tick();
    }

    public void tick() { tickServer(() -> true); }

    public void runTicks(int count) { for (int i = 0; i < count; i++) tick(); }

    public void saveAllChunks() { for (ServerLevel level : levels.values()) level.save(); }

    public void stop() {
        if (!running) return;
        StandInServerEvents.fire(StandInServerEvents.SERVER_STOPPING, this);
        for (ServerPlayer p : new ArrayList<>(playerList.getPlayers())) playerList.remove(p);
        saveAllChunks();
        for (ServerLevel level : levels.values()) for (var hook : StandInServerEvents.LEVEL_UNLOAD) hook.accept(level);
        running = false;
        StandInServerEvents.fire(StandInServerEvents.SERVER_STOPPED, this);
    }

    @Override public void close() { stop(); }
}
