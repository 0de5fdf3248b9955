// Stand-in for the event hooks that Fabric API's mixins and NeoForge's patches put into Minecraft: only what this project needs.
package net.fabricmc.loader.impl.launch;

import com.mojang.blaze3d.vertex.PoseStack;

import net.fabricmc.fabric.api.biome.v1.BiomeModifications;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;
import net.fabricmc.fabric.api.client.rendering.v1.WorldRenderContext;
import net.fabricmc.fabric.api.client.rendering.v1.WorldRenderEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerWorldEvents;
import net.fabricmc.fabric.api.event.player.AttackBlockCallback;
import net.fabricmc.fabric.api.event.player.PlayerBlockBreakEvents;
import net.fabricmc.fabric.api.loot.v3.LootTableEvents;
import net.fabricmc.fabric.api.loot.v3.LootTableSource;
import net.fabricmc.fabric.api.networking.v1.PacketSender;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.minecraft.client.Camera;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.StandInClientEvents;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.StandInServerEvents;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.resources.ClassPathResourceManager;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.loot.LootTable;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RenderGuiEvent;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.common.loot.LootModifierManager;
import net.neoforged.neoforge.common.world.BiomeModifiers;
import net.neoforged.neoforge.event.LootTableLoadEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.level.BlockEvent;
import net.neoforged.neoforge.event.level.LevelEvent;
import net.neoforged.neoforge.event.server.ServerAboutToStartEvent;
import net.neoforged.neoforge.event.server.ServerStartedEvent;
import net.neoforged.neoforge.event.server.ServerStartingEvent;
import net.neoforged.neoforge.event.server.ServerStoppingEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

/**
 * The points where the stand-in game hands over to the running loader's events (Fabric API callbacks or the NeoForge
 * game bus). The stand-in Minecraft calls these where the real loaders hook in; with no loader booted they do nothing.
 */
public final class StandInHooks {
    private static volatile String loader = "";
    private static volatile MinecraftServer server;

    private StandInHooks() {}

    /** Marks the booted loader and plugs its events into the stand-in server's hooks (once). */
    public static synchronized void setLoader(String name) {
        boolean first = loader.isEmpty();
        loader = name;
        if (!first) return;
        StandInServerEvents.SERVER_STARTING.add(StandInHooks::serverStarting);
        StandInServerEvents.SERVER_STARTED.add(StandInHooks::serverStarted);
        StandInServerEvents.SERVER_STOPPING.add(StandInHooks::serverStopping);
        StandInServerEvents.START_SERVER_TICK.add(server -> serverTick(server, false));
        StandInServerEvents.END_SERVER_TICK.add(server -> serverTick(server, true));
        StandInServerEvents.LOOT_TABLE_LOADED.add(StandInHooks::lootTableLoaded);
        StandInServerEvents.LOOT_ROLLED.add((loot, context) -> neoforge()
                ? LootModifierManager.modifyLoot(loot, context) : loot);
        StandInServerEvents.ATTACK_BLOCK.add(StandInHooks::attackBlock);
        StandInServerEvents.BEFORE_BLOCK_BREAK.add(StandInHooks::beforeBlockBreak);
        StandInServerEvents.PLAYER_JOIN.add(StandInHooks::playerJoined);
        StandInServerEvents.LEVEL_UNLOAD.add(StandInHooks::levelUnloaded);
        StandInServerEvents.AFTER_BLOCK_BREAK.add((level, player, pos, state, blockEntity) -> {
            afterBlockBreak(level, player, pos, state, blockEntity);
            return true;
        });
        StandInClientEvents.END_CLIENT_TICK.add(StandInHooks::clientTick);
        StandInClientEvents.HUD_RENDER.add(StandInHooks::hudRender);
        StandInClientEvents.LEVEL_RENDER.add(StandInHooks::levelRender);
    }

    /** Each frame, after the level is drawn. */
    public static void levelRender(PoseStack poseStack, Camera camera) {
        if (fabric()) {
            var buffers = Minecraft.getInstance().levelRenderer.bufferSource();
            WorldRenderEvents.LAST.invoker().onLast(
                    new WorldRenderContext() {
                        @Override public PoseStack matrixStack() { return poseStack; }
                        @Override public MultiBufferSource consumers() { return buffers; }
                        @Override public Camera camera() { return camera; }
                    });
        }
        if (neoforge()) NeoForge.EVENT_BUS.post(new RenderLevelStageEvent(
                RenderLevelStageEvent.Stage.AFTER_LEVEL, poseStack, camera));
    }

    /** After each client tick. */
    public static void clientTick(Minecraft client) {
        if (fabric()) ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(client);
        if (neoforge()) NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
    }

    /** Each frame, where the HUD is drawn. */
    public static void hudRender(GuiGraphics graphics, DeltaTracker deltaTracker) {
        if (fabric()) HudRenderCallback.EVENT.invoker().onHudRender(graphics, deltaTracker);
        if (neoforge()) NeoForge.EVENT_BUS.post(new RenderGuiEvent.Post(graphics, deltaTracker));
    }

    /** "fabric", "neoforge", or "" before a loader booted. */
    public static String loader() {
        return loader;
    }

    private static boolean fabric() {
        return loader.equals("fabric");
    }

    private static boolean neoforge() {
        return loader.equals("neoforge");
    }

    public static void serverStarting(MinecraftServer starting) {
        server = starting;
        MinecraftServer server = starting;
        // The biome modifications join the biomes as the server's registries are ready, before it starts.
        if (fabric()) {
            BiomeModifications.apply(server.registryAccess());
            ServerLifecycleEvents.SERVER_STARTING.invoker().onServerStarting(server);
        }
        if (neoforge()) {
            BiomeModifiers.applyAll(ClassPathResourceManager.of(PackType.SERVER_DATA), server.registryAccess());
            // ServerAboutToStartEvent and ServerStartingEvent are posted back to back here.
            // NeoForge instead posts ServerAboutToStartEvent before the server loads its levels,
            // and ServerStartingEvent after.
            NeoForge.EVENT_BUS.post(new ServerAboutToStartEvent(server));
            NeoForge.EVENT_BUS.post(new ServerStartingEvent(server));
        }
    }

    public static void serverStarted(MinecraftServer server) {
        if (fabric()) ServerLifecycleEvents.SERVER_STARTED.invoker().onServerStarted(server);
        if (neoforge()) NeoForge.EVENT_BUS.post(new ServerStartedEvent(server));
    }

    public static void serverStopping(MinecraftServer server) {
        if (fabric()) ServerLifecycleEvents.SERVER_STOPPING.invoker().onServerStopping(server);
        if (neoforge()) NeoForge.EVENT_BUS.post(new ServerStoppingEvent(server));
    }

    /** Before (end = false) and after (end = true) each server tick. */
    public static void serverTick(MinecraftServer server, boolean end) {
        if (fabric()) {
            if (end) ServerTickEvents.END_SERVER_TICK.invoker().onEndTick(server);
            else ServerTickEvents.START_SERVER_TICK.invoker().onStartTick(server);
        }
        if (neoforge()) NeoForge.EVENT_BUS.post(end ? new ServerTickEvent.Post(server) : new ServerTickEvent.Pre(server));
    }

    /** A server level unloads (the server stops). */
    public static void levelUnloaded(ServerLevel level) {
        if (fabric()) ServerWorldEvents.UNLOAD.invoker().onWorldUnload(level.getServer(), level);
        if (neoforge()) NeoForge.EVENT_BUS.post(new LevelEvent.Unload(level));
    }

    /** A player joined the server. */
    public static void playerJoined(ServerPlayer player) {
        // Listeners get an empty PacketSender here. Fabric API instead passes one that sends
        // packets over the player's connection.
        if (fabric()) ServerPlayConnectionEvents.JOIN.invoker().onPlayReady(player.connection, new PacketSender() {}, player.server);
        if (neoforge()) NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
    }

    /** A player starts breaking a block; a result other than PASS means a listener took the attack (NeoForge: cancelled it). */
    public static InteractionResult attackBlock(Player player, Level level, InteractionHand hand, BlockPos pos, Direction direction) {
        if (fabric()) return AttackBlockCallback.EVENT.invoker().interact(player, level, hand, pos, direction);
        if (neoforge()) return NeoForge.EVENT_BUS.post(new PlayerInteractEvent.LeftClickBlock(player, pos, direction,
                PlayerInteractEvent.LeftClickBlock.Action.START)).isCanceled() ? InteractionResult.SUCCESS : InteractionResult.PASS;
        return InteractionResult.PASS;
    }

    /** Before a player breaks a block; false cancels the break. */
    public static boolean beforeBlockBreak(Level level, Player player, BlockPos pos, BlockState state, BlockEntity blockEntity) {
        if (fabric()) return PlayerBlockBreakEvents.BEFORE.invoker().beforeBlockBreak(level, player, pos, state, blockEntity);
        if (neoforge()) return !NeoForge.EVENT_BUS.post(new BlockEvent.BreakEvent(level, pos, state, player)).isCanceled();
        return true;
    }

    public static void afterBlockBreak(Level level, Player player, BlockPos pos, BlockState state, BlockEntity blockEntity) {
        if (fabric()) PlayerBlockBreakEvents.AFTER.invoker().afterBlockBreak(level, player, pos, state, blockEntity);
    }

    /**
     * A loot table was read: Fabric listeners change a builder copy of it (LootTableEvents.MODIFY), then NeoForge
     * listeners may change or replace it (LootTableLoadEvent). Returns the table to keep (null keeps the one read).
     */
    public static LootTable lootTableLoaded(ResourceKey<LootTable> key, LootTable table) {
        if (fabric()) {
            LootTable.Builder builder = LootTable.Builder.copyOf(table);
            // The source here comes only from the key's namespace. Fabric API instead takes it
            // from the pack the table was read from. So here a data-pack table under "minecraft"
            // counts as VANILLA, and REPLACED or DATA_PACK never occur.
            LootTableSource source = key.location().getNamespace().equals("minecraft") ? LootTableSource.VANILLA : LootTableSource.MOD;
            HolderLookup.Provider registries = server == null ? null : server.reloadableRegistries().lookup();
            // Only MODIFY runs here. Fabric API also runs LootTableEvents.REPLACE before MODIFY,
            // and this stub never fires it.
            LootTableEvents.MODIFY.invoker().modifyLootTable(key, builder, source, registries);
            return builder.build();
        }
        if (neoforge()) {
            LootTableLoadEvent event = NeoForge.EVENT_BUS.post(new LootTableLoadEvent(key.location(), table));
            return event.isCanceled() ? LootTable.EMPTY : event.getTable();
        }
        return table;
    }
}
