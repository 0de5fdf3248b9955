package com.sytenia.common.gameplay.distributor;

import com.sytenia.common.gameplay.block.entity.machine.ElectricMachineBlockEntity;
import com.sytenia.common.gameplay.block.power.machine.ElectricMachineBlock;
import com.sytenia.common.gameplay.fluid.FluidContent;
import com.sytenia.common.gameplay.machine.ElectricMachineKind;
import com.sytenia.common.gameplay.machine.MachineState;
import com.sytenia.common.gameplay.vapor.VaporEffects;
import com.sytenia.common.gameplay.vapor.VaporKind;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.gameevent.BlockPositionSource;
import net.minecraft.world.level.gameevent.GameEvent;
import net.minecraft.world.level.gameevent.GameEventListener;
import net.minecraft.world.level.gameevent.PositionSource;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * <h1>Vapor Distributor — the consumer of a {@link VaporKind VAPOR}</h1>
 *
 * <p>Fills a chamber from vapor fluid or from a tank item, scans the room it is enclosed in
 * ({@link DistributorRoom}) and, while working, applies the vapor's effects through
 * {@link VaporEffects} to living entities inside that room. When it pours depends on the
 * {@link DistributorMode mode} and on any {@link DistributorRemote remote} command.</p>
 */
public class DistributorBlockEntity extends ElectricMachineBlockEntity implements GameEventListener.Provider<DistributorBlockEntity.Listener> {

  /** Chamber capacity. */
  public static final int CHAMBER_CAPACITY = 1000;
  /** Taken from the chamber by one pour. */
  public static final int POUR_PER_TICK = 1;
  /** Room-scan budget per tick. */
  public static final int SCAN_BUDGET = 2048;
  /**
   * Ticks after which a finished room scan is redone even when nothing reported a change
   * (five seconds).
   */
  public static final int RESCAN_TICKS = 100;
  /** Ticks between sensor checks. */
  private static final int SENSOR_INTERVAL_TICKS = 10;
  /** How long a sighting keeps the mist up — five seconds. */
  public static final int SENSOR_HOLD_TICKS = 100;
  /** Ticks between a working distributor's entity effects. */
  private static final int EFFECT_INTERVAL_TICKS = 10;
  /** Radius of the game event listener and of the box searched for entities. */
  private static final int LISTENER_RADIUS = 16;
  /** Entity types counted as hostile in addition to monsters. */
  private static final TagKey<EntityType<?>> ALIENS = TagKey.create(Registries.ENTITY_TYPE,
      ResourceLocation.fromNamespaceAndPath("avp_alien", "aliens"));

  /**
   * Indices for extraData; EXTRA_COUNT must stay one past the last.
   */
  public static final int EXTRA_CHAMBER = 0;
  public static final int EXTRA_VAPOR = 1;
  public static final int EXTRA_MODE = 2;
  public static final int EXTRA_REMOTE = 3;
  /** 1 while a sensor sighting is being held. */
  public static final int EXTRA_SENSING = 4;
  public static final int EXTRA_COUNT = 5;

  /** Button ids from here on select a {@link DistributorMode mode} by ordinal. */
  public static final int BUTTON_SET_MODE = 300;

  private static final String NBT_CHAMBER = "chamber";
  private static final String NBT_VAPOR = "vapor";
  private static final String NBT_MODE = "mode";
  private static final String NBT_REMOTE = "remote";
  private static final String NBT_CLIENT = "distributorSync";

  private int chamber;
  @Nullable private VaporKind vapor;
  private DistributorMode mode = DistributorMode.ALWAYS;
  private DistributorRemote remote = DistributorRemote.NONE;

  /** Until this tick a sensor sighting keeps it pouring. Starts long ago, so nothing is held at load. */
  private long sensorHoldUntil = -4611686018427387904L;

  private final DistributorRoom room = new DistributorRoom();
  /** Has anything happened that could have changed the room? Starts dirty: nothing is scanned. */
  private boolean roomDirty = true;
  /** The facing of the last scan, so a turned block rescans. */
  @Nullable private Direction scannedFront;
  private final Listener listener;

  /**
   * The vapor last announced to clients, so a change is sent only once.
   */
  @Nullable private VaporKind syncedVapor;

  // region Client-side state

  @Nullable public VaporKind clientVapor;

  /** The room as known on the client. */
  public final DistributorRoom clientRoom = new DistributorRoom();

  /** Game time at which the client's current room scan started. */
  public long clientScanStarted = -4611686018427387904L;

  // endregion

  public DistributorBlockEntity(BlockPos blockPos, BlockState blockState) {
    super(ElectricMachineKind.DISTRIBUTOR, blockPos, blockState);
    // The listener stays at the block's own position.
    this.listener = new Listener(new BlockPositionSource(blockPos));
  }

  /**
   * Refills the chamber, keeps the room scanned while it may be needed, runs the sensor,
   * then the machine tick, then the entity effects; a changed vapor is sent to clients.
   */
  @Override
  public void serverTick(Level level, BlockPos blockPos, BlockState blockState) {
    // Refilling first means a chamber filled this tick already counts for holding and pouring.
    refillChamber();

    long gameTime = level.getGameTime();
    // In sensor mode the room must be scanned before anything has been seen, because sensing needs
    // a room result.
    boolean holding = mode == DistributorMode.SENSOR && isEnabled()
        && chamber > 0 && remote != DistributorRemote.STOP;
    // Otherwise the room is scanned only while the distributor is about to pour.
    if (holding || isPouringSoon(level)) tickRoom(level, blockPos, blockState, gameTime);

    // Checked every 10 ticks. A sighting at tick 1000 keeps the hold until 1100; each new sighting
    // pushes it further.
    if (holding && gameTime % SENSOR_INTERVAL_TICKS == 0L && senseHostile(level, blockPos)) {
      sensorHoldUntil = gameTime + SENSOR_HOLD_TICKS;
    }

    super.serverTick(level, blockPos, blockState);

    // Effects run only every 10 ticks and only while the block state is WORKING, whatever
    // wantsToPour says.
    if (vapor != null && level instanceof ServerLevel server
        && gameTime % EFFECT_INTERVAL_TICKS == 0L && isWorkingState()) {
      applyEffects(server, blockPos, vapor);
    }
    // This also fires when pourOne empties the chamber and clears the vapor, so clients lose the
    // fog.
    if (syncedVapor != vapor) {
      syncedVapor = vapor;
      // UPDATE_CLIENTS only notifies clients; neighbours get no block update.
      level.sendBlockUpdated(blockPos, getBlockState(), getBlockState(), Block.UPDATE_CLIENTS);
    }
  }

  /**
   * Get the room ready: start a new scan when there is no result, something changed, the
   * facing differs or the result is older than {@link #RESCAN_TICKS}, then advance it.
   */
  private void tickRoom(Level level, BlockPos blockPos, BlockState blockState, long gameTime) {
    Direction front = front(blockState);
    // A running scan is always advanced; staleness is judged only between scans.
    if (!room.isRunning()) {
      boolean stale = !room.hasResult() || roomDirty
          || front != scannedFront || gameTime - room.finishedAt() >= RESCAN_TICKS;
      if (!stale) return;

      // Cleared before starting, so a block event during the scan marks it dirty again and forces
      // one more scan.
      roomDirty = false;
      scannedFront = front;
      room.start(level, blockPos, front);
    }

    // Large rooms are spread over several ticks, at most SCAN_BUDGET of work each.
    room.step(level, SCAN_BUDGET, gameTime);
  }

  /**
   * Moves vapor fluid of the chamber's kind (or any kind into an empty chamber) into the
   * chamber, and refills an empty chamber from one tank item.
   */
  private void refillChamber() {
    FluidContent content = getFluid();
    if (!content.isEmpty() && chamber < CHAMBER_CAPACITY) {
      VaporKind kind = VaporKind.fromFluid(content.fluid());
      // A different kind is accepted only into an empty chamber. Fluid that is not vapor is left
      // in the tank.
      if (kind != null && (vapor == null || vapor == kind || chamber == 0)) {
        // E.g. chamber 700 and 500 fluid available: 300 moves and 200 stays behind.
        int moved = Math.min(CHAMBER_CAPACITY - chamber, content.amount());
        if (moved > 0) {
          removeFluid(moved);
          vapor = kind;
          chamber += moved;
          setChanged();
        }
      }
    }
    // A tank item only refills a fully empty chamber, and always fills it to CHAMBER_CAPACITY.
    // Fluid is tried first.
    if (chamber == 0) {
      ItemStack input = getInput();
      VaporKind kind = VaporKind.fromTank(input);
      if (kind != null) {
        input.shrink(1);
        vapor = kind;
        chamber = CHAMBER_CAPACITY;
        setChanged();
      }
    }
  }

  /** Is this distributor set to make mist right now? A remote command overrides the mode. */
  public boolean wantsToPour(Level level) {
    // With no vapor nothing pours, even under a POUR command.
    if (chamber <= 0 || vapor == null) return false;
    if (remote == DistributorRemote.STOP) return false;
    if (remote == DistributorRemote.POUR) return true;

    return switch (mode) {
      case ALWAYS -> true;
      case REDSTONE -> level.hasNeighborSignal(worldPosition);
      // True only while a sighting's hold has not run out.
      case SENSOR -> level.getGameTime() < sensorHoldUntil;
    };
  }

  /** Enabled and wanting to pour. */
  private boolean isPouringSoon(Level level) {
    return isEnabled() && wantsToPour(level);
  }

  /** Take what one pour costs; an emptied chamber forgets its vapor. */
  public void pourOne() {
    if (chamber <= 0) return;
    // Clamped so the chamber never drops below 0.
    chamber = Math.max(0, chamber - POUR_PER_TICK);
    // Forgetting the vapor lets the next refill take any kind.
    if (chamber == 0) vapor = null;
    setChanged();
  }

  private boolean isWorkingState() {
    BlockState state = getBlockState();
    return state.hasProperty(ElectricMachineBlock.STATE) && state.getValue(ElectricMachineBlock.STATE) == MachineState.WORKING;
  }

  /** Is a living hostile inside the scanned room? */
  private boolean senseHostile(Level level, BlockPos blockPos) {
    // Before the first scan finishes nothing can be sensed.
    if (!room.hasResult()) return false;

    List<LivingEntity> found = level.getEntitiesOfClass(LivingEntity.class, area(blockPos),
        entity -> entity.isAlive() && isHostile(entity) && room.contains(entity.blockPosition()));
    return !found.isEmpty();
  }

  /** Non-players that are enemies, monsters or tagged as aliens. */
  public static boolean isHostile(LivingEntity entity) {
    // Players never count as hostile, even if a tag or category would say so.
    if (entity instanceof Player) return false;
    EntityType<?> type = entity.getType();
    return entity instanceof Enemy || type.getCategory() == MobCategory.MONSTER || type.is(ALIENS);
  }

  private void applyEffects(ServerLevel level, BlockPos blockPos, VaporKind kind) {
    if (!room.hasResult()) return;

    // The box only narrows the search; strength from the room decides who is actually hit.
    for (LivingEntity entity : level.getEntitiesOfClass(LivingEntity.class, area(blockPos), LivingEntity::isAlive)) {
      float strength = room.strengthAt(entity.blockPosition());
      if (strength > 0f) {
        // The interval is passed along because effects are applied only once per interval.
        VaporEffects.apply(level, kind, entity, strength, null, VaporEffects.Origin.DISTRIBUTOR, EFFECT_INTERVAL_TICKS);
      }
    }
  }

  private static AABB area(BlockPos blockPos) {
    // The block's cube grown by 16 on every side: a box 33 blocks wide.
    return new AABB(blockPos).inflate(LISTENER_RADIUS);
  }

  /**
   * The fog strength at this exact cell.
   *
   * <p>{@code 0} where there is no vapor or the machine is not working.</p>
   */
  public float fogStrengthAt(BlockPos pos) {
    if (!isWorkingState() || vapor == null) return 0f;
    return room.strengthAt(pos);
  }

  // region Settings

  public DistributorMode getMode() {
    return mode;
  }

  public void setMode(DistributorMode mode) {
    if (this.mode != mode) {
      this.mode = mode;
      setChanged();
    }
  }

  public DistributorRemote getRemote() {
    return remote;
  }

  public void setRemote(DistributorRemote remote) {
    if (this.remote != remote) {
      this.remote = remote;
      setChanged();
    }
  }

  // endregion

  // region Chamber and menu data

  public int getChamber() {
    return chamber;
  }

  @Nullable
  public VaporKind getVapor() {
    return vapor;
  }

  @Override
  protected int extraData(int index) {
    return switch (index) {
      case EXTRA_CHAMBER -> chamber;
      // -1 means no vapor. Otherwise the client maps an ordinal back, so reordering VaporKind
      // changes what it sees.
      case EXTRA_VAPOR -> vapor == null ? -1 : vapor.ordinal();
      case EXTRA_MODE -> mode.ordinal();
      case EXTRA_REMOTE -> remote.ordinal();
      // Reads 0 before the entity has a level.
      case EXTRA_SENSING -> level != null && level.getGameTime() < sensorHoldUntil ? 1 : 0;
      default -> 0;
    };
  }

  @Override
  public boolean handleMenuButton(Player player, int id) {
    // The range check keeps byOrdinal on a real mode: id 300 selects ordinal 0. Any other id is
    // refused.
    if (id >= BUTTON_SET_MODE && id < BUTTON_SET_MODE + DistributorMode.values().length) {
      setMode(DistributorMode.byOrdinal(id - BUTTON_SET_MODE));
      return true;
    }
    return false;
  }

  // endregion

  // region Persistence

  /** The front is taken from {@code FACING}; north when the state has no facing. */
  private static Direction front(BlockState state) {
    return state.hasProperty(ElectricMachineBlock.FACING) ? state.getValue(ElectricMachineBlock.FACING) : Direction.NORTH;
  }

  /** The client only gets the vapor kind, marked as a sync tag. */
  @Override
  @NotNull
  public CompoundTag getUpdateTag(HolderLookup.@NotNull Provider registries) {
    CompoundTag tag = new CompoundTag();
    // This flag is how loadAdditional tells a sync tag from a saved one.
    tag.putBoolean(NBT_CLIENT, true);
    if (vapor != null) tag.putString(NBT_VAPOR, vapor.id());
    return tag;
  }

  @Override
  @Nullable
  public Packet<ClientGamePacketListener> getUpdatePacket() {
    // The packet carries what getUpdateTag returns.
    return ClientboundBlockEntityDataPacket.create(this);
  }

  @Override
  protected void saveAdditional(@NotNull CompoundTag tag, HolderLookup.@NotNull Provider registries) {
    super.saveAdditional(tag, registries);
    // The chamber is written even when empty; loading zeroes it when no vapor is stored.
    tag.putInt(NBT_CHAMBER, chamber);
    if (vapor != null) tag.putString(NBT_VAPOR, vapor.id());
    tag.putString(NBT_MODE, mode.id());
    tag.putString(NBT_REMOTE, remote.id());
  }

  /** Settings kept by the item; the chamber only while it holds vapor. */
  @Override
  protected void writeKeptSettings(CompoundTag tag, HolderLookup.Provider registries) {
    super.writeKeptSettings(tag, registries);
    // An empty or vaporless machine's item carries no chamber, so placing it never gets a stray
    // amount.
    if (vapor != null && chamber > 0) {
      tag.putInt(NBT_CHAMBER, chamber);
      tag.putString(NBT_VAPOR, vapor.id());
    }
    tag.putString(NBT_MODE, mode.id());
    tag.putString(NBT_REMOTE, remote.id());
  }

  @Override
  protected void writeDefaultKeptSettings(CompoundTag tag) {
    super.writeDefaultKeptSettings(tag);
    tag.putString(NBT_MODE, DistributorMode.ALWAYS.id());
    tag.putString(NBT_REMOTE, DistributorRemote.NONE.id());
  }

  @Override
  protected void readKeptSettings(CompoundTag tag, HolderLookup.Provider registries) {
    super.readKeptSettings(tag, registries);
    // Chamber and vapor change only when the tag names a vapor. The amount is clamped to 0..1000,
    // so 1500 loads as 1000.
    if (tag.contains(NBT_VAPOR)) {
      vapor = VaporKind.byId(tag.getString(NBT_VAPOR));
      chamber = vapor == null ? 0 : Math.max(0, Math.min(CHAMBER_CAPACITY, tag.getInt(NBT_CHAMBER)));
    }
    // Missing keys leave the current setting as it is.
    if (tag.contains(NBT_MODE)) mode = DistributorMode.byId(tag.getString(NBT_MODE));
    if (tag.contains(NBT_REMOTE)) remote = DistributorRemote.byId(tag.getString(NBT_REMOTE));
  }

  /** A sync tag only updates the client's vapor; anything else is a full load. */
  @Override
  protected void loadAdditional(@NotNull CompoundTag tag, HolderLookup.@NotNull Provider registries) {
    // Sync tags skip super and leave every server field untouched.
    if (tag.getBoolean(NBT_CLIENT)) {
      clientVapor = VaporKind.byId(tag.getString(NBT_VAPOR));
      return;
    }
    super.loadAdditional(tag, registries);

    vapor = VaporKind.byId(tag.getString(NBT_VAPOR));
    // A vapor id that loads as null zeroes the chamber; otherwise it is clamped as in
    // readKeptSettings.
    chamber = vapor == null ? 0 : Math.max(0, Math.min(CHAMBER_CAPACITY, tag.getInt(NBT_CHAMBER)));
    mode = DistributorMode.byId(tag.getString(NBT_MODE));
    remote = DistributorRemote.byId(tag.getString(NBT_REMOTE));
  }

  // endregion

  // region GameEventListener

  @Override
  @NotNull
  public Listener getListener() {
    return listener;
  }

  /** Marks the room stale when a nearby block is placed, destroyed, changed, opened or closed. */
  public final class Listener implements GameEventListener {
    private final PositionSource source;

    Listener(PositionSource source) {
      this.source = source;
    }

    @Override
    @NotNull
    public PositionSource getListenerSource() {
      return source;
    }

    @Override
    public int getListenerRadius() {
      return DistributorBlockEntity.LISTENER_RADIUS;
    }

    @Override
    public boolean handleGameEvent(@NotNull ServerLevel level, @NotNull Holder<GameEvent> event, GameEvent.@NotNull Context context, @NotNull Vec3 position) {
      // Only these block events can change the room; every other event is ignored.
      if (event.is(GameEvent.BLOCK_PLACE.key())
          || event.is(GameEvent.BLOCK_DESTROY.key())
          || event.is(GameEvent.BLOCK_CHANGE.key())
          || event.is(GameEvent.BLOCK_OPEN.key())
          || event.is(GameEvent.BLOCK_CLOSE.key())) {
        roomDirty = true;
      }
      return false;
    }
  }

  // endregion

}
