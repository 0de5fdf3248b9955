// Stand-in for Minecraft 1.21.1's Minecraft: only what this project calls.
package net.minecraft.client;

import com.blib.internal.common.BLibRegistrations;
import com.mojang.blaze3d.platform.Window;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.CompletableFuture;
import java.util.function.Function;

import net.minecraft.client.color.block.BlockColors;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.MenuAccess;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.RenderBuffers;
import net.minecraft.client.renderer.block.BlockRenderDispatcher;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderDispatcher;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.StandInServerEvents;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.resources.ClassPathResourceManager;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.projectile.ProjectileUtil;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/**
 * The client. Client and server share one process: joinServer gives it a ClientLevel that views
 * the server level and a LocalPlayer that mirrors the server player; menus are shared objects, so a
 * screen's clicks act on the server's menu. tick() is one client tick, renderFrame() one frame.
 */
public class Minecraft {
    private static Minecraft instance;

    static {
        // The client joins through these server events, attaching itself to a joining player while
        // it has no local player and detaching when that server stops; Minecraft instead reaches a
        // server through a network connection.
        StandInServerEvents.PLAYER_JOIN.add(player -> {
            Minecraft mc = instance;
            if (mc != null && mc.player == null && player.getServer() != null) mc.joinServer(player.getServer(), player);
        });
        StandInServerEvents.SERVER_STOPPING.add(server -> {
            Minecraft mc = instance;
            if (mc != null && mc.server == server) mc.disconnect();
        });
    }

    public final File gameDirectory;
    public final Options options;
    public final Font font = new Font();
    public final MouseHandler mouseHandler;
    public final KeyboardHandler keyboardHandler;
    public final GameRenderer gameRenderer;
    public final LevelRenderer levelRenderer;
    private final Window window = new Window(854, 480);
    private final Thread gameThread = Thread.currentThread();
    private final Queue<Runnable> tasks = new ArrayDeque<>();
    private final SoundManager soundManager = new SoundManager();
    private final TextureManager textureManager = new TextureManager();
    private final Map<ResourceLocation, TextureAtlas> atlases = new HashMap<>();
    private final BlockColors blockColors = BlockColors.createDefault();
    private final ItemRenderer itemRenderer = new ItemRenderer();
    private final BlockRenderDispatcher blockRenderer = new BlockRenderDispatcher(blockColors);
    private final EntityRenderDispatcher entityRenderDispatcher;
    private final BlockEntityRenderDispatcher blockEntityRenderDispatcher;
    private final RenderBuffers renderBuffers = new RenderBuffers();
    private ResourceManager resourceManager;

    public ClientLevel level;
    public LocalPlayer player;
    public MultiPlayerGameMode gameMode;
    public Screen screen;
    public HitResult hitResult;
    public Entity crosshairPickEntity;
    private Entity cameraEntity;
    private ClientPacketListener connection;
    private MinecraftServer server;
    private ServerPlayer serverPlayer;
    private AbstractContainerMenu lastServerMenu;
    private boolean pause;
    private long clientTickCount;
    private float partialTick;

    public Minecraft() {
        try {
            // The game directory is a fresh temporary directory removed at exit, whereas Minecraft
            // takes its game directory from its launch settings.
            this.gameDirectory = Files.createTempDirectory("standin-client").toFile();
            gameDirectory.deleteOnExit();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        this.options = new Options(this, gameDirectory);
        this.mouseHandler = new MouseHandler(this);
        this.keyboardHandler = new KeyboardHandler(this);
        this.gameRenderer = new GameRenderer(this);
        this.levelRenderer = new LevelRenderer(this);
        this.entityRenderDispatcher = new EntityRenderDispatcher(() -> new EntityRendererProvider.Context(
                getEntityRenderDispatcher(), itemRenderer, blockRenderer, gameRenderer.itemInHandRenderer, getResourceManager(), font), options);
        this.blockEntityRenderDispatcher = new BlockEntityRenderDispatcher(() -> new BlockEntityRendererProvider.Context(
                getBlockEntityRenderDispatcher(), blockRenderer, itemRenderer, getEntityRenderDispatcher(), font));
    }

    /**
     * Creates the client on the first call; Minecraft's getInstance only returns the instance its
     * constructor stored and never constructs one.
     */
    public static synchronized Minecraft getInstance() {
        if (instance == null) instance = new Minecraft();
        return instance;
    }

    // ---- joining the one-process server ----

    /** Views the player's level and mirrors the player (stand-in: the connection of a client in the same process). */
    public void joinServer(MinecraftServer server, ServerPlayer serverPlayer) {
        this.server = server;
        this.serverPlayer = serverPlayer;
        this.connection = new ClientPacketListener(this, server, serverPlayer);
        this.level = new ClientLevel(connection, serverPlayer.level());
        this.levelRenderer.setLevel(level);
        this.gameMode = new MultiPlayerGameMode(this, connection);
        this.player = new LocalPlayer(this, level, connection, serverPlayer);
        this.cameraEntity = player;
        this.lastServerMenu = serverPlayer.containerMenu;
        for (var hook : StandInClientEvents.JOIN) hook.accept(this);
    }

    public void disconnect() {
        for (var hook : StandInClientEvents.DISCONNECT) hook.accept(this);
        if (screen != null) setScreen(null);
        this.level = null;
        this.player = null;
        this.gameMode = null;
        this.connection = null;
        this.cameraEntity = null;
        this.server = null;
        this.serverPlayer = null;
        this.hitResult = null;
        this.crosshairPickEntity = null;
        this.levelRenderer.setLevel(null);
    }

    // ---- screens ----

    public void setScreen(Screen newScreen) {
        Screen old = this.screen;
        if (old != null && old != newScreen) old.removed();
        this.screen = newScreen;
        if (newScreen != null) {
            mouseHandler.releaseMouse();
            KeyMapping.releaseAll();
            newScreen.init(this, window.getGuiScaledWidth(), window.getGuiScaledHeight());
            for (var hook : StandInClientEvents.SCREEN_OPENED) hook.accept(this, newScreen);
        } else {
            mouseHandler.grabMouse();
        }
    }

    /** Opens the screen registered for the menu's type over the (shared) menu, as the open-screen packet does. */
    public Screen openMenuScreen(AbstractContainerMenu menu, Component title) {
        lastServerMenu = menu;
        if (player == null) return null;
        Screen made = MenuScreens.create(menu, this, player.getInventory(), title == null ? Component.empty() : title);
        if (made != null) {
            player.containerMenu = menu;
            setScreen(made);
        }
        return made;
    }

    // ---- the client loop ----

    public boolean isSameThread() { return Thread.currentThread() == gameThread; }

    /** Runs the task now when called on the client's thread, else at the next tick. */
    public void execute(Runnable task) {
        if (isSameThread()) task.run();
        else tell(task);
    }

    /** Runs the task at the next tick. */
    public void tell(Runnable task) {
        synchronized (tasks) { tasks.add(task); }
    }

    private void runTasks() {
        while (true) {
            Runnable task;
            synchronized (tasks) { task = tasks.poll(); }
            if (task == null) return;
            task.run();
        }
    }

    /** One client tick: queued tasks, the mirror of the server player and its menus, the screen, sounds and the pick. */
    public void tick() {
        runTasks();
        clientTickCount++;
        for (var hook : StandInClientEvents.START_CLIENT_TICK) hook.accept(this);
        if (player != null && serverPlayer != null) {
            player.syncWithServer();
            followServerMenu();
        }
        if (screen != null) screen.tick();
        this.pause = screen != null && screen.isPauseScreen() && server != null && !server.isDedicatedServer();
        if (level != null) {
            for (var hook : StandInClientEvents.START_LEVEL_TICK) hook.accept(level);
            pick(1.0F);
            for (var hook : StandInClientEvents.END_LEVEL_TICK) hook.accept(level);
        }
        soundManager.tick(pause);
        for (var hook : StandInClientEvents.END_CLIENT_TICK) hook.accept(this);
    }

    /** Opens a screen for a menu the server opened, and closes the screen of a menu the server closed. */
    private void followServerMenu() {
        AbstractContainerMenu now = serverPlayer.containerMenu;
        if (now == lastServerMenu) return;
        lastServerMenu = now;
        if (now == serverPlayer.inventoryMenu) {
            if (screen instanceof MenuAccess<?> access && access.getMenu() != player.inventoryMenu) {
                player.clientSideCloseContainer();
            }
        } else {
            openMenuScreen(now, Component.empty());
        }
    }

    /** One frame: the level, the HUD hooks and the open screen are drawn (into nothing). */
    public void renderFrame(float partialTick) {
        this.partialTick = partialTick;
        DeltaTracker tracker = new DeltaTracker.Fixed(partialTick);
        gameRenderer.render(tracker, true);
        if (!StandInClientEvents.HUD_RENDER.isEmpty() && !options.hideGui) {
            var graphics = new GuiGraphics(this, renderBuffers.bufferSource());
            for (var hook : StandInClientEvents.HUD_RENDER) hook.accept(graphics, tracker);
        }
    }

    public DeltaTracker getTimer() { return new DeltaTracker.Fixed(partialTick); }

    /** What the camera entity looks at within the player's reach (blocks, then nearer entities). */
    public void pick(float partialTick) {
        Entity viewer = getCameraEntity();
        if (viewer == null || level == null || player == null) return;
        double blockReach = player.blockInteractionRange();
        double entityReach = player.entityInteractionRange();
        Vec3 eye = viewer.getEyePosition(partialTick);
        Vec3 look = viewer.getViewVector(partialTick);
        double reach = Math.max(blockReach, entityReach);
        Vec3 end = eye.add(look.scale(reach));
        HitResult block = level.clip(new ClipContext(eye, end, ClipContext.Block.OUTLINE, ClipContext.Fluid.NONE, viewer));
        double blockDist = block.getLocation().distanceToSqr(eye);
        if (block.getType() != HitResult.Type.MISS && blockDist > blockReach * blockReach) {
            block = BlockHitResult.miss(block.getLocation(), Direction.getNearest(look.x, look.y, look.z),
                    BlockPos.containing(block.getLocation()));
        }
        double limit = block.getType() == HitResult.Type.MISS ? entityReach * entityReach : Math.min(blockDist, entityReach * entityReach);
        AABB box = viewer.getBoundingBox().expandTowards(look.scale(entityReach)).inflate(1.0);
        EntityHitResult entityHit = ProjectileUtil.getEntityHitResult(viewer, eye, eye.add(look.scale(entityReach)), box,
                e -> !e.isSpectator() && e.isPickable() && e != serverPlayer && e != player, limit);
        if (entityHit != null) {
            this.hitResult = entityHit;
            this.crosshairPickEntity = entityHit.getEntity();
        } else {
            this.hitResult = block;
            this.crosshairPickEntity = null;
        }
    }

    // ---- parts ----

    public Window getWindow() { return window; }

    public SoundManager getSoundManager() { return soundManager; }

    public TextureManager getTextureManager() { return textureManager; }

    /**
     * The resource manager is made on first use and reads only the classpath with no packs, while
     * Minecraft's is built at startup and filled by resource pack reloads.
     */
    public synchronized ResourceManager getResourceManager() {
        if (resourceManager == null) {
            resourceManager = new ClassPathResourceManager(PackType.CLIENT_RESOURCES, Minecraft.class.getClassLoader(), List.of());
        }
        return resourceManager;
    }

    /** Reloads the resource packs (F3+T): runs the client resource reload listeners that mods registered through BLib. */
    public CompletableFuture<Void> reloadResourcePacks() {
        // Each listener runs at once on the calling thread and the returned future is already
        // complete; Minecraft's reload runs asynchronously and its future completes only when
        // loading ends.
        for (var listener : BLibRegistrations.reloadListeners(PackType.CLIENT_RESOURCES)) {
            listener.listener().reloadNow(getResourceManager());
        }
        return CompletableFuture.completedFuture(null);
    }

    public Function<ResourceLocation, TextureAtlasSprite> getTextureAtlas(ResourceLocation atlas) {
        TextureAtlas made = atlases.computeIfAbsent(atlas, location -> {
            TextureAtlas fresh = new TextureAtlas(location);
            textureManager.register(location, fresh);
            return fresh;
        });
        return made::getSprite;
    }

    public BlockColors getBlockColors() { return blockColors; }

    public ItemRenderer getItemRenderer() { return itemRenderer; }

    public BlockRenderDispatcher getBlockRenderer() { return blockRenderer; }

    public EntityRenderDispatcher getEntityRenderDispatcher() { return entityRenderDispatcher; }

    public BlockEntityRenderDispatcher getBlockEntityRenderDispatcher() { return blockEntityRenderDispatcher; }

    public RenderBuffers renderBuffers() { return renderBuffers; }

    public Entity getCameraEntity() { return cameraEntity; }

    public void setCameraEntity(Entity entity) { this.cameraEntity = entity; }

}
