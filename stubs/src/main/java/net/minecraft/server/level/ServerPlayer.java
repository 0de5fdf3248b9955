// Stand-in for Minecraft 1.21.1's ServerPlayer: only what this project calls.
package net.minecraft.server.level;

import com.mojang.authlib.GameProfile;
import com.mojang.datafixers.util.Either;
import com.mojang.datafixers.util.Unit;

import java.util.OptionalInt;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientboundMerchantOffersPacket;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.PlayerAdvancements;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.trading.MerchantOffers;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

/**
 * A player on the stand-in server. It has no network: what vanilla would send goes through {@link #connection},
 * whose packets the stand-in server can hand to the client side; chat and overlay messages are kept as well.
 */
public class ServerPlayer extends Player {
    public ServerGamePacketListenerImpl connection;
    public final MinecraftServer server;
    private GameType gameType = GameType.SURVIVAL;
    public final ServerPlayerGameMode gameMode = new ServerPlayerGameMode(this);
    private ClientInformation clientInformation;
    private int containerCounter;
    private ResourceKey<Level> respawnDimension = Level.OVERWORLD;
    @Nullable private BlockPos respawnPosition;
    private float respawnAngle;
    private boolean respawnForced;
    private final PlayerAdvancements advancements = new PlayerAdvancements();

    public ServerPlayer(MinecraftServer server, ServerLevel level, GameProfile profile, ClientInformation clientInformation) {
        super(level, level.getSharedSpawnPos(), level.getSharedSpawnAngle(), profile);
        this.server = server;
        this.clientInformation = clientInformation;
        this.connection = new ServerGamePacketListenerImpl(this);
    }

    public PlayerAdvancements getAdvancements() { return advancements; }

    public ServerLevel serverLevel() { return (ServerLevel) level(); }

    @Override
    public MinecraftServer getServer() { return server; }

    /** The open menu sends its changes once a tick, as on a real server. */
    @Override
    public void tick() {
        super.tick();
        containerMenu.broadcastChanges();
    }

    // ---- game mode ----

    public boolean setGameMode(GameType mode) {
        // Unlike vanilla, no game-mode packet goes to the client, and a spectator is neither set
        // flying nor taken off its mount; only the ability flags change.
        if (mode == gameType) return false;
        this.gameType = mode;
        getAbilities().instabuild = mode == GameType.CREATIVE;
        getAbilities().mayfly = mode == GameType.CREATIVE || mode == GameType.SPECTATOR;
        getAbilities().invulnerable = mode == GameType.CREATIVE || mode == GameType.SPECTATOR;
        getAbilities().mayBuild = mode == GameType.SURVIVAL || mode == GameType.CREATIVE;
        if (!getAbilities().mayfly) getAbilities().flying = false;
        return true;
    }

    @Override
    public boolean isSpectator() { return gameType == GameType.SPECTATOR; }

    @Override
    public boolean isCreative() { return gameType == GameType.CREATIVE; }

    public int requestedViewDistance() { return clientInformation.viewDistance(); }

    // ---- sending ----

    /** Sends a packet to this player's client through its connection. */
    public void send(Packet<?> packet) {
        if (connection != null) connection.send(packet);
    }

    @Override
    public void sendSystemMessage(Component message) { sendSystemMessage(message, false); }

    public void sendSystemMessage(Component message, boolean overlay) { super.displayClientMessage(message, overlay); }

    @Override
    public void displayClientMessage(Component message, boolean actionBar) { sendSystemMessage(message, actionBar); }

    @Override
    public boolean acceptsSuccess() { return true; }

    @Override
    public boolean acceptsFailure() { return true; }

    /**
     * Vanilla asks the server for the profile's op level, but this stub ignores the op list and
     * gives 4 in singleplayer and 0 otherwise.
     */
    @Override
    protected int getPermissionLevel() { return server.isSingleplayer() ? 4 : 0; }

    // ---- menus ----

    public void nextContainerCounter() { this.containerCounter = containerCounter % 100 + 1; }

    @Override
    public OptionalInt openMenu(@Nullable MenuProvider provider) {
        if (provider == null) return OptionalInt.empty();
        if (containerMenu != inventoryMenu) closeContainer();
        nextContainerCounter();
        // Unlike vanilla, no open-screen packet is sent and the menu is not initialised. A
        // spectator also gets no message when the menu comes back null.
        AbstractContainerMenu menu = provider.createMenu(containerCounter, getInventory(), this);
        if (menu == null) return OptionalInt.empty();
        this.containerMenu = menu;
        return OptionalInt.of(containerCounter);
    }

    @Override
    public void closeContainer() {
        containerMenu.removed(this);
        this.containerMenu = inventoryMenu;
    }

    @Override
    public void sendMerchantOffers(int containerId, MerchantOffers offers, int level, int xp, boolean showProgress, boolean canRestock) {
        send(new ClientboundMerchantOffersPacket(containerId, offers, level, xp, showProgress, canRestock));
    }

    // ---- respawn and sleeping ----

    public void setRespawnPosition(ResourceKey<Level> dimension, @Nullable BlockPos pos, float angle, boolean forced, boolean sendMessage) {
        if (pos != null && sendMessage && !pos.equals(respawnPosition)) sendSystemMessage(Component.translatable("block.minecraft.set_spawn"));
        this.respawnDimension = dimension;
        this.respawnPosition = pos == null ? null : pos.immutable();
        this.respawnAngle = angle;
        this.respawnForced = forced;
    }

    @Nullable
    public BlockPos getRespawnPosition() { return respawnPosition; }

    public ResourceKey<Level> getRespawnDimension() { return respawnDimension; }

    public float getRespawnAngle() { return respawnAngle; }

    public boolean isRespawnForced() { return respawnForced; }

    @Override
    public Either<BedSleepingProblem, Unit> startSleepInBed(BlockPos pos) {
        BlockState state = level().getBlockState(pos);
        Direction facing = state.hasProperty(HorizontalDirectionalBlock.FACING) ? state.getValue(HorizontalDirectionalBlock.FACING) : Direction.NORTH;
        // Unlike vanilla, there is no check that the dimension allows sleeping, so
        // NOT_POSSIBLE_HERE is never returned.
        if (isSleeping() || !isAlive()) return Either.left(BedSleepingProblem.OTHER_PROBLEM);
        if (!bedInRange(pos, facing)) return Either.left(BedSleepingProblem.TOO_FAR_AWAY);
        if (bedBlocked(pos, facing)) return Either.left(BedSleepingProblem.OBSTRUCTED);
        setRespawnPosition(level().dimension(), pos, getYRot(), false, true);
        if (level().isDay()) return Either.left(BedSleepingProblem.NOT_POSSIBLE_NOW);
        if (!isCreative()) {
            Vec3 center = Vec3.atBottomCenterOf(pos);
            AABB around = new AABB(center.x - 8.0, center.y - 5.0, center.z - 8.0, center.x + 8.0, center.y + 5.0, center.z + 8.0);
            // Any living monster in the box stops sleep here, while vanilla only counts monsters
            // whose isPreventingPlayerRest is true.
            if (!level().getEntitiesOfClass(Monster.class, around, monster -> monster.isAlive()).isEmpty()) {
                return Either.left(BedSleepingProblem.NOT_SAFE);
            }
        }
        return super.startSleepInBed(pos);
    }

    private boolean bedInRange(BlockPos pos, Direction facing) {
        return isReachableBedBlock(pos) || isReachableBedBlock(pos.relative(facing.getOpposite()));
    }

    private boolean isReachableBedBlock(BlockPos pos) {
        Vec3 center = Vec3.atBottomCenterOf(pos);
        return Math.abs(getX() - center.x) <= 3.0 && Math.abs(getY() - center.y) <= 2.0 && Math.abs(getZ() - center.z) <= 3.0;
    }

    private boolean bedBlocked(BlockPos pos, Direction facing) {
        BlockPos above = pos.above();
        return !freeAt(above) || !freeAt(above.relative(facing.getOpposite()));
    }

    private boolean freeAt(BlockPos pos) { return !level().getBlockState(pos).isSuffocating(level(), pos); }

    /** Copies what a new player object keeps from the old one after death or a dimension change. */
    public void restoreFrom(ServerPlayer old, boolean keepEverything) {
        // Vanilla also copies inventory and experience when keepEverything is false but the
        // keepInventory rule is on or the old player was a spectator; this stub checks neither.
        if (keepEverything) {
            getInventory().replaceWith(old.getInventory());
            setHealth(old.getHealth());
            foodData = old.getFoodData();
            experienceLevel = old.experienceLevel;
            totalExperience = old.totalExperience;
            experienceProgress = old.experienceProgress;
        }
        this.enchantmentSeed = old.getEnchantmentSeed();
        getTags().addAll(old.getTags());
        getPersistentData().merge(old.getPersistentData());
        setRespawnPosition(old.getRespawnDimension(), old.getRespawnPosition(), old.getRespawnAngle(), old.isRespawnForced(), false);
    }

    /** Positions come from the client in vanilla; the stand-in player stays where it is put. */
    @Override
    public void travel(Vec3 input) {}

    @Override
    public void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        tag.putInt("playerGameType", gameType.getId());
        if (respawnPosition != null) {
            tag.putInt("SpawnX", respawnPosition.getX());
            tag.putInt("SpawnY", respawnPosition.getY());
            tag.putInt("SpawnZ", respawnPosition.getZ());
            tag.putBoolean("SpawnForced", respawnForced);
            tag.putFloat("SpawnAngle", respawnAngle);
            tag.putString("SpawnDimension", respawnDimension.location().toString());
        }
    }

    @Override
    public void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        if (tag.contains("playerGameType", Tag.TAG_ANY_NUMERIC)) setGameMode(GameType.byId(tag.getInt("playerGameType")));
        // SpawnDimension is written but not read back, so a loaded player keeps its current
        // respawn dimension, unlike vanilla, which restores it.
        if (tag.contains("SpawnX", Tag.TAG_ANY_NUMERIC)) {
            respawnPosition = new BlockPos(tag.getInt("SpawnX"), tag.getInt("SpawnY"), tag.getInt("SpawnZ"));
            respawnForced = tag.getBoolean("SpawnForced");
            respawnAngle = tag.getFloat("SpawnAngle");
        }
    }
}
