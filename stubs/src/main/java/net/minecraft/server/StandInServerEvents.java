// Stand-in hooks (not in Minecraft 1.21.1): where the stand-in server reports its start, ticks, joins and
// loads, so the loader stand-ins can fire their own events from them.
package net.minecraft.server;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BiConsumer;
import java.util.function.BiFunction;
import java.util.function.BiPredicate;
import java.util.function.Consumer;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.LootTable;

public final class StandInServerEvents {
    public static final List<Consumer<MinecraftServer>> SERVER_STARTING = new CopyOnWriteArrayList<>();
    public static final List<Consumer<MinecraftServer>> SERVER_STARTED = new CopyOnWriteArrayList<>();
    public static final List<Consumer<MinecraftServer>> SERVER_STOPPING = new CopyOnWriteArrayList<>();
    public static final List<Consumer<MinecraftServer>> SERVER_STOPPED = new CopyOnWriteArrayList<>();
    public static final List<Consumer<MinecraftServer>> START_SERVER_TICK = new CopyOnWriteArrayList<>();
    public static final List<Consumer<MinecraftServer>> END_SERVER_TICK = new CopyOnWriteArrayList<>();
    public static final List<Consumer<ServerLevel>> LEVEL_LOAD = new CopyOnWriteArrayList<>();
    public static final List<Consumer<ServerLevel>> LEVEL_UNLOAD = new CopyOnWriteArrayList<>();
    public static final List<Consumer<ServerLevel>> START_LEVEL_TICK = new CopyOnWriteArrayList<>();
    public static final List<Consumer<ServerLevel>> END_LEVEL_TICK = new CopyOnWriteArrayList<>();
    /** Asked before an entity joins a level; any false keeps it out. */
    public static final List<BiPredicate<Entity, ServerLevel>> ENTITY_JOIN = new CopyOnWriteArrayList<>();
    public static final List<BiConsumer<Entity, ServerLevel>> ENTITY_LOAD = new CopyOnWriteArrayList<>();
    public static final List<BiConsumer<Entity, ServerLevel>> ENTITY_UNLOAD = new CopyOnWriteArrayList<>();
    public static final List<Consumer<ServerPlayer>> PLAYER_JOIN = new CopyOnWriteArrayList<>();
    public static final List<Consumer<ServerPlayer>> PLAYER_LEAVE = new CopyOnWriteArrayList<>();
    /** Each loaded loot table passes through these in order; a hook returns the table to keep. */
    public static final List<BiFunction<ResourceKey<LootTable>, LootTable, LootTable>> LOOT_TABLE_LOADED = new CopyOnWriteArrayList<>();
    /** After a loot table roll (not a raw one): a hook returns the stacks to keep (NeoForge's global loot modifiers). */
    public static final List<BiFunction<it.unimi.dsi.fastutil.objects.ObjectArrayList<ItemStack>,
            LootContext, it.unimi.dsi.fastutil.objects.ObjectArrayList<ItemStack>>>
            LOOT_ROLLED = new CopyOnWriteArrayList<>();

    /** A player starts breaking a block (left click); a hook answering other than PASS takes the attack. */
    public static final List<AttackBlock> ATTACK_BLOCK = new CopyOnWriteArrayList<>();
    /** Before a player breaks a block; any false cancels the break. */
    public static final List<BlockBreak> BEFORE_BLOCK_BREAK = new CopyOnWriteArrayList<>();
    /** After a player broke a block (the return value is ignored). */
    public static final List<BlockBreak> AFTER_BLOCK_BREAK = new CopyOnWriteArrayList<>();

    @FunctionalInterface
    public interface AttackBlock {
        InteractionResult attack(Player player, Level level,
                InteractionHand hand, BlockPos pos, Direction direction);
    }

    @FunctionalInterface
    public interface BlockBreak {
        boolean onBreak(Level level, Player player, BlockPos pos,
                BlockState state, BlockEntity blockEntity);
    }

    private StandInServerEvents() {}

    static <T> void fire(List<Consumer<T>> hooks, T value) { for (Consumer<T> h : hooks) h.accept(value); }
}
