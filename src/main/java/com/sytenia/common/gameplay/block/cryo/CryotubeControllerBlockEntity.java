package com.sytenia.common.gameplay.block.cryo;

import com.sytenia.common.gameplay.block.entity.power.PowerConsumerBlockEntity;
import com.sytenia.common.gameplay.fluid.FluidContent;
import com.sytenia.common.gameplay.fluid.FluidEndpoint;
import com.sytenia.common.gameplay.item.power.HubChipItem;
import com.sytenia.common.gameplay.menu.cryo.CryotubeControllerMenu;
import com.sytenia.common.gameplay.power.ItemEnergyBridge;
import com.sytenia.common.gameplay.power.PowerSystem;
import com.sytenia.common.gameplay.power.StackSlot;
import com.sytenia.common.gameplay.power.grid.PowerGrid;
import com.sytenia.common.registry.init.HumanBlockEntityTypes;
import com.sytenia.common.registry.init.HumanDataComponents;
import com.sytenia.common.registry.init.HumanFluids;
import com.sytenia.common.registry.init.HumanSoundEvents;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.NonNullList;
import net.minecraft.core.component.DataComponentMap;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.ItemContainerContents;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.Fluid;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Powered controller for cryotube tanks reachable through the cryo network.
 *
 * <p>Occupied tubes are served in priority order while grid power lasts;
 * tubes the grid cannot cover are held by the emergency cells, paused while
 * the grid is partly unloaded, and otherwise thaw until their specimen is
 * released. Upkeep is {@value #FUEL_PER_BLOCK_PER_TICK} cryofluid per
 * covered tank block per tick. Cryofluid can only be filled in, never
 * drained. Each controller serves at most {@value #MAX_SERVED_TANKS} tanks
 * and {@value #MAX_SERVED_BLOCKS} tank blocks.
 */
public class CryotubeControllerBlockEntity extends PowerConsumerBlockEntity
        implements MenuProvider, FluidEndpoint {
    /** Cryofluid buffer capacity. */
    public static final int CAPACITY = 16000;

    /** Maximum number of tanks served by one controller. */
    public static final int MAX_SERVED_TANKS = 8;

    /**
     * Served-block cap. Tanks beyond this stay unserved, so several
     * controllers can split a large lab.
     */
    public static final int MAX_SERVED_BLOCKS = 3375;

    /** Cryofluid per covered tank block per tick. */
    private static final double FUEL_PER_BLOCK_PER_TICK = 0.005;

    /** Tank-topology rescan cadence. */
    private static final int RESCAN_INTERVAL = 40;

    // --- Controller states ---
    public static final int STATUS_IDLE = 0;        // nothing occupied
    public static final int STATUS_RUNNING = 1;     // all wanting tubes covered
    public static final int STATUS_PAUSED = 2;      // grid partly unloaded
    public static final int STATUS_THAWING = 3;     // at least one tube thawing
    public static final int STATUS_ON_BATTERY = 4;  // emergency cells cover at least one tube

    /** Emergency cell slots. */
    public static final int BATTERY_SLOTS = 3;

    private static final String NBT_BUFFER = "buffer";
    private static final String NBT_DEBT = "fuelDebt";

    // --- Fuel ---
    /** The controller's cryofluid buffer. */
    private FluidContent buffer = FluidContent.EMPTY;
    /** Fractional fuel burned so far, repaid in whole units. */
    private double fuelDebt;

    // --- State ---
    private final SimpleContainer hub = new SimpleContainer(1) {
        @Override public void setChanged() {
            super.setChanged();
            CryotubeControllerBlockEntity.this.setChanged();
        }

        @Override public boolean canPlaceItem(int slot, @NotNull ItemStack stack) {
            return stack.getItem() instanceof HubChipItem;
        }
    };
    private final SimpleContainer batteries = new SimpleContainer(BATTERY_SLOTS) {
        @Override public void setChanged() {
            super.setChanged();
            CryotubeControllerBlockEntity.this.setChanged();
        }

        @Override public boolean canPlaceItem(int slot, @NotNull ItemStack stack) {
            return ItemEnergyBridge.canDischarge(stack);
        }
    };
    /** Master positions of the served tanks, in TUBE number order. */
    private final List<BlockPos> served = new ArrayList<>();
    private int servedBlocks;
    /** Block count of the served tanks that hold a specimen. */
    private int occupiedBlocks;
    private int status = STATUS_IDLE;
    /** Ticks until the next tank rescan. */
    private int rescanTimer;
    /**
     * Grid supply granted by the last capped {@code receivePower}.
     * Consumed by the next unpowered tick.
     */
    private long partialSupply;

    // --- Event log ---
    /**
     * Event log, newest first, capped at {@link #MAX_EVENTS}. Each entry
     * is a {@code CompoundTag} carrying:
     * <ul>
     *   <li>{@code t} — day time the event was logged,</li>
     *   <li>{@code k} — event key,</li>
     *   <li>{@code a} — {@code ListTag} of {@code String} args.</li>
     * </ul>
     * Persisted and sent in every snapshot.
     */
    public static final int MAX_EVENTS = 20;
    private static final String NBT_EVENTS = "events";
    private final ArrayDeque<CompoundTag> events = new ArrayDeque<>();

    /**
     * Ticks until the next snapshot broadcast; reset to zero to send
     * early, otherwise snapshots go out every 20 ticks.
     */
    private int snapshotTimer;

    /**
     * Client-side cache of the latest snapshot pushed from the server.
     * Lives in memory only; {@code null} on the server.
     */
    @Nullable private CompoundTag clientSnapshot;

    // --- Per-tube state codes embedded in the snapshot ---
    public static final int TUBE_STANDBY = 0;       // no specimen
    public static final int TUBE_ACTIVE = 1;        // specimen held frozen
    public static final int TUBE_THAWING = 2;       // thaw in progress
    public static final int TUBE_DEACTIVATED = 3;   // deactivated by the player
    public static final int TUBE_PAUSED = 4;        // controller paused, no thaw progress
    public static final int TUBE_UNLOADED = 5;      // tank not loaded

    /**
     * Whether the previous tick ran on emergency cells. Drives the
     * {@code on_battery}/{@code power_restored} log entries.
     */
    private boolean wasOnBattery;

    /**
     * Low-cryofluid latch, so {@code fuel_low}/{@code fuel_empty} fire on
     * crossing the low mark, never per tick.
     */
    private boolean lowFuelLatched;

    public CryotubeControllerBlockEntity(BlockPos pos, BlockState state) {
        super(HumanBlockEntityTypes.CRYOTUBE_CONTROLLER.get(), pos, state);
    }

    private Direction facing() {
        return getBlockState().getValue(CryotubeControllerBlock.FACING);
    }

    /** The controller is wired from its rear only. */
    @Override
    public boolean canConnectOn(Direction side) {
        // Only the face opposite FACING accepts a connection.
        return side == facing().getOpposite();
    }

    @Override
    public int getPowerPriority() {
        return 0;
    }

    @Override
    public long getRequestedPower() {
        // Demand is one power unit per block of each loaded, occupied, active tank.
        return hasFuel() ? occupiedWantingBlocks(wantingByPriority()) : 0; // no fuel, no draw
    }

    /** Fuse-panel binding requires a hub chip. */
    @Override
    public boolean canBindToFusePanel() {
        return hub.getItem(0).getItem() instanceof HubChipItem;
    }

    @Override
    public void serverTick(Level level, BlockPos pos, BlockState state) {
        // Both timers start at zero, so the first tick rescans and broadcasts at once. The rescan
        // runs before the snapshot and super.serverTick so both see the refreshed list.
        if (--rescanTimer <= 0) {
            rescanTimer = RESCAN_INTERVAL;
            rescan(level);
        }
        if (--snapshotTimer <= 0 && level instanceof ServerLevel sl) {
            snapshotTimer = 20;
            sendSnapshots(sl);
        }
        super.serverTick(level, pos, state);

        // Every served, loaded tank ticks its frost.
        for (BlockPos masterPos : served) {
            if (level.isLoaded(masterPos)
                    && level.getBlockEntity(masterPos) instanceof CryotankBlockEntity tank) {
                tank.tickFrost();
            }
        }
    }

    // ---------- Event log ----------

    /**
     * Prepends a single event entry and schedules an immediate snapshot
     * so the GUI log refreshes. Server-only; clients never append.
     */
    public void logEvent(String key, String... args) {
        if (level == null || level.isClientSide) return;
        CompoundTag e = new CompoundTag();
        e.putLong("t", level.getDayTime());
        e.putString("k", key);
        ListTag arr = new ListTag();
        // Null args are stored as "?".
        for (String a : args) arr.add(StringTag.valueOf(a == null ? "?" : a));
        e.put("a", arr);
        // Newest entries go to the head and the oldest are dropped, keeping at most MAX_EVENTS.
        events.addFirst(e);
        while (events.size() > MAX_EVENTS) {
            events.removeLast();
        }
        setChanged();
        sendSnapshotSoon();
    }

    /** Resolves the {@code TUBE NN} label used in event-log lines. */
    public String tubeLabel(BlockPos masterPos) {
        int idx = served.indexOf(masterPos);
        if (idx < 0) return "TUBE ?";
        // One-based and zero-padded: index 0 gives "TUBE 01".
        return String.format("TUBE %02d", idx + 1);
    }

    /**
     * The specimen's entity name for event-log lines — the type's
     * translated description, falling back to the raw type id for an
     * unknown type, or {@code "UNKNOWN"} when the tank holds no type id.
     */
    private static String specimenName(CryotankBlockEntity tank) {
        String typeId = tank.specimenTypeId();
        if (typeId == null) return "UNKNOWN";
        return EntityType.byString(typeId)
                .map(t -> t.getDescription().getString())
                .orElse(typeId);
    }

    /**
     * Makes the next {@link #serverTick} broadcast a snapshot immediately
     * instead of waiting for the 20-tick cadence.
     */
    public void sendSnapshotSoon() { snapshotTimer = 0; }

    private CompoundTag snapshot() {
        CompoundTag tag = new CompoundTag();
        tag.putInt("status", status);
        tag.putInt("fuel", buffer.amount());
        tag.putInt("tubeCap", MAX_SERVED_TANKS);
        tag.putLong("draw", getRequestedPower());
        // Converts per-tick burn to per 20 ticks. Example: 200 drawing blocks give 200 × 0.005 ×
        // 20 = 20 units.
        tag.putDouble("usage", getRequestedPower() * FUEL_PER_BLOCK_PER_TICK * 20.0);
        tag.putBoolean("gridSupplied", hasPowerSupply());
        tag.putBoolean("gridPartly", level != null && isPartlyUnloaded(level));
        float chargeSum = 0f;
        int cells = 0;
        for (int i = 0; i < BATTERY_SLOTS; i++) {
            float f = ItemEnergyBridge.chargeFraction(batteries.getItem(i));
            // Stacks reporting a negative fraction are left out of both the count and the average.
            if (f >= 0) { chargeSum += f; cells++; }
        }
        tag.putInt("cells", cells);
        tag.putFloat("charge", cells == 0 ? 0f : chargeSum / cells);
        ListTag tubes = new ListTag();
        for (int i = 0; i < served.size(); i++) {
            CompoundTag t = new CompoundTag();
            t.putInt("n", i + 1);
            BlockPos masterPos = served.get(i);
            if (level != null && level.isLoaded(masterPos)
                    && level.getBlockEntity(masterPos) instanceof CryotankBlockEntity tank) {
                t.putString("size", tank.sizeX() + "x" + tank.sizeZ() + "x" + tank.sizeY());
                t.putInt("blocks", tank.blockCount());
                t.putInt("priority", tank.getPriority());
                t.putInt("state", tubeState(tank));
                int thawPct = tank.hasSpecimen()
                        ? tank.getThawTicks() * 100 / Math.max(1, tank.thawTicksRequired())
                        : 0;
                t.putInt("thaw", thawPct);
                if (tank.hasSpecimen()) {
                    t.putString("specimen", tank.specimenTypeId() == null ? "" : tank.specimenTypeId());

                    // A rebuilt card is stored on the tank, so later snapshots reuse it instead of
                    // rebuilding.
                    if (tank.getCard() == null && level instanceof ServerLevel) {
                        // Tanks without a card get one rebuilt from the specimen server-side.
                        CompoundTag cached = SpecimenCard.rebuild(
                                level,
                                tank.getSpecimen()
                        );
                        if (cached != null) tank.setCard(cached);
                    }
                    if (tank.getCard() != null) {
                        // Sends a copy, so the payload does not share the tank's tag.
                        t.put("card", tank.getCard().copy());
                    }
                }
            } else {
                t.putInt("state", TUBE_UNLOADED); // tank not loaded
            }
            tubes.add(t);
        }
        tag.put("tubes", tubes);
        // Event log — the deque is capped at MAX_EVENTS so the payload
        // stays bounded.
        ListTag evts = new ListTag();
        evts.addAll(events);
        tag.put("events", evts);
        return tag;
    }

    private int tubeState(CryotankBlockEntity tank) {
        if (!tank.hasSpecimen()) return TUBE_STANDBY;
        if (tank.isDeactivated()) return TUBE_DEACTIVATED;
        // A tube with thaw progress stays TUBE_THAWING while paused. Only untouched tubes show
        // TUBE_PAUSED.
        if (status == STATUS_PAUSED && tank.getThawTicks() == 0) return TUBE_PAUSED;
        return tank.getThawTicks() > 0 ? TUBE_THAWING : TUBE_ACTIVE;
    }

    private void sendSnapshots(ServerLevel sl) {
        Packet<ClientGamePacketListener> packet = null;
        for (ServerPlayer p : sl.players()) {
            if (p.containerMenu instanceof CryotubeControllerMenu menu && menu.isFor(this)) {
                // The packet is built once, only if some player has this controller's menu open,
                // and is then shared by every viewer.
                if (packet == null) {
                    // Wrap under "cryolink" so loadAdditional can tell the
                    // snapshot apart from regular block entity data.
                    CompoundTag wrapper = new CompoundTag();
                    wrapper.put("cryolink", snapshot());
                    packet = ClientboundBlockEntityDataPacket.create(
                            this,
                            (be, registries) -> wrapper
                    );
                }
                p.connection.send(packet);
            }
        }
    }

    /**
     * Client-side accessor for the latest server-pushed snapshot.
     * {@code null} on the server or before the first snapshot arrives.
     */
    @Nullable
    public CompoundTag getClientSnapshot() {
        return clientSnapshot;
    }

    /**
     * Toggles the deactivation flag on the {@code slot}-th served tube.
     * Reactivating clears the thaw counter and logs the event.
     *
     * Out-of-range slots, missing tanks, or empty tanks are silently
     * ignored.
     */
    public void toggleDeactivated(int slot) {
        CryotankBlockEntity tank = servedTank(slot);
        if (tank == null) return;
        if (!tank.hasSpecimen()) return;
        // Turning off keeps the current thaw count. Only reactivation resets it.
        boolean turningOff = !tank.isDeactivated(); // press inverts the flag
        tank.setDeactivated(turningOff);
        if (!turningOff) {
            // Reactivated: clear any partial thaw progress.
            tank.setThawTicks(0);
            logEvent("reactivated", tubeLabel(tank.getBlockPos()),
                    specimenName(tank));
        }
        sendSnapshotSoon();
    }

    /** Adjusts one tank's serve priority by {@code delta}. */
    public void changePriority(int slot, int delta) {
        CryotankBlockEntity tank = servedTank(slot);
        if (tank == null) return;
        tank.setPriority(tank.getPriority() + delta);
        sendSnapshotSoon();
    }

    // ---------- Tank scan ----------

    /** Makes the next server tick rescan the tank topology. */
    public void requestRescan() {
        rescanTimer = 0;
    }

    private void rescan(Level level) {
        served.clear();
        servedBlocks = 0;
        occupiedBlocks = 0;
        for (BlockPos masterPos : CryoNetwork.tanksFrom(level, worldPosition)) {
            if (!level.isLoaded(masterPos)
                    || !(level.getBlockEntity(masterPos) instanceof CryotankBlockEntity tank)) continue;
            // The tank cap ends the scan, but an oversized tank is only skipped, so smaller tanks
            // later in network order can still fit the block budget. Unloaded tanks are skipped
            // before either cap and use no slot.
            if (served.size() >= MAX_SERVED_TANKS) break;               // Max Tubes
            if (servedBlocks + tank.blockCount() > MAX_SERVED_BLOCKS) continue;
            if (!claim(level, tank)) continue;
            // Network order from CryoNetwork decides TUBE numbers and ties in serve order.
            served.add(masterPos);
            servedBlocks += tank.blockCount();
            // occupiedBlocks is only recounted here, so it can lag a new specimen by up to
            // RESCAN_INTERVAL ticks unless a rescan is requested.
            if (tank.hasSpecimen()) occupiedBlocks += tank.blockCount();
        }
    }

    /**
     * A tank is claimed when it is unowned or already ours. It is refused while a loaded
     * controller still owns it, and also while the owner's chunk is unloaded, because the claim
     * cannot be checked then.
     */
    private boolean claim(Level level, CryotankBlockEntity tank) {
        BlockPos owner = tank.getOwner();
        if (owner == null || owner.equals(worldPosition)) {
            tank.setOwner(worldPosition);
            return true;
        }
        if (!level.isLoaded(owner)) return false;
        if (level.getBlockEntity(owner) instanceof CryotubeControllerBlockEntity) return false;
        // stale claim: the owner is no longer a controller, take it over
        tank.setOwner(worldPosition);
        return true;
    }

    // ---------- Scheduling ----------

    /** Powered phase: the grid covers every wanting tube. */
    @Override
    public void poweredTick(Level level, BlockPos pos, BlockState state) {
        // Long.MAX_VALUE means every wanting tank fits, so none reaches the cells.
        process(level, Long.MAX_VALUE);
    }

    /**
     * Unpowered phase: uses whatever partial grid supply was granted,
     * then the emergency cells, and thaws the rest.
     */
    @Override
    public void unpoweredTick(Level level, BlockPos pos, BlockState state) {
        long supply = partialSupply;
        // The grant is cleared as soon as it is read, so a tick without a fresh receivePower
        // starts from zero supply.
        partialSupply = 0;
        process(level, supply);
    }

    /**
     * Caps the grant when the grid cannot feed every wanting tube: tanks
     * are granted in priority order as far as they fit whole.
     */
    @Override
    public long receivePower(long maxReceive) {
        long demand = getRequestedPower();
        // When the grid offers less than the full demand, tanks are granted whole in priority
        // order, and a tank that does not fit is skipped while later ones still may fit. Example:
        // maxReceive 100 with wanting tanks of 64, 48 and 27 blocks grants 64, skips 48 and adds
        // 27, for 91.
        if (demand <= 0 || maxReceive >= demand) return super.receivePower(maxReceive);
        long grant = 0;
        for (CryotankBlockEntity tank : wantingByPriority()) {
            if (grant + tank.blockCount() <= maxReceive) grant += tank.blockCount();
        }
        // The grant is stashed for the next unpoweredTick, which spends it with the same
        // whole-tank fit as process.
        partialSupply = grant;
        return grant;
    }

    /** Loaded, occupied, active tanks in serve order: priority first, TUBE number second. */
    private List<CryotankBlockEntity> wantingByPriority() {
        List<CryotankBlockEntity> result = new ArrayList<>();
        if (level == null) return result;
        for (BlockPos masterPos : served) {
            if (level.isLoaded(masterPos)
                    && level.getBlockEntity(masterPos) instanceof CryotankBlockEntity tank
                    && tank.hasSpecimen() && !tank.isDeactivated()) {
                result.add(tank);
            }
        }
        // Lower priority values are served first. List.sort is stable, so equal priorities keep
        // TUBE order.
        result.sort(Comparator.comparingInt(CryotankBlockEntity::getPriority));
        return result;
    }

    private void process(Level level, long supply) {
        if (!(level instanceof ServerLevel serverLevel)) return;
        long gameTime = level.getGameTime();
        for (BlockPos masterPos : served) {
            if (level.isLoaded(masterPos)
                    && level.getBlockEntity(masterPos) instanceof CryotankBlockEntity servedTank) {
                // Every loaded served tank is marked, occupied or not, before any coverage
                // decision.
                servedTank.markServed(gameTime, worldPosition);
            }
        }
        List<CryotankBlockEntity> wanting = wantingByPriority();

        boolean burned = hasFuel(); // without fuel no tube is covered
        long remaining = supply;  // a Long.MAX_VALUE grant never depletes
        boolean onBattery = false;
        boolean paused = false;
        boolean thawing = false;
        long supplied = 0;
        // Pausing applies only when fuel is present, the supply falls short of total demand and
        // the grid is partly unloaded. Tubes the supply cannot cover are then held without
        // touching the cells or thawing.
        boolean partly = burned && supply < occupiedWantingBlocks(wanting) && isPartlyUnloaded(level);
        // Grid supply first (priority order), batteries second; a partly
        // unloaded grid pauses without touching the cells.
        for (CryotankBlockEntity tank : wanting) {
            boolean served = false;
            // A tank bigger than the remaining supply falls through to the cells, but later,
            // smaller tanks can still take grid supply. This mirrors the fit in receivePower, so a
            // granted tank is always covered here.
            if (burned && tank.blockCount() <= remaining) {
                remaining -= tank.blockCount();
                served = true;
            } else if (burned && !partly && drawFromBatteries(tank.blockCount())) {
                served = true;
                onBattery = true;
            }
            if (served) {
                supplied += tank.blockCount();
                // Coverage undoes any thaw progress, so a tube must be uncovered for
                // thawTicksRequired consecutive ticks to break out.
                tank.setThawTicks(0);
            } else if (partly) {
                paused = true;
            } else {
                thawing = true;
                thawStep(serverLevel, tank, false);
            }
        }
        // Tubes the player deactivated thaw regardless of power.
        for (BlockPos masterPos : served) {
            if (level.isLoaded(masterPos)
                    && level.getBlockEntity(masterPos) instanceof CryotankBlockEntity tank
                    && tank.hasSpecimen() && tank.isDeactivated()) {
                thawStep(serverLevel, tank, true);
            }
        }

        burnFuel(supplied);
        // Thawing outranks paused, and paused outranks battery. Example: one tube on cells and one
        // thawing reports STATUS_THAWING.
        int newStatus = wanting.isEmpty() ? STATUS_IDLE
                : thawing ? STATUS_THAWING
                : paused ? STATUS_PAUSED
                : onBattery ? STATUS_ON_BATTERY
                : STATUS_RUNNING;
        noteTransitions(newStatus);
        setStatus(newStatus);
    }

    /** Total block count of the given tanks. */
    private static long occupiedWantingBlocks(List<CryotankBlockEntity> wanting) {
        long demand = 0;
        for (CryotankBlockEntity tank : wanting) demand += tank.blockCount();
        return demand;
    }

    /**
     * Burns cryofluid for the blocks covered this tick. The fractional
     * burn is carried as {@link #fuelDebt} and repaid in whole units.
     */
    private void burnFuel(long suppliedBlocks) {
        if (suppliedBlocks <= 0) return;
        // Example: 200 covered blocks at 0.005 burn exactly 1 unit per tick. 50 blocks add 0.25
        // per tick, so one unit leaves the buffer every fourth tick.
        fuelDebt += suppliedBlocks * FUEL_PER_BLOCK_PER_TICK;
        // Truncation keeps the fraction below 1 in fuelDebt for the next tick.
        int whole = (int) fuelDebt;
        if (whole > 0) {
            fuelDebt -= whole;
            // The buffer never goes below zero, even when the debt repaid is larger than what is
            // left.
            buffer = buffer.withAmount(Math.max(0, buffer.amount() - whole));
            setChanged();
        }
    }

    /**
     * One tick of the thaw path for {@code tank}'s specimen. The same
     * countdown/release body serves both the uncovered thaw and the
     * user-deactivated timer; only the log event keys differ.
     */
    private void thawStep(ServerLevel serverLevel, CryotankBlockEntity tank, boolean userDeactivated) {
        // The start event is logged only when the count goes from 0 to 1. A tube deactivated
        // mid-thaw therefore resumes its count without a "deactivated" entry.
        int next = tank.getThawTicks() + 1;
        if (next == 1) {
            logEvent(userDeactivated ? "deactivated" : "thawing", tubeLabel(tank.getBlockPos()), specimenName(tank));
        }
        if (next >= tank.thawTicksRequired()) {
            // Capture the name before release clears the specimen.
            String who = specimenName(tank);
            boolean broke = CryoSpecimens.releaseFromTank(serverLevel, tank, null, !userDeactivated);
            if (broke) {
                String key = userDeactivated ? "released" : "broke_out";
                logEvent(key, tubeLabel(tank.getBlockPos()), who);
                tank.setSpecimen(null, 1, 0, 0);
                // Clearing the specimen changes occupiedBlocks, which only a rescan recounts.
                requestRescan();
                sendSnapshotSoon();
            } else {
                // Release failed: back the timer off and retry shortly.
                tank.setThawTicks(Math.max(0, tank.thawTicksRequired() - 100));
            }
        } else {
            tank.setThawTicks(next);
        }
    }

    /** Logs the battery and fuel-level transitions. */
    private void noteTransitions(int newStatus) {
        boolean onBat = newStatus == STATUS_ON_BATTERY;
        if (onBat && !wasOnBattery) {
            logEvent("on_battery");
        } else if (!onBat && wasOnBattery && newStatus == STATUS_RUNNING) {
            logEvent("power_restored");
        }
        wasOnBattery = onBat;

        // The low mark is CAPACITY / 10 = 1600 units.
        boolean low = buffer.amount() < CAPACITY / 10;
        // The latch arms even while nothing is occupied, so no warning fires until the buffer has
        // climbed back to 1600 and dropped again. "fuel_empty" appears only if the crossing lands
        // on zero.
        if (low && !lowFuelLatched && occupiedBlocks > 0) {
            logEvent(buffer.amount() <= 0 ? "fuel_empty" : "fuel_low");
        }
        lowFuelLatched = low;
    }

    /** Discharges the battery slots toward {@code blocks} units; {@code true} when the full demand was covered. */
    private boolean drawFromBatteries(long blocks) {
        long remaining = blocks;
        for (int i = 0; i < BATTERY_SLOTS && remaining > 0; i++) {
            if (batteries.getItem(i).isEmpty()) continue;
            // A final copy of the index for the lambdas.
            final int slot = i;
            StackSlot link = new StackSlot(
                    () -> batteries.getItem(slot),
                    stack -> batteries.setItem(slot, stack)
            );
            // StackSlot writes the discharged stack back into this battery slot.
            remaining -= ItemEnergyBridge.discharge(link, remaining);
        }
        return remaining <= 0;
    }

    /**
     * Whether the feeding grid is partly unloaded. An unloaded fuse panel
     * counts as partly unloaded; otherwise the power system decides,
     * resolved by panel when one is linked. Always {@code false} off the
     * server.
     */
    private boolean isPartlyUnloaded(Level level) {
        if (!(level instanceof ServerLevel serverLevel)) return false;
        BlockPos panel = getFusePanel();
        if (panel != null) {
            // An unloaded panel counts as partly unloaded, so its tubes pause rather than drain
            // cells or thaw.
            if (!level.isLoaded(panel)) return true;
            return PowerSystem.get(serverLevel).isGridPartlyUnloaded(level, panel);
        }
        return PowerSystem.get(serverLevel).isGridPartlyUnloaded(level, worldPosition);
    }

    private void setStatus(int newStatus) {
        if (newStatus == status) return;
        // Activation cue: plays only when switching between an active state
        // (running or on battery) and an inactive one.
        boolean wasOn = status == STATUS_RUNNING || status == STATUS_ON_BATTERY;
        boolean nowOn = newStatus == STATUS_RUNNING || newStatus == STATUS_ON_BATTERY;
        status = newStatus;
        // The cue plays only on an active/inactive flip. RUNNING to ON_BATTERY and back is silent.
        if (wasOn != nowOn && level != null && !level.isClientSide) {
            level.playSound(
                    null,
                    worldPosition,
                    (nowOn ? HumanSoundEvents.CRYO_CONTROLLER_ACTIVATE
                            : HumanSoundEvents.CRYO_CONTROLLER_DEACTIVATE).get(),
                    SoundSource.BLOCKS,
                    0.7f,
                    1.0f
            );
        }
    }

    // --- Queries ---
    public boolean hasFuel() {
        // Both checks must pass: a non-empty content with a zero amount still counts as no fuel.
        return !buffer.isEmpty() && buffer.amount() > 0;
    }

    /**
     * Whether the grid feeding this controller (through its fuse panel,
     * if linked) has supply. Server-only; {@code false} elsewhere.
     */
    public boolean hasPowerSupply() {
        if (!(level instanceof ServerLevel serverLevel)) return false; // power is server-authoritative
        BlockPos panel = getFusePanel();
        BlockPos powerPos = panel != null ? panel : worldPosition;     // no panel = direct supply
        if (!level.isLoaded(powerPos)) return false;                   // chunk-not-loaded = no power
        PowerGrid grid = PowerSystem.get(serverLevel).gridAt(powerPos);
        return grid != null && grid.hasSupply();
    }

    /** Whether this controller serves the tank already or has room for it (tank cap + block budget). */
    public boolean canServe(CryotankBlockEntity tank) {
        // A tank already served is accepted even when both caps are full.
        return served.contains(tank.getBlockPos())
                || (served.size() < MAX_SERVED_TANKS
                && servedBlocks + tank.blockCount() <= MAX_SERVED_BLOCKS);
    }
    public SimpleContainer getHub() { return hub; }
    public SimpleContainer getBatteries() { return batteries; }
    public int getStatus() { return status; }
    public int getFuelAmount() { return buffer.amount(); }
    public int getServedCount() { return served.size(); }
    public int getOccupiedBlocks() { return occupiedBlocks; }

    /** The {@code slot}-th served tank, when it is loaded. */
    @Nullable
    public CryotankBlockEntity servedTank(int slot) {
        if (level == null || slot < 0 || slot >= served.size()) return null;
        BlockPos pos = served.get(slot);
        return level.isLoaded(pos) && level.getBlockEntity(pos) instanceof CryotankBlockEntity tank ? tank : null;
    }

    /**
     * Network encoding of a tank's specimen: {@code 0} = no tank or no
     * specimen, {@code -1} = missing or unknown specimen type, else
     * {@code 1 + BuiltInRegistries.ENTITY_TYPE.getId(type)}.
     */
    public static int specimenNetworkId(@Nullable CryotankBlockEntity tank) {
        if (tank == null || !tank.hasSpecimen()) return 0;
        String typeId = tank.specimenTypeId();
        if (typeId == null) return -1;
        return EntityType.byString(typeId)
                .map(type -> BuiltInRegistries.ENTITY_TYPE.getId(type) + 1)
                .orElse(-1);
    }

    // --- MenuProvider ---
    @Override
    public @NotNull Component getDisplayName() {
        return Component.translatable(getBlockState().getBlock().getDescriptionId());
    }
    @Override public @Nullable AbstractContainerMenu createMenu(int id, @NotNull Inventory inv, @NotNull Player player) {
        return new CryotubeControllerMenu(id, inv, this);
    }

    // ---------- FluidEndpoint ----------
    // The `buffer` field is the single source of truth. Only cryofluid is
    // accepted, and nothing can be drained out.

    /** {@inheritDoc} */
    @Override public FluidContent getContent() { return buffer; }

    /** {@inheritDoc} */ @Override public int getCapacity() { return CAPACITY; }

    /** Whether the given fluid may live in this tank: cryofluid only. */
    private static boolean isCryofluid(Fluid fluid) {
        return fluid != null && fluid.isSame(HumanFluids.CRYOFLUID.get());
    }

    /** {@inheritDoc} Accepts only cryofluid. */
    @Override public int insert(Fluid type, int amount, boolean simulate) {
        if (!isCryofluid(type) || amount <= 0) return 0; // other fluids are refused
        // Accepts at most the free space. Example: 15,500 stored and 1,000 offered accepts 500.
        int accepted = Math.min(amount, CAPACITY - buffer.amount());
        if (accepted > 0 && !simulate) {
            // The content is rebuilt as cryofluid, so an EMPTY buffer takes the right fluid on its
            // first fill.
            buffer = FluidContent.of(HumanFluids.CRYOFLUID.get(), buffer.amount() + accepted);
            notifyContentChanged();
        }
        // The floor at zero matters when the buffer already holds more than CAPACITY.
        return Math.max(0, accepted);
    }

    /** {@inheritDoc} Drain stays off — fuel only comes in, never out. */
    @Override public int extract(@Nullable Fluid type, int amount, boolean simulate) { return 0; }

    /** {@inheritDoc} Only cryofluid content is accepted — everything else clears the tank. */
    @Override public void setContentSilently(FluidContent content) {
        // Null or foreign fluid empties the buffer instead of being kept.
        buffer = content != null && isCryofluid(content.fluid()) ? content : FluidContent.EMPTY;
    }

    @Override public void notifyContentChanged() {
        setChanged();
        if (level != null && !level.isClientSide) level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), Block.UPDATE_ALL);
    }

    /**
     * A null side is treated as an unsided fill and allowed.
     */
    @Override public boolean canFill(@Nullable Direction side) { return side == null || side == Direction.UP; } // filled from above
    @Override public boolean canDrain(@Nullable Direction side) { return false; }

    // ---------- NBT ----------
    @Override
    protected void saveAdditional(@NotNull CompoundTag tag, HolderLookup.@NotNull Provider registries) {
        super.saveAdditional(tag, registries);
        // Only the amount is saved. On load the fluid is always restored as cryofluid.
        tag.putInt(NBT_BUFFER, buffer.isEmpty() ? 0 : buffer.amount());
        tag.putDouble(NBT_DEBT, fuelDebt);
        tag.put("hub", hub.createTag(registries));
        tag.put("batteries", batteries.createTag(registries));
        // Event log is persisted.
        ListTag evt = new ListTag();
        evt.addAll(events);
        tag.put(NBT_EVENTS, evt);
    }

    @Override
    protected void loadAdditional(@NotNull CompoundTag tag, HolderLookup.@NotNull Provider registries) {
        // A wrapped snapshot only updates the client cache; saved data
        // never carries the key, so it always runs the full load below.
        if (tag.contains("cryolink")) {
            // Returns before super.loadAdditional, so a snapshot never overwrites the buffer,
            // slots or log.
            clientSnapshot = tag.getCompound("cryolink");
            return;
        }
        super.loadAdditional(tag, registries);
        events.clear();
        for (Tag t : tag.getList(NBT_EVENTS, Tag.TAG_COMPOUND)) {
            // Saved order is kept newest-first, and anything past MAX_EVENTS is dropped.
            if (t instanceof CompoundTag c && events.size() < MAX_EVENTS) {
                events.addLast(c);
            }
        }
        // The saved amount is clamped to 0..CAPACITY.
        int amount = Math.max(0, Math.min(CAPACITY, tag.getInt(NBT_BUFFER)));
        buffer = amount > 0 ? FluidContent.of(HumanFluids.CRYOFLUID.get(), amount) : FluidContent.EMPTY;
        fuelDebt = tag.getDouble(NBT_DEBT);
        if (tag.contains("hub")) hub.fromTag(tag.getList("hub", Tag.TAG_COMPOUND), registries);
        if (tag.contains("batteries")) batteries.fromTag(tag.getList("batteries", Tag.TAG_COMPOUND), registries);
    }

    @Override
    protected void collectImplicitComponents(DataComponentMap.@NotNull Builder components) {
        super.collectImplicitComponents(components);
        if (!buffer.isEmpty()) {
            components.set(HumanDataComponents.FLUID_CONTENT.get(), buffer);
        }
        // Hub chip first, then the battery slots, stored as a container
        // component when any slot is filled.
        List<ItemStack> stacks = new ArrayList<>();
        // Slot layout is hub chip at 0 and batteries at 1..BATTERY_SLOTS. applyImplicitComponents
        // reads the same layout.
        stacks.add(hub.getItem(0).copy());
        for (int i = 0; i < BATTERY_SLOTS; i++) stacks.add(batteries.getItem(i).copy());
        if (stacks.stream().anyMatch(s -> !s.isEmpty())) {
            components.set(DataComponents.CONTAINER, ItemContainerContents.fromItems(stacks));
        }
    }

    @Override
    protected void applyImplicitComponents(BlockEntity.@NotNull DataComponentInput componentInput) {
        super.applyImplicitComponents(componentInput);
        FluidContent content = componentInput.get(HumanDataComponents.FLUID_CONTENT.get());
        // Going through setContentSilently drops any non-cryofluid content.
        if (content != null) setContentSilently(content);
        ItemContainerContents container = componentInput.get(DataComponents.CONTAINER);
        if (container != null) {
            NonNullList<ItemStack> stacks = NonNullList.withSize(1 + BATTERY_SLOTS, ItemStack.EMPTY);
            container.copyInto(stacks);
            hub.setItem(0, stacks.get(0));
            for (int i = 0; i < BATTERY_SLOTS; i++) batteries.setItem(i, stacks.get(1 + i));
        }
    }
}
