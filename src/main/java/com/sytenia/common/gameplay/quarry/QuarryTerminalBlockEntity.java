package com.sytenia.common.gameplay.quarry;

import com.sytenia.common.gameplay.block.entity.power.PowerConsumerBlockEntity;
import com.sytenia.common.gameplay.fluid.FluidContent;
import com.sytenia.common.gameplay.fluid.FluidEndpoint;
import com.sytenia.common.gameplay.item.pipe.PipeItemAccess;
import com.sytenia.common.gameplay.machine.MachineUpgrades;
import com.sytenia.common.gameplay.power.PowerSystem;
import com.sytenia.common.gameplay.power.grid.PowerGrid;
import com.sytenia.common.gameplay.power.upgrade.UpgradeCard;
import com.sytenia.common.gameplay.storage.KeptContents;
import com.sytenia.common.registry.init.HumanDataComponents;
import com.sytenia.common.registry.init.HumanQuarry;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.ObjIntConsumer;
import java.util.function.Predicate;
import java.util.stream.IntStream;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.component.DataComponentMap;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.WorldlyContainer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.item.enchantment.ItemEnchantments;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.joml.Vector3f;

/**
 * Quarry terminal: selects a chunk area on a map, builds a frame around it,
 * then mines or refills the area.
 */
public class QuarryTerminalBlockEntity extends PowerConsumerBlockEntity {

    public static final int STORAGE_SLOTS = 128;
    public static final int FRAME_SLOTS = 9;
    /** Upgrade card slots. */
    public static final int UPGRADE_SLOTS = 4;

    /** Power drawn per tick while someone has the screen open. */
    public static final long SCREEN_POWER = 20L;

    /** Interval for re-evaluating the screen state, in ticks. */
    private static final int SCREEN_CHECK_TICKS = 10;

    /** Map cell codes. */
    public static final int CELL_AVAILABLE = 0;
    public static final int CELL_SELECTED = 1;
    public static final int CELL_OUT_OF_RANGE = 2;
    public static final int CELL_CLAIMED = 3;
    public static final int CELL_XENO = 4;
    public static final int CELL_NEAR_QUARRY = 5;
    public static final int CELL_OTHER_QUARRY = 6;
    public static final int CELL_TERMINAL = 7;
    public static final int CELL_BEHIND = 8;
    /** The map is MAP_SIZE x MAP_SIZE cells. */
    public static final int MAP_SIZE = 7;

    /** Problem keys, indexed by problem(). */
    public static final String[] PROBLEMS = {"ready", "nothing", "rectangle", "too_big", "front", "frame_claimed"};

    /** Power per tick while the frame is built or retracted. */
    public static final long FRAME_POWER = 5L;
    /** Frame placement runs every other tick. */
    private static final int FRAME_STEP_TICKS = 2;
    /** How many spots one step may pass over; bounds an all-blocked scan. */
    private static final int MAX_SKIPS_PER_STEP = 32;
    /** While frame spots are blocked, rescan at this interval. */
    private static final int BLOCKED_RETRY_TICKS = 40;
    /** Map refresh interval while the screen is open. */
    private static final int MAP_REFRESH_TICKS = 20;

    private final SimpleContainer storage = new SimpleContainer(STORAGE_SLOTS);

    private final SimpleContainer frames = new SimpleContainer(FRAME_SLOTS) {
        @Override
        public boolean canPlaceItem(int slot, @NotNull ItemStack stack) {
            return isFrame(stack);
        }
    };

    private final SimpleContainer upgrades = new SimpleContainer(UPGRADE_SLOTS);

    /** One slot for an enchanted book with Silk Touch or Fortune. */
    public static final int ENCHANT_SLOTS = 1;

    private final SimpleContainer enchants = new SimpleContainer(ENCHANT_SLOTS) {
        @Override
        public boolean canPlaceItem(int slot, @NotNull ItemStack stack) {
            return mayPlaceEnchant(stack);
        }

        @Override
        public void setChanged() {
            super.setChanged();
            // Clearing the cache makes miningTool() rebuild from the new book.
            miningTool = null;
            QuarryTerminalBlockEntity.this.setChanged();
        }
    };

    /** Cached mining tool; cleared whenever the enchant slot changes. */
    @Nullable
    private ItemStack miningTool;

    private final QuarrySettings settings = new QuarrySettings();

    private final QuarryMiner miner = new QuarryMiner(this);

    private final QuarryFiller filler = new QuarryFiller(this);

    /** Blocks used for refilling. */
    public static final int FILL_SLOTS = 9;
    private final SimpleContainer fills = new SimpleContainer(FILL_SLOTS) {
        @Override
        public boolean canPlaceItem(int slot, @NotNull ItemStack stack) {
            return QuarryFiller.isFill(stack);
        }
    };
    private boolean fillRunning;

    /** Refill band; Integer.MIN_VALUE means the default bound. */
    private int refillMin = Integer.MIN_VALUE;
    private int refillMax = Integer.MIN_VALUE;

    public SimpleContainer fills() {
        return fills;
    }

    public boolean isFillRunning() {
        return fillRunning;
    }

    public boolean refillEnabled() {
        // Option value 0 means on. ATOMIZER and WHEN_FINISHED follow the same convention.
        return settings.get(QuarrySettings.Option.REFILL) == 0;
    }

    private int worldFloor() {
        return level == null ? -64 : level.getMinBuildHeight();
    }

    public int refillMin() {
        // An unset bound follows bottomY() or startY(). Both bounds are clamped on every read,
        // keeping the band between the world floor and startY with min not above max.
        int to = refillMin == Integer.MIN_VALUE ? bottomY() : refillMin;
        return Math.clamp(to, worldFloor(), refillMax());
    }

    public int refillMax() {
        int to = refillMax == Integer.MIN_VALUE ? startY() : refillMax;
        return Math.clamp(to, worldFloor(), startY());
    }

    public void moveRefillMin(int by) {
        if (!fillRunning) {
            // Moving stores a concrete value, so from then on this bound no longer follows
            // bottomY(). Moves are ignored while refilling.
            refillMin = Math.clamp(refillMin() + by, worldFloor(), refillMax());
            setChanged();
        }
    }

    public void moveRefillMax(int by) {
        if (!fillRunning) {
            // Max cannot go below the current min.
            refillMax = Math.clamp(refillMax() + by, refillMin(), startY());
            setChanged();
        }
    }

    /**
     * Starts or stops refilling. Starting needs refill enabled and no retract
     * in progress, and stops mining.
     */
    public void setRefilling(boolean start) {
        // Starting needs refill enabled and no retract. Stopping is always allowed.
        if (start && (!refillEnabled() || frameState == FrameState.RETRACTING)) {
            return;
        }
        if (start) {
            running = false;
            // A finished filler is reset so a new start begins over.
            if (filler.finished()) {
                filler.reset();
            }
        }
        if (fillRunning != start) {
            fillRunning = start;
            syncToClients();
        }
    }

    /** Called when the filler is done; retracts the frame if set to. */
    void refillFinished() {
        fillRunning = false;
        // WHEN_FINISHED 0 retracts after finishing, the same as in miningFinished.
        if (settings.get(QuarrySettings.Option.WHEN_FINISHED) == 0) {
            retract();
        }
        syncToClients();
    }

    /** Refill progress counters. */
    public int fillChunk() {
        // Capped at the chunk count, so an index past the last chunk reads N of N. Example: 4
        // chunks with index 4 read 4.
        return Math.min(filler.chunkIndex() + 1, areaChunks().size());
    }

    public int fillLayerY() {
        return filler.layerY();
    }

    /** Fill counts from the refill floor, not the terrain floor, so a high band reads 1 of N. */
    public int fillLayerOfChunk() {
        // Example: refillMin 10 and layer 12 read as layer 3. Math.max(1, ...) keeps the clamp
        // range valid when there are no layers, since Math.clamp throws when min exceeds max.
        return Math.clamp(filler.layerY() - refillMin() + 1, 1, Math.max(1, filler.layersPerChunk()));
    }

    public int fillLayersPerChunk() {
        return filler.layersPerChunk();
    }

    public int fillLayersLeft() {
        return filler.layersLeft(areaChunks().size());
    }

    public int fillLayersTotal() {
        return filler.layersPerChunk() * areaChunks().size();
    }

    public int blocksPlaced() {
        return filler.placed();
    }

    /** The slot last drawn from, 1-based. */
    public int fillSlot() {
        // lastSlot() is 0-based.
        return filler.lastSlot() + 1;
    }

    /** Items left in the fill slots. */
    public int fillOnHand() {
        int total = 0;
        for (int slot = 0; slot < FILL_SLOTS; slot++) {
            total += fills.getItem(slot).getCount();
        }
        return total;
    }

    /** The next storage slot offered to pipes. */
    private int peekCursor;

    /** Tank capacity in mB. */
    public static final int TANK_CAPACITY = 128_000;

    /** Output tank for collected fluids; it cannot be filled from outside and drains upward only. */
    public final class QuarryTank implements FluidEndpoint {
        private FluidContent content = FluidContent.EMPTY;

        @Override
        public FluidContent getContent() {
            return content;
        }

        @Override
        public int getCapacity() {
            return TANK_CAPACITY;
        }

        @Override
        public int insert(Fluid fluid, int maxAmount, boolean simulate) {
            // Only the fluid already held is accepted, or any fluid when the tank is empty.
            if (maxAmount <= 0 || !content.isEmpty() && !content.accepts(fluid)) {
                return 0;
            }
            int room = TANK_CAPACITY - content.amount();
            // Example: with 127,500 mB held, an offer of 1,000 takes 500.
            int taken = Math.min(room, maxAmount);
            if (taken > 0 && !simulate) {
                content = FluidContent.of(
                        content.isEmpty() ? FluidContent.sourceOf(fluid) : content.fluid(),
                        content.amount() + taken);
                notifyContentChanged();
            }
            return taken;
        }

        @Override
        public int extract(@Nullable Fluid fluid, int maxAmount, boolean simulate) {
            // A null fluid drains whatever is held.
            if (content.isEmpty() || maxAmount <= 0 || fluid != null && !content.accepts(fluid)) {
                return 0;
            }
            int given = Math.min(content.amount(), maxAmount);
            if (!simulate) {
                int left = content.amount() - given;
                // Reaching 0 resets to EMPTY, so a different fluid can be inserted afterwards.
                content = left <= 0 ? FluidContent.EMPTY : content.withAmount(left);
                notifyContentChanged();
            }
            return given;
        }

        @Override
        public void setContentSilently(FluidContent content) {
            this.content = content;
        }

        @Override
        public void notifyContentChanged() {
            QuarryTerminalBlockEntity.this.setChanged();
        }

        @Override
        public boolean canFill(@Nullable Direction side) {
            // No side may fill the tank, but insert() itself does not check sides.
            return false;
        }

        @Override
        public boolean canDrain(@Nullable Direction side) {
            return side == Direction.UP;
        }
    }

    private final QuarryTank tank = new QuarryTank();

    public QuarryTank tank() {
        return tank;
    }

    /** Tank amount in units of 100 mB. */
    public int tankTenths() {
        // Example: 1,250 mB reads 12, and a full tank reads 1,280.
        return tank.getContent().amount() / 100;
    }

    /** Fluid registry id; -1 when empty. */
    public int tankFluidId() {
        return tank.getContent().isEmpty() ? -1
                : BuiltInRegistries.FLUID.getId(tank.getContent().fluid());
    }

    private boolean redstoneAllows = true;

    /** Base power per tick while mining or refilling. */
    public static final long MINE_POWER = 80;

    /** The redstone condition is polled at this interval, not every tick. */
    private static final int REDSTONE_CHECK_TICKS = 10;

    private boolean running;

    /** The placer; used for claim checks. */
    @Nullable
    private UUID owner;

    /** Selected map cells as QuarryArea bits. */
    private int selection = 1 << QuarryArea.bit(1, 0);

    private boolean confirmed;

    /** The lowest slice mined, chosen on the map; Integer.MIN_VALUE until first set. */
    private int bottomY = Integer.MIN_VALUE;

    private FrameState frameState = FrameState.NONE;
    private int frameCursor;

    /** Frame spots that could not be filled in the current scan. */
    private int blockedCount;

    /** Index into PROBLEMS. */
    private int problem = 1;

    /**
     * The map: 7x7 cell codes (CELL_*), row-major. The last row is the
     * terminal's own row; the rows above go further away from it.
     */
    private final int[] map = new int[49];
    /** Frames still missing / in place. */
    private int framesNeeded;
    private int framesInPlace;

    @Nullable
    private List<BlockPos> framePositions;

    /** Blocked frame spots of the current scan, shown as red particles. */
    private final List<BlockPos> blocked = new ArrayList<>();

    private Status status = Status.STOPPED;

    /** Screen state, synced to clients via block updates. */
    private Screen screen = Screen.OFF;
    private int viewers;

    /** The last tick the grid paid this machine: staleness turns the screen off. */
    private long lastPoweredTick = Long.MIN_VALUE / 2;

    /** Re-evaluation period while waiting without power. */
    private static final int WAIT_RECHECK_TICKS = 20;

    /** Ticks per energy sample window. */
    private static final int ENERGY_WINDOW_TICKS = 100;

    /** Ticks that asked for power, and how many of them got it. */
    private int energyAsked;

    private int energyGot;

    private int energyPercent = 100;

    public QuarryTerminalBlockEntity(BlockPos pos, BlockState state) {
        super(HumanQuarry.QUARRY_TERMINAL_BLOCK_ENTITY.get(), pos, state);
        storage.addListener(container -> setChanged());
        frames.addListener(container -> setChanged());
        upgrades.addListener(container -> setChanged());
        fills.addListener(container -> setChanged());
    }

    public QuarryEdition edition() {
        // BARE when the block is not a terminal.
        return getBlockState().getBlock() instanceof QuarryTerminalBlock terminal
                ? terminal.edition()
                : QuarryEdition.BARE;
    }

    public static boolean isFrame(ItemStack stack) {
        return stack.is(HumanQuarry.QUARRY_FRAME_ITEM.get());
    }

    /** Power connects at the top face only. */
    @Override
    public boolean canConnectOn(Direction direction) {
        return direction == Direction.UP;
    }

    @Override
    public long getRequestedPower() {
        if (waiting()) {
            // While waiting, only the open screen draws power.
            return viewers > 0 ? SCREEN_POWER : 0;
        }
        // Example: building the frame with the screen open asks 5 + 20 = 25. Mining at 20 seconds
        // per layer with the screen open asks 80 + 20 = 100.
        return (framing() ? FRAME_POWER : 0)
                + (digging() ? minePower() : 0)
                + (viewers > 0 ? SCREEN_POWER : 0);
    }

    /** Statuses in which the machine only waits and rechecks periodically. */
    private boolean waiting() {
        // With no running, refilling or retracting, a leftover waiting status does not count, so
        // the normal power request applies.
        if (!running && !fillRunning && frameState != FrameState.RETRACTING) {
            return false;
        }
        return switch (status) {
            case STORAGE_FULL, NEED_FRAMES, FRAME_BLOCKED, WAITING,
                 FRAME_SLOTS_FULL, TANK_FULL, NO_FILL -> true;
            default -> false;
        };
    }

    /** Whether mining or refilling is active. */
    private boolean digging() {
        return confirmed && frameState == FrameState.BUILT
                && redstoneAllows
                && (running && !miner.finished() || fillRunning && !filler.finished());
    }

    /** 80 at 20 seconds per layer, more as speed cards shorten the layer time. */
    private long minePower() {
        // Example: 20 s gives 80, 12 s (two speed cards) gives 80 + 80 * 8 / 16 = 120, and the 4 s
        // floor gives 160.
        return MINE_POWER + MINE_POWER * (20 - secondsPerLayer()) / 16;
    }

    /** Whether the frame is being built or retracted. */
    private boolean framing() {
        return frameState == FrameState.RETRACTING
                || (running || fillRunning) && confirmed && frameState != FrameState.BUILT;
    }

    /**
     * Every ENERGY_WINDOW_TICKS ticks that asked for power, stores the share
     * of them that got it.
     */
    private void countEnergy(boolean got) {
        // Ticks that ask for nothing are not sampled, so a window spans 100 asking ticks however
        // long that takes.
        if (getRequestedPower() <= 0) {
            return;
        }
        energyAsked++;
        if (got) {
            energyGot++;
        }
        if (energyAsked >= ENERGY_WINDOW_TICKS) {
            // Example: 75 met out of 100 gives 75.
            energyPercent = Math.round(100f * energyGot / energyAsked);
            energyAsked = 0;
            energyGot = 0;
        }
    }

    /** Share of recent power requests that were met, in percent. */
    public int energyPercent() {
        return energyPercent;
    }

    public int blocksMined() {
        return miner.mined();
    }

    /** The current layer within the chunk, 1-based. */
    public int layerOfChunk() {
        // This counts down from startY. Example: startY 70 and layer 68 read as 3. The same
        // Math.max guard applies.
        return Math.clamp(startY() - miner.layerY() + 1, 1, Math.max(1, miner.layersPerChunk()));
    }

    public int layersPerChunk() {
        return miner.layersPerChunk();
    }

    public enum Screen {
        /** No power. */
        OFF("off"),
        /** Powered and idle. */
        ON("on"),
        /** Mining or refilling. */
        WORKING("working");

        private final String key;

        Screen(String key) {
            this.key = key;
        }

        public String key() {
            return key;
        }
    }

    public enum Status {
        STOPPED,
        NO_POWER,
        IDLE,
        MINING,
        REFILLING,
        STORAGE_FULL,
        NO_AREA,
        BUILDING_FRAME,
        NEED_FRAMES,
        FRAME_BLOCKED,
        WAITING,
        RETRACTING,
        FRAME_SLOTS_FULL,
        READY,
        FINISHED,
        REDSTONE,
        TANK_FULL,
        FILLED,
        NO_FILL
    }

    public enum FrameState {NONE, BUILDING, BUILT, RETRACTING}

    // server tick

    @Override
    public void poweredTick(Level level, BlockPos pos, BlockState state) {
        // Set before work and afterTick, so refreshScreen in the same tick sees the machine as
        // paid.
        lastPoweredTick = level.getGameTime();
        countEnergy(true);
        work(level);
        afterTick(level);
    }

    /** One working tick: retract, build, refill or mine, and set the status. */
    private void work(Level level) {
        // The order sets priority: retracting, then refilling, then mining. Only with none of them
        // active does the status show FILLED, FINISHED, READY or STOPPED.
        if (frameState == FrameState.RETRACTING) {
            stepRetract(level);
        } else if (fillRunning) {
            if (!confirmed) {
                status = Status.NO_AREA;
            } else if (frameState != FrameState.BUILT) {
                stepBuild(level);
            } else if (!redstoneAllows) {
                status = Status.REDSTONE;
            } else if (level instanceof ServerLevel server) {
                status = filler.tick(server, areaChunks());
            }
        } else if (running && !confirmed) {
            status = Status.NO_AREA;
        } else if (running && frameState != FrameState.BUILT) {
            stepBuild(level);
        } else if (running && !redstoneAllows) {
            status = Status.REDSTONE;
        } else if (running && level instanceof ServerLevel server) {
            // A finished miner is not ticked again.
            status = miner.finished() ? Status.FINISHED : miner.tick(server, areaChunks());
        } else if (filler.finished() && !running) {
            status = Status.FILLED;
        } else if (miner.finished()) {
            status = Status.FINISHED;
        } else {
            status = frameState == FrameState.BUILT ? Status.READY : Status.STOPPED;
        }
    }

    /**
     * Tick without power: a waiting machine still rechecks periodically;
     * otherwise the status shows why nothing happens.
     */
    @Override
    public void unpoweredTick(Level level, BlockPos pos, BlockState state) {
        if (waiting()) {
            // Recheck once per second; nothing was asked, so no energy sample.
            if (level.getGameTime() % WAIT_RECHECK_TICKS == 0 && (running || fillRunning || frameState == FrameState.RETRACTING)) {
                work(level);
            }
            afterTick(level);
            return;
        }
        // Power was requested and not met this tick, so the sample counts as missed.
        countEnergy(false);
        // NO_POWER is set only when frame or dig work was actually requested.
        if (framing() || digging()) {
            status = Status.NO_POWER;
        } else if (running || fillRunning) {
            if (!confirmed) {
                status = Status.NO_AREA;
            } else if (!running) {
                status = frameState == FrameState.BUILT ? Status.READY : Status.STOPPED;
            }
        } else {
            status = running ? status : (frameState == FrameState.BUILT ? Status.READY : Status.STOPPED);
        }
        afterTick(level);
    }

    /** Shared by powered and unpowered ticks. */
    private void afterTick(Level level) {
        refreshScreen(level);
        if (level instanceof ServerLevel server) {
            // This runs on powered and unpowered ticks alike, so tickClearing does not wait for
            // power.
            miner.tickClearing(server);
        }
        if (level.getGameTime() % REDSTONE_CHECK_TICKS == 0) {
            refreshRedstone(level);
        }
        // Head movement reaches clients at most once per MOVE_SYNC_TICKS.
        if (moveSyncPending && level.getGameTime() % MOVE_SYNC_TICKS == 0) {
            moveSyncPending = false;
            syncToClients();
        }
        if (viewers > 0 && level.getGameTime() % MAP_REFRESH_TICKS == 0 && level instanceof ServerLevel server) {
            refreshMap(server);
        }
    }

    /**
     * Redstone mode 0 ignores redstone, mode 1 needs a signal, any other mode
     * needs no signal; checked at the terminal and the core.
     */
    private void refreshRedstone(Level level) {
        int mode = settings.get(QuarrySettings.Option.REDSTONE);
        if (mode == 0) {
            redstoneAllows = true;
            return;
        }
        // The signal is read at both the terminal and the core. Polling every REDSTONE_CHECK_TICKS
        // means a change takes up to 10 ticks to count.
        boolean powered = level.hasNeighborSignal(getBlockPos()) || level.hasNeighborSignal(core());
        redstoneAllows = mode == 1 ? powered : !powered;
    }

    /**
     * The screen state: OFF without recent power and no grid supply, WORKING
     * while mining or refilling, ON otherwise.
     */
    private void refreshScreen(Level level) {
        if (level.getGameTime() % SCREEN_CHECK_TICKS != 0) {
            return;
        }
        // Example: a machine paid at tick 100 still counts at 110, but at 120 it needs grid supply
        // to stay on.
        boolean powered = level.getGameTime() - lastPoweredTick <= SCREEN_CHECK_TICKS
                || gridHasSupply(level);
        Screen next = !powered ? Screen.OFF
                : status == Status.MINING || status == Status.REFILLING ? Screen.WORKING : Screen.ON;
        // Block updates go out only when the state changes.
        if (next != screen) {
            screen = next;
            setChanged();
            level.sendBlockUpdated(getBlockPos(), getBlockState(), getBlockState(), Block.UPDATE_CLIENTS);
        }
    }

    public Screen screen() {
        return screen;
    }

    /** Whether the grid at the fuse panel (or the terminal) has any supply. */
    private boolean gridHasSupply(Level level) {
        if (level instanceof ServerLevel server) {
            BlockPos source = getFusePanel() != null ? getFusePanel() : getBlockPos();
            PowerGrid grid = PowerSystem.get(server).gridAt(source);
            return grid != null && grid.hasSupply();
        }
        return false;
    }

    /** Block event id: the atomizer fired. */
    public static final int EVENT_ATOMIZE = 1;

    /**
     * Starting at Long.MIN_VALUE / 2 keeps gameTime - atomizeTick in emitterPulse large and
     * positive instead of overflowing, so the pulse reads 0 until a shot.
     */
    private long atomizeTick = Long.MIN_VALUE / 2;

    @Override
    public boolean triggerEvent(int id, int param) {
        if (id == EVENT_ATOMIZE) {
            // Only the client records the time, but both sides report the event as handled.
            if (level != null && level.isClientSide) {
                atomizeTick = level.getGameTime();
            }
            return true;
        }
        return super.triggerEvent(id, param);
    }

    /**
     * The emitter's flash, 0..1 after an atomize shot: full at the shot, gone
     * after 10 ticks, with a flicker on top.
     */
    public float emitterPulse(float partialTick) {
        if (level == null) {
            return 0f;
        }
        float since = level.getGameTime() - atomizeTick + partialTick;
        if (since < 0 || since > 10) {
            return 0f;
        }
        // Example: 5 ticks after the shot, fade is 0.5 and flicker ranges 0.5..1.0, so the pulse
        // lies between 0.25 and 0.5.
        float fade = 1f - since / 10f;
        float flicker = 0.75f + 0.25f * Mth.sin((level.getGameTime() + partialTick) * 1.7f);
        return fade * flicker;
    }

    private void syncToClients() {
        setChanged();
        if (level != null && !level.isClientSide) {
            level.sendBlockUpdated(getBlockPos(), getBlockState(), getBlockState(), Block.UPDATE_CLIENTS);
        }
    }

    public Status status() {
        return status;
    }

    public boolean isRunning() {
        return running;
    }

    public void setRunning(boolean running) {
        // Mirrors setRefilling: no start during a retract, and starting cancels the other job.
        if (running && frameState == FrameState.RETRACTING) {
            return;
        }
        if (running) {
            // Mining cancels refilling.
            fillRunning = false;
        }
        if (running && miner.finished()) {
            // Starting after a finished run starts over.
            miner.reset();
            syncToClients();
        }
        if (this.running != running) {
            this.running = running;
            setChanged();
        }
    }

    /** Someone opened the screen: drives map refresh and the power request. */
    public void openedBy() {
        // Opening refreshes the map at once instead of waiting for the MAP_REFRESH_TICKS cycle.
        viewers++;
        if (level instanceof ServerLevel server) {
            refreshMap(server);
        }
    }

    public void closedBy() {
        // Floored at 0, so an extra close cannot make the count negative.
        viewers = Math.max(0, viewers - 1);
    }

    public void setOwner(@Nullable UUID owner) {
        this.owner = owner;
        setChanged();
    }

    /** The terminal's facing; north if the state has none. */
    public Direction facing() {
        return getBlockState().hasProperty(QuarryTerminalBlock.FACING)
                ? getBlockState().getValue(QuarryTerminalBlock.FACING) : Direction.NORTH;
    }

    /** The core position of the terminal's multiblock. */
    public BlockPos core() {
        return QuarryTerminalBlock.BRAIN.toCore(getBlockPos(), facing());
    }

    /** The core's height; the top of the worked area. */
    public int startY() {
        return core().getY();
    }

    /** The lowest mined slice, clamped to the build height and below startY. */
    public int bottomY() {
        int minimum = level != null ? level.getMinBuildHeight() : -64;
        // An unset bottom reads as the world floor.
        return bottomY == Integer.MIN_VALUE ? minimum : Math.clamp(bottomY, minimum, startY());
    }

    /** Moves the bottom of the mined band; only before the frame exists. */
    public void moveBottom(int by) {
        if (frameState != FrameState.NONE) {
            return;
        }
        int minimum = level != null ? level.getMinBuildHeight() : -64;
        bottomY = Math.clamp(bottomY() + by, minimum, startY());
        setChanged();
    }

    public boolean isConfirmed() {
        return confirmed;
    }

    public FrameState frameState() {
        return frameState;
    }

    public int selection() {
        return selection;
    }

    public int problem() {
        return problem;
    }

    public int blockedCount() {
        return blockedCount;
    }

    public int framesNeeded() {
        return framesNeeded;
    }

    public int framesInPlace() {
        return framesInPlace;
    }

    public int mapCell(int index) {
        return map[index];
    }

    /** The selected chunks, for rendering. */
    public List<net.minecraft.world.level.ChunkPos> areaChunksForRender() {
        return areaChunks();
    }

    /** Head position: center of the current chunk, two above startY. */
    public net.minecraft.world.phys.Vec3 headPosition() {
        List<net.minecraft.world.level.ChunkPos> chunks = areaChunks();
        // The index is clamped so a run whose index passed the last chunk still points at a real
        // chunk. With no chunks, the chunk at depth 1, lateral 0 is used.
        net.minecraft.world.level.ChunkPos chunk = chunks.isEmpty()
                ? QuarryArea.chunkAt(core(), facing(), 1, 0)
                : chunks.get(Math.clamp(fillRunning ? filler.chunkIndex() : miner.chunkIndex(), 0, chunks.size() - 1));
        return new net.minecraft.world.phys.Vec3(
                chunk.getMinBlockX() + 8.0, startY() + 2.0, chunk.getMinBlockZ() + 8.0);
    }

    /** How far the cutter hangs below the head; 0 unless the frame is built and work remains. */
    public double cutterDepth() {
        if (frameState != FrameState.BUILT) {
            return 0;
        }
        if (fillRunning) {
            // Example: layerY 60 with startY 70 hangs the cutter 11 blocks.
            return filler.finished() ? 0 : Math.max(0, startY() + 1.0 - filler.layerY());
        }
        if (miner.finished()) {
            return 0;
        }
        return Math.max(0, startY() + 1.0 - miner.layerY());
    }

    // Client-side displayed head state, chasing the synced target values.
    private double shownX = Double.NaN;
    private double shownZ;
    private double shownDepth;
    private double shownAt = Double.NaN;

    /**
     * Moves the displayed head and cutter toward their targets: the cutter is
     * raised before the head travels, and lowered once it arrived.
     */
    public void animate(float partialTick) {
        if (level == null) {
            return;
        }
        float now = level.getGameTime() + partialTick;
        net.minecraft.world.phys.Vec3 target = headPosition();
        double depth = cutterDepth();
        // The first call snaps to the target, so nothing is interpolated from the unset start
        // values.
        if (Double.isNaN(shownX) || Double.isNaN(shownAt)) {
            shownX = target.x;
            shownZ = target.z;
            shownDepth = depth;
            shownAt = now;
            return;
        }
        // Capped at 10 ticks, so a long gap between frames moves at most 10 ticks' worth. Example:
        // crossing one chunk (16 blocks) at 0.25 per tick takes 64 ticks.
        double ticks = Math.clamp(now - shownAt, 0.0, 10.0);
        shownAt = now;
        boolean travelling = Math.abs(target.x - shownX) > 0.001
                || Math.abs(target.z - shownZ) > 0.001;
        // While the target is elsewhere, the cutter first rises at 0.5 per tick. The head travels
        // only once the cutter is up.
        if (travelling && shownDepth > 0.001) {
            shownDepth = approach(shownDepth, 0, 0.5 * ticks);
        } else if (travelling) {
            shownX = approach(shownX, target.x, 0.25 * ticks);
            shownZ = approach(shownZ, target.z, 0.25 * ticks);
        } else {
            // Fast when far behind or rising, slow while following the dig downward.
            double behind = depth - shownDepth;
            // Example: 3 blocks behind moves 0.5 per tick, while 1 block behind on the way down
            // moves 0.05 per tick.
            double rate = behind > 1.5 ? 0.5 : (depth > shownDepth ? 0.05 : 0.5);
            shownDepth = approach(shownDepth, depth, rate * ticks);
        }
    }

    private static double approach(double from, double to, double step) {
        return from < to ? Math.min(to, from + step) : Math.max(to, from - step);
    }

    /** The displayed head position; headPosition() until animated. */
    public net.minecraft.world.phys.Vec3 shownHead() {
        return Double.isNaN(shownX) ? headPosition() : new net.minecraft.world.phys.Vec3(shownX, startY() + 2.0, shownZ);
    }

    /** At most one world effect per game tick. */
    private long effectTick = Long.MIN_VALUE;

    public boolean claimEffectTick(long gameTime) {
        // Returns true only for the first call within a game tick.
        if (gameTime == effectTick) {
            return false;
        }
        effectTick = gameTime;
        return true;
    }

    /** The displayed cutter depth; cutterDepth() until animated. */
    public double shownDepth() {
        return Double.isNaN(shownX) ? cutterDepth() : shownDepth;
    }

    /** Cutter rotation while working, 0 otherwise. */
    public float cutterSpin(float partialTick) {
        if (screen != Screen.WORKING || level == null) {
            return 0f;
        }
        // 6 degrees per tick over a 60-tick cycle gives one full turn every 60 ticks.
        return (float) Math.toRadians((level.getGameTime() % 60 + partialTick) * 6.0);
    }

    /** The chunk being mined, 1-based. */
    public int miningChunk() {
        return Math.min(miner.chunkIndex() + 1, areaChunks().size());
    }

    public int miningLayerY() {
        return miner.layerY();
    }

    /** Layers still to mine in the area. */
    public int layersLeft() {
        return miner.layersLeft(areaChunks().size());
    }

    public int layersTotal() {
        return miner.layersPerChunk() * areaChunks().size();
    }

    @Nullable
    UUID ownerId() {
        return owner;
    }

    /** Called when the miner changed the contents. */
    void contentsChanged() {
        setChanged();
    }

    /** Head movement is synced to clients at this interval. */
    private static final int MOVE_SYNC_TICKS = 10;
    /** Set when the head moved; cleared by the next sync. */
    private boolean moveSyncPending;

    void miningMoved() {
        moveSyncPending = true;
        setChanged();
    }

    void miningFinished() {
        running = false;
        if (settings.get(QuarrySettings.Option.WHEN_FINISHED) == 0) {
            retract();
        }
        syncToClients();
    }

    // area chunks cached until the selection or facing changes
    private @Nullable List<ChunkPos> cachedChunks;
    private int cachedSelection;
    private @Nullable Direction cachedFacing;

    private List<ChunkPos> areaChunks() {
        Direction facing = facing();
        // Recomputed when the selection or facing changed. List.copyOf makes the cached list
        // unmodifiable.
        if (cachedChunks == null || cachedSelection != selection || cachedFacing != facing) {
            cachedChunks = List.copyOf(QuarryArea.chunks(core(), facing, selection));
            cachedSelection = selection;
            cachedFacing = facing;
        }
        return cachedChunks;
    }

    /** Frame positions, cached until reset to null. */
    private List<BlockPos> framePositions() {
        // This cache has no key. Code that changes the area must set framePositions to null, as
        // toggleCell, confirm and loading do. Build and retract index the same list, so it must
        // not change between them.
        if (framePositions == null) {
            framePositions = QuarryArea.framePositions(areaChunks(), startY());
        }
        return framePositions;
    }

    /**
     * Toggles a map cell in or out of the selection while nothing is confirmed
     * or built; only available or selected candidate cells can be toggled.
     */
    public void toggleCell(int row, int column) {
        // Row 6 is the terminal row and is never selectable. Accepted rows are 0..5 and columns
        // 0..6.
        if (frameState != FrameState.NONE || confirmed || row < 0 || row >= 6 || column < 0 || column >= 7) {
            return;
        }
        int depth = 6 - row;
        int lateral = column - 3;
        int code = map[row * 7 + column];
        // Only available (0) or selected (1) cells toggle, so claimed or out-of-range cells cannot
        // be selected this way.
        if (!QuarryArea.isCandidate(depth, lateral) || code != CELL_AVAILABLE && code != CELL_SELECTED) {
            return;
        }
        // The XOR both selects and unselects.
        selection ^= 1 << QuarryArea.bit(depth, lateral);
        framePositions = null; // the area changed: frame positions must follow

        problem = PROBLEM_INDEX.get(QuarryArea.shape(selection).problem());
        setChanged();
        if (level instanceof ServerLevel server) {
            refreshMap(server);
        }
    }

    /**
     * Values must match the positions in PROBLEMS. A key missing here makes get() return null, and
     * unboxing it into problem throws.
     */
    private static final Map<String, Integer> PROBLEM_INDEX = Map.of(
            "ready", 0, "nothing", 1, "rectangle", 2, "too_big", 3, "front", 4, "frame_claimed", 5);

    /**
     * Confirms the selection if its shape is valid, every area chunk is free
     * and away from other quarries, and every frame chunk is free and not
     * inside another quarry.
     */
    public void confirm() {
        if (confirmed || !(level instanceof ServerLevel server)) {
            return;
        }
        QuarryArea.Shape shape = QuarryArea.shape(selection);
        problem = PROBLEM_INDEX.get(shape.problem());
        if (!shape.valid()) {
            return;
        }
        QuarryRegistry areas = QuarryRegistry.get(server);
        for (net.minecraft.world.level.ChunkPos chunk : areaChunks()) {
            // Area chunks must be unclaimed and have no other quarry inside or near them.
            if (QuarryClaims.check(server, chunk, owner, startY()) != QuarryClaims.Verdict.FREE
                    || areas.nearby(getBlockPos(), chunk) != QuarryRegistry.Nearby.NONE) {
                // One shared problem code for every failed condition.
                problem = PROBLEM_INDEX.get("frame_claimed");
                return;
            }
        }
        // Frame chunks are checked more loosely: a quarry NEAR is allowed, and only one INSIDE
        // rejects.
        for (net.minecraft.world.level.ChunkPos chunk : QuarryArea.frameChunks(areaChunks())) {
            if (QuarryClaims.check(server, chunk, owner, startY()) != QuarryClaims.Verdict.FREE
                    || areas.nearby(getBlockPos(), chunk) == QuarryRegistry.Nearby.INSIDE) {
                problem = PROBLEM_INDEX.get("frame_claimed");
                return;
            }
        }
        // Registration happens only after every check passed, so a failed confirm leaves the
        // registry untouched.
        confirmed = true;
        framePositions = null;
        areas.put(getBlockPos(), areaChunks());
        // The miner is reset so work starts on the newly confirmed area.
        miner.reset();
        syncToClients();
        refreshMap(server);
    }

    /** Back to selecting, only before the frame exists. */
    public void unconfirm() {
        if (!confirmed || frameState != FrameState.NONE) {
            return;
        }
        confirmed = false;
        running = false;
        if (level instanceof ServerLevel server) {
            QuarryRegistry.get(server).remove(getBlockPos());
            refreshMap(server);
        }
        setChanged();
    }

    /** Stops all work and starts taking the frame down, last spot first. */
    public void retract() {
        if (frameState == FrameState.NONE) {
            return;
        }
        running = false;
        fillRunning = false;
        frameState = FrameState.RETRACTING;
        // Retract walks from the last spot downward.
        frameCursor = framePositions().size() - 1;
        miner.releaseFields();
        syncToClients();
    }

    /** Drops the registry entry and all fields when the terminal goes away. */
    public void forget(Level level) {
        if (level instanceof ServerLevel server) {
            QuarryRegistry.get(server).remove(getBlockPos());
            miner.dropAllFields(server);
        }
    }

    /**
     * Server side: recomputes the map cells, drops selected cells that are no
     * longer available while unconfirmed, and counts the frames in place.
     */
    private void refreshMap(ServerLevel server) {
        BlockPos core = core();
        Direction facing = facing();
        QuarryRegistry registry = QuarryRegistry.get(server);
        for (int row = 0; row < 7; row++) {
            for (int column = 0; column < 7; column++) {
                int index = row * 7 + column;
                // The bottom row is the terminal's own. Column 3 gets CELL_TERMINAL and the
                // others CELL_BEHIND.
                if (row == 6) {
                    map[index] = column == 3 ? CELL_TERMINAL : CELL_BEHIND;
                    continue;
                }
                // Rows count down to depth and columns centre on lateral 0. Example: row 5, column
                // 3 is depth 1, lateral 0, at index 38.
                int depth = 6 - row;
                int lateral = column - 3;
                net.minecraft.world.level.ChunkPos chunk = QuarryArea.chunkAt(core, facing, depth, lateral);
                QuarryClaims.Verdict verdict = QuarryClaims.check(server, chunk, owner, core.getY());
                QuarryRegistry.Nearby nearby = registry.nearby(getBlockPos(), chunk);
                // Claims win over other quarries, which win over range, which wins over the
                // selection. A selected chunk that became claimed therefore shows 3, not 1.
                if (verdict == QuarryClaims.Verdict.XENO) {
                    map[index] = CELL_XENO;
                } else if (verdict == QuarryClaims.Verdict.CLAIMED) {
                    map[index] = CELL_CLAIMED;
                } else if (nearby == QuarryRegistry.Nearby.INSIDE) {
                    map[index] = CELL_OTHER_QUARRY;
                } else if (nearby == QuarryRegistry.Nearby.NEAR) {
                    map[index] = CELL_NEAR_QUARRY;
                } else if (!QuarryArea.isCandidate(depth, lateral)) {
                    map[index] = CELL_OUT_OF_RANGE; // outside the selectable range
                } else if ((selection & 1 << QuarryArea.bit(depth, lateral)) != 0) {
                    map[index] = CELL_SELECTED;
                } else {
                    // An unselected candidate is offered as available only when QuarryArea.canAdd
                    // accepts it next to the current selection.
                    map[index] = QuarryArea.canAdd(selection, depth, lateral) ? CELL_AVAILABLE : CELL_OUT_OF_RANGE;
                }
            }
        }
        if (!confirmed) {
            // Unselect cells that are neither available nor selected any more.
            for (int depth = 1; depth <= 3; depth++) {
                for (int lateral = -2; lateral <= 2; lateral++) {
                    // This covers depth 1..3 and lateral -2..2. Bits of cells that turned into any
                    // other code are cleared, so shape() below sees the reduced selection.
                    int code = map[(6 - depth) * 7 + (lateral + 3)];
                    if (code != 1 && code != 0) {
                        selection &= ~(1 << QuarryArea.bit(depth, lateral));
                        framePositions = null; // the area changed: frame positions must follow
                    }
                }
            }
        }
        // A confirmed area always reports index 0, "ready".
        problem = confirmed ? 0 : PROBLEM_INDEX.get(QuarryArea.shape(selection).problem());
        int inPlace = 0;
        List<BlockPos> positions = framePositions();
        for (BlockPos spot : positions) {
            // Spots in unloaded chunks count as needed, so framesNeeded can drop once chunks load,
            // with no frame placed.
            if (server.isLoaded(spot) && server.getBlockState(spot).is(HumanQuarry.QUARRY_FRAME.get())) {
                inPlace++;
            }
        }
        framesInPlace = inPlace;
        framesNeeded = positions.size() - inPlace;
    }

    /**
     * Builds the frame one spot per step. Free spots take a frame directly;
     * occupied ones are cleared by the atomizer if it is on and the block is
     * not protected. Spots that cannot be used are recorded as blocked and the
     * whole scan is retried later.
     */
    private void stepBuild(Level level) {
        // The first call starts the scan at spot 0 with an empty blocked list.
        if (frameState == FrameState.NONE) {
            frameState = FrameState.BUILDING;
            frameCursor = 0;
            blocked.clear();
            setChanged();
        }
        List<BlockPos> positions = framePositions();
        // A pass over all spots is complete. The frame counts as built only when that pass blocked
        // nothing.
        if (frameCursor >= positions.size()) {
            if (blocked.isEmpty()) {
                frameState = FrameState.BUILT;
                status = Status.READY;
                syncToClients();
                level.playSound(null, getBlockPos(), SoundEvents.ANVIL_USE, SoundSource.BLOCKS, 0.6F, 1.4F);
                setChanged();
                return;
            }
            // Some spots were blocked: show them and rescan periodically.
            status = Status.FRAME_BLOCKED;
            // Blocked spots are shown and the scan restarts only every BLOCKED_RETRY_TICKS. In
            // between, the status stays FRAME_BLOCKED.
            if (level.getGameTime() % BLOCKED_RETRY_TICKS == 0) {
                showBlocked(level);
                blocked.clear();
                blockedCount = 0;
                frameCursor = 0;
            }
            return;
        }
        // On off-steps only the status is refreshed, and NEED_FRAMES or WAITING are kept so they
        // stay visible.
        if (level.getGameTime() % FRAME_STEP_TICKS != 0) {
            if (status != Status.NEED_FRAMES && status != Status.WAITING) {
                status = Status.BUILDING_FRAME;
            }
            return;
        }
        boolean atomize = settings.get(QuarrySettings.Option.ATOMIZER) == 0;
        // At most one frame is placed per step; framed or blocked spots are passed over.
        for (int skips = 0; skips < MAX_SKIPS_PER_STEP && frameCursor < positions.size(); skips++) {
            BlockPos spot = positions.get(frameCursor);
            // An unloaded spot ends the step without advancing, so the same spot is tried again.
            if (!level.isLoaded(spot)) {
                status = Status.WAITING;
                return;
            }
            BlockState state = level.getBlockState(spot);
            if (state.is(HumanQuarry.QUARRY_FRAME.get())) {
                frameCursor++;
                continue;
            }
            boolean free = state.isAir() || state.canBeReplaced();
            // The protection check runs only on a server level.
            boolean allowed = !(level instanceof ServerLevel server)
                    || QuarryProtection.check(server, spot, owner);
            // A spot is blocked when protection denies it, or when it is occupied and either the
            // atomizer is off or the block is protected. Blocked spots still advance the cursor.
            if (!allowed || !free && (!atomize || isProtected(level, spot, state))) {
                blocked.add(spot);
                blockedCount = blocked.size();
                frameCursor++;
                continue;
            }
            // A frame is taken only after the spot passed its checks, so blocked spots cost no
            // item. With no frames left the cursor stays put and the step retries this spot.
            ItemStack frame = takeFrame();
            if (frame.isEmpty()) {
                status = Status.NEED_FRAMES;
                return;
            }
            if (!free && level instanceof ServerLevel server) {
                atomizerLaser(server, spot);
                level.blockEvent(getBlockPos(), getBlockState().getBlock(), EVENT_ATOMIZE, 0);
            }
            // setBlock overwrites an atomized block, so that block produces no drops here.
            level.setBlock(spot, HumanQuarry.QUARRY_FRAME.get().defaultBlockState(), Block.UPDATE_ALL);
            frameCursor++;
            status = Status.BUILDING_FRAME;
            setChanged();
            return;
        }
        // Reached after MAX_SKIPS_PER_STEP spots were passed over or the list ran out. The next
        // step continues from the cursor.
        status = Status.BUILDING_FRAME;
    }

    private static final DustParticleOptions LASER =
            new DustParticleOptions(new Vector3f(0.3f, 0.9f, 1.0f), 0.8f);

    /** Distance between laser particles. */
    private static final double LASER_STEP = 0.4;
    private static final int LASER_MAX_DOTS = 96;

    /** A particle beam from the back of the terminal to the target, with sparks and a sound. */
    private void atomizerLaser(ServerLevel server, BlockPos target) {
        Direction back = facing().getOpposite();
        // The beam starts 0.55 blocks toward the back, just past the terminal's face, and 0.1
        // above centre.
        Vec3 from = getBlockPos().getCenter().add(back.getStepX() * 0.55, 0.1, back.getStepZ() * 0.55);
        Vec3 to = target.getCenter();
        Vec3 path = to.subtract(from);
        // Example: a target 10 blocks away gives 25 steps and 26 particles, as both ends are
        // drawn. Beyond 38.4 blocks the 96 cap spreads the dots further apart.
        int dots = Math.min(LASER_MAX_DOTS, (int) Math.ceil(path.length() / LASER_STEP));
        for (int dot = 0; dot <= dots; dot++) {
            // Math.max(1, dots) avoids a division by zero when the target sits at the start point.
            Vec3 at = from.add(path.scale((double) dot / Math.max(1, dots)));
            server.sendParticles(LASER, at.x, at.y, at.z, 1, 0.0, 0.0, 0.0, 0.0);
        }
        server.sendParticles(ParticleTypes.ELECTRIC_SPARK, to.x, to.y, to.z, 8, 0.3, 0.3, 0.3, 0.05);
        server.playSound(null, target, SoundEvents.BEACON_POWER_SELECT, SoundSource.BLOCKS, 0.25F, 1.9F);
    }

    /** Fires the laser at a target and flashes the emitter. */
    void fireLaser(ServerLevel server, BlockPos target) {
        atomizerLaser(server, target);
        server.blockEvent(getBlockPos(), getBlockState().getBlock(), EVENT_ATOMIZE, 0);
    }

    /** Blocks the atomizer must not clear: block entities, unbreakable blocks and terminals. */
    static boolean isProtected(Level level, BlockPos pos, BlockState state) {
        // A negative destroy speed marks an unbreakable block.
        return state.hasBlockEntity() || state.getDestroySpeed(level, pos) < 0.0F
                || state.getBlock() instanceof QuarryTerminalBlock;
    }

    private void showBlocked(Level level) {
        if (!(level instanceof ServerLevel server)) {
            return;
        }
        DustParticleOptions red = new DustParticleOptions(new Vector3f(1f, 0.1f, 0.1f), 1.5f);
        int shown = 0;
        for (BlockPos spot : blocked) {
            if (shown++ >= MAX_BLOCKERS_SHOWN) {
                break;
            }
            server.sendParticles(red, spot.getX() + 0.5, spot.getY() + 0.5, spot.getZ() + 0.5,
                    12, 0.35, 0.35, 0.35, 0.0);
        }
    }

    /** Cap on blocked spots shown per scan. */
    private static final int MAX_BLOCKERS_SHOWN = 32;

    /** Takes one frame from the frame slots. */
    private ItemStack takeFrame() {
        for (int slot = 0; slot < FRAME_SLOTS; slot++) {
            if (!frames.getItem(slot).isEmpty()) {
                return frames.removeItem(slot, 1);
            }
        }
        return ItemStack.EMPTY;
    }

    private void stepRetract(Level level) {
        List<BlockPos> positions = framePositions();
        // The cursor fell below 0, so every spot was visited from the last index down. Retract
        // walks the list stepBuild used, in reverse. If retract started with an empty list, the
        // cursor began at -1 and this ends it on the first step.
        if (frameCursor < 0) {
            frameState = FrameState.NONE;
            status = Status.STOPPED;
            blocked.clear();
            blockedCount = 0;
            syncToClients();
            return;
        }
        // Keep a waiting status visible until the next step retries.
        if (status != Status.FRAME_SLOTS_FULL && status != Status.WAITING) {
            status = Status.RETRACTING;
        }
        if (level.getGameTime() % FRAME_STEP_TICKS != 0) {
            return;
        }
        // Pass over spots without a frame.
        int skips = 0;
        // Each step passes over up to MAX_SKIPS_PER_STEP spots without a frame and removes at most
        // one frame.
        while (skips < MAX_SKIPS_PER_STEP && frameCursor >= 0) {
            BlockPos spot = positions.get(frameCursor);
            // An unloaded spot stops the step without moving the cursor, so that spot is retried.
            if (!level.isLoaded(spot)) {
                status = Status.WAITING;
                return;
            }
            if (!level.getBlockState(spot).is(HumanQuarry.QUARRY_FRAME.get())) {
                frameCursor--;
                skips++;
                continue;
            }
            // The item is stored before the block is removed. With the frame slots full, the frame
            // stays in the world rather than being lost, and the next step retries the same spot.
            ItemStack left = frames.addItem(new ItemStack(HumanQuarry.QUARRY_FRAME_ITEM.get()));
            if (!left.isEmpty()) {
                // Frame slots full: leave the frame in place.
                status = Status.FRAME_SLOTS_FULL;
                return;
            }
            level.setBlock(spot, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
            frameCursor--;
            setChanged();
            return;
        }
    }

    public SimpleContainer storage() {
        return storage;
    }

    public SimpleContainer frames() {
        return frames;
    }

    public SimpleContainer upgrades() {
        return upgrades;
    }

    public SimpleContainer enchants() {
        return enchants;
    }

    /** Enchantments the book slot accepts, in priority order. */
    private static final List<ResourceKey<Enchantment>> BOOK_ENCHANTS = List.of(Enchantments.SILK_TOUCH, Enchantments.FORTUNE);

    private static int bookLevel(ItemStack stack, ResourceKey<Enchantment> wanted) {
        // Books keep their enchantments in STORED_ENCHANTMENTS, not ENCHANTMENTS.
        ItemEnchantments stored = stack.get(DataComponents.STORED_ENCHANTMENTS);
        if (stored == null) {
            return 0;
        }
        for (Holder<Enchantment> holder : stored.keySet()) {
            if (holder.is(wanted)) {
                return stored.getLevel(holder);
            }
        }
        return 0;
    }

    /** An enchanted book carrying Silk Touch or Fortune. */
    public static boolean mayPlaceEnchant(ItemStack stack) {
        if (!stack.is(Items.ENCHANTED_BOOK)) {
            return false;
        }
        for (ResourceKey<Enchantment> enchant : BOOK_ENCHANTS) {
            if (bookLevel(stack, enchant) > 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * The mining tool: a diamond pickaxe with the first of BOOK_ENCHANTS found
     * on the book; cached until the enchant slot changes.
     */
    ItemStack miningTool() {
        if (miningTool != null) {
            return miningTool;
        }
        ItemStack tool = new ItemStack(Items.DIAMOND_PICKAXE);
        if (level != null) {
            var registry = level.registryAccess().lookupOrThrow(Registries.ENCHANTMENT);
            ItemStack book = enchants.getItem(0);
            // Silk Touch is checked first, so a book with both gives a Silk Touch pickaxe only, at
            // the book's level.
            for (ResourceKey<Enchantment> enchant : BOOK_ENCHANTS) {
                int levelOnBook = bookLevel(book, enchant);
                if (levelOnBook > 0) {
                    registry.get(enchant).ifPresent(holder -> tool.enchant(holder, levelOnBook));
                    break;
                }
            }
        }
        miningTool = tool;
        return tool;
    }

    public QuarrySettings settings() {
        return settings;
    }

    /** Applies changed settings; stops refilling when it was switched off. */
    public void settingsChanged() {
        if (!refillEnabled() && fillRunning) {
            fillRunning = false;
            syncToClients();
        }
        setChanged();
    }

    public boolean mayPlaceUpgrade(int slot, ItemStack stack) {
        return MachineUpgrades.mayPlace(upgrades, slot, stack);
    }

    /** Seconds per layer: 20, minus 4 per speed card, at least 4. */
    public int secondsPerLayer() {
        // Example: two cards give 12, and four or more cards give 4.
        return Math.max(4, 20 - 4 * MachineUpgrades.count(upgrades, UpgradeCard.SPEED));
    }

    public int usedStorageSlots() {
        int used = 0;
        for (int slot = 0; slot < STORAGE_SLOTS; slot++) {
            if (!storage.getItem(slot).isEmpty()) {
                used++;
            }
        }
        return used;
    }

    /** Frames in the frame slots. */
    public int frameCount() {
        int count = 0;
        for (int slot = 0; slot < FRAME_SLOTS; slot++) {
            count += frames.getItem(slot).getCount();
        }
        return count;
    }

    /** Set on a creative break: an empty terminal then drops nothing. */
    private boolean creativeBreak;

    /** Drops the terminal as an item carrying its contents and settings. */
    public void dropAsItem(Level level, BlockPos at) {
        // A creative break drops the item only when some container holds items. Without a creative
        // break it always drops.
        if (creativeBreak && !KeptContents.any(storage, frames, upgrades, enchants, fills)) {
            return;
        }
        ItemStack stack = new ItemStack(getBlockState().getBlock());
        stack.applyComponents(collectComponents());
        net.minecraft.world.level.block.Block.popResource(level, at, stack);
    }

    public void markCreativeBreak() {
        creativeBreak = true;
    }

    // --- Item round trip ---

    @Override
    protected void collectImplicitComponents(DataComponentMap.Builder components) {
        super.collectImplicitComponents(components);
        // The container order matches applyImplicitComponents and dropAsItem.
        KeptContents.collect(components, storage, frames, upgrades, enchants, fills);
        CompoundTag saved = settings.save();
        // Settings equal to the defaults are left out, so such an item carries no settings
        // component.
        if (!saved.equals(new QuarrySettings().save())) {
            components.set(HumanDataComponents.MACHINE_SETTINGS.get(), CustomData.of(saved));
        }
    }

    @Override
    protected void applyImplicitComponents(DataComponentInput input) {
        super.applyImplicitComponents(input);
        KeptContents.apply(input.get(DataComponents.CONTAINER), storage, frames, upgrades, enchants, fills);
        CustomData saved = input.get(HumanDataComponents.MACHINE_SETTINGS.get());
        if (saved != null) {
            settings.load(saved.copyTag());
        }
    }

    @Override
    public void removeComponentsFromTag(@NotNull CompoundTag tag) {
        super.removeComponentsFromTag(tag);
        // The keys must match those written in saveAdditional. The contents travel in the
        // container component instead.
        tag.remove("Storage");
        tag.remove("Frames");
        tag.remove("Upgrades");
        tag.remove("Enchants");
        tag.remove("Fills");
    }

    /**
     * Pipe access: storage slots are offered round robin for extraction;
     * frames and fill blocks can be inserted and taken back.
     */
    private final PipeItemAccess.Port pipePort = new PipeItemAccess.Port() {
        @Override
        public boolean present() {
            return !QuarryTerminalBlockEntity.this.isRemoved();
        }

        @Override
        public boolean canInsert() { return true; }

        @Override
        public boolean canExtract() { return true; }

        @Override
        @Nullable
        public PipeItemAccess.Offer peek(int max, Predicate<ItemStack> allowed) {
            for (int step = 0; step < STORAGE_SLOTS; step++) {
                // The search wraps from peekCursor, so repeated peeks rotate through the slots.
                // Example: cursor 127 checks 127, then 0, 1 and on.
                int slot = (peekCursor + step) % STORAGE_SLOTS;
                ItemStack held = storage.getItem(slot);
                if (held.isEmpty() || !allowed.test(held)) {
                    continue;
                }
                final int index = slot;
                final ItemStack offered = held.copyWithCount(Math.min(max, held.getCount()));
                // The cursor moves past the offered slot at peek time, whether or not anything is
                // taken.
                peekCursor = (slot + 1) % STORAGE_SLOTS;
                return new PipeItemAccess.Offer() {
                    @Override
                    public ItemStack stack() {
                        return offered;
                    }

                    @Override
                    public int take(int count) {
                        ItemStack current = storage.getItem(index);
                        // The slot may have changed since the peek. A different item or different
                        // components yields 0.
                        if (!ItemStack.isSameItemSameComponents(current, offered)) {
                            return 0;
                        }
                        int took = Math.min(count, current.getCount());
                        storage.removeItem(index, took);
                        return took;
                    }
                };
            }
            return null;
        }

        @Override
        public int insert(ItemStack stack) {
            // Fill blocks are accepted only while refilling is enabled.
            SimpleContainer target = isFrame(stack) ? frames
                    : refillEnabled() && QuarryFiller.isFill(stack) ? fills : null;
            if (target == null) {
                return 0;
            }
            // Frames are checked before fill blocks. The caller's stack is copied and left
            // unchanged, and the count accepted is returned.
            ItemStack left = target.addItem(stack.copy());
            return stack.getCount() - left.getCount();
        }

        @Override
        public int retract(ItemStack like, int count) {
            SimpleContainer source = isFrame(like) ? frames
                    : QuarryFiller.isFill(like) ? fills : null;
            if (source == null) {
                return 0;
            }
            int removed = 0;
            // Removes from successive slots until the count is met. Only exact item-and-component
            // matches count.
            for (int slot = 0; slot < source.getContainerSize() && removed < count; slot++) {
                ItemStack held = source.getItem(slot);
                if (ItemStack.isSameItemSameComponents(held, like)) {
                    int take = Math.min(count - removed, held.getCount());
                    source.removeItem(slot, take);
                    removed += take;
                }
            }
            return removed;
        }

        @Override
        public Object storage() {
            return QuarryTerminalBlockEntity.this;
        }

        @Override
        public boolean isMachine() {
            return true;
        }

        @Override
        public void listContents(ObjIntConsumer<ItemStack> sink) {
            // Only storage is listed, not frames or fills.
            for (int slot = 0; slot < STORAGE_SLOTS; slot++) {
                ItemStack held = storage.getItem(slot);
                if (!held.isEmpty()) {
                    sink.accept(held, held.getCount());
                }
            }
        }
    };

    /**
     * Sided view for hoppers: storage slots, then frame slots, then fill slots.
     * Storage can only be taken out; frames and fills can only be put in.
     */
    private final WorldlyContainer portView = new WorldlyContainer() {
        // Slots 0..127 map to storage, 128..136 to frames and 137..145 to fills, 146 in all,
        // offered on every face.
        private final int[] all = IntStream
                .range(0, STORAGE_SLOTS + FRAME_SLOTS + FILL_SLOTS).toArray();

        private Container part(int slot) {
            return slot < STORAGE_SLOTS ? storage
                    : slot < STORAGE_SLOTS + FRAME_SLOTS ? frames : fills;
        }

        private int local(int slot) {
            // Example: slot 130 is frame slot 2, and slot 140 is fill slot 3.
            return slot < STORAGE_SLOTS ? slot
                    : slot < STORAGE_SLOTS + FRAME_SLOTS ? slot - STORAGE_SLOTS
                    : slot - STORAGE_SLOTS - FRAME_SLOTS;
        }

        private boolean inRange(int slot) {
            return slot >= 0 && slot < all.length;
        }

        @Override
        public int @NotNull [] getSlotsForFace(@NotNull Direction side) {
            return all;
        }

        @Override
        public boolean canPlaceItemThroughFace(int slot, @NotNull ItemStack stack, @Nullable Direction side) {
            return canPlaceItem(slot, stack);
        }

        @Override
        public boolean canTakeItemThroughFace(int slot, @NotNull ItemStack stack, @NotNull Direction side) {
            // Hoppers can take from storage only.
            return slot >= 0 && slot < STORAGE_SLOTS;
        }

        @Override
        public boolean canPlaceItem(int slot, @NotNull ItemStack stack) {
            // This branch also catches negative slots, which fail slot >= STORAGE_SLOTS.
            if (slot < STORAGE_SLOTS + FRAME_SLOTS) {
                return slot >= STORAGE_SLOTS && isFrame(stack) && frames.canPlaceItem(local(slot), stack);
            }
            if (inRange(slot)) {
                return !isFrame(stack) && refillEnabled() && QuarryFiller.isFill(stack)
                        && fills.canPlaceItem(local(slot), stack);
            }
            return false;
        }

        @Override
        public int getContainerSize() {
            return all.length;
        }

        @Override
        public boolean isEmpty() {
            return storage.isEmpty() && frames.isEmpty() && fills.isEmpty();
        }

        @Override
        public @NotNull ItemStack getItem(int slot) {
            return inRange(slot) ? part(slot).getItem(local(slot)) : ItemStack.EMPTY;
        }

        @Override
        public @NotNull ItemStack removeItem(int slot, int amount) {
            return inRange(slot) ? part(slot).removeItem(local(slot), amount) : ItemStack.EMPTY;
        }

        @Override
        public @NotNull ItemStack removeItemNoUpdate(int slot) {
            return inRange(slot) ? part(slot).removeItemNoUpdate(local(slot)) : ItemStack.EMPTY;
        }

        @Override
        public void setItem(int slot, @NotNull ItemStack stack) {
            if (inRange(slot)) {
                part(slot).setItem(local(slot), stack);
            }
        }

        @Override
        public void setChanged() {
            QuarryTerminalBlockEntity.this.setChanged();
        }

        @Override
        public boolean stillValid(@NotNull Player player) {
            // Never valid for a player, so this view does not back a menu.
            return false;
        }

        // Does nothing, so the underlying containers are never cleared through this view.
        @Override
        public void clearContent() {
        }
    };

    public WorldlyContainer portView() {
        return portView;
    }

    public PipeItemAccess.Port pipePort() {
        return pipePort;
    }

    // --- Persistence ---

    @Override
    protected void saveAdditional(@NotNull CompoundTag tag, HolderLookup.@NotNull Provider registries) {
        super.saveAdditional(tag, registries);
        tag.put("Storage", storage.createTag(registries));
        tag.put("Frames", frames.createTag(registries));
        tag.put("Upgrades", upgrades.createTag(registries));
        tag.put("Enchants", enchants.createTag(registries));
        tag.put("Fills", fills.createTag(registries));
        tag.putBoolean("FillRunning", fillRunning);
        // Unset bounds are saved as Integer.MIN_VALUE and load back as unset.
        tag.putInt("RefillMin", refillMin);
        tag.putInt("RefillMax", refillMax);
        tag.put("Filler", filler.save());
        tag.put("Settings", settings.save());
        tag.putBoolean("Running", running);
        tag.putInt("Selection", selection);
        tag.putBoolean("Confirmed", confirmed);
        tag.putInt("BottomY", bottomY);
        tag.putString("FrameState", frameState.name());
        tag.putInt("FrameCursor", frameCursor);
        if (owner != null) {
            tag.putUUID("Owner", owner);
        }
        tag.putString("Screen", screen.name());
        tag.put("Miner", miner.save(registries));
        if (!tank.getContent().isEmpty()) {
            tag.putString("TankFluid", BuiltInRegistries.FLUID.getKey(tank.getContent().fluid()).toString());
            tag.putInt("TankAmount", tank.getContent().amount());
        }
    }

    @Override
    protected void loadAdditional(@NotNull CompoundTag tag, HolderLookup.@NotNull Provider registries) {
        super.loadAdditional(tag, registries);
        storage.fromTag(tag.getList("Storage", Tag.TAG_COMPOUND), registries);
        frames.fromTag(tag.getList("Frames", Tag.TAG_COMPOUND), registries);
        upgrades.fromTag(tag.getList("Upgrades", Tag.TAG_COMPOUND), registries);
        enchants.fromTag(tag.getList("Enchants", Tag.TAG_COMPOUND), registries);
        fills.fromTag(tag.getList("Fills", Tag.TAG_COMPOUND), registries);
        fillRunning = tag.getBoolean("FillRunning");
        // Missing bounds restore the Integer.MIN_VALUE sentinel, so they follow bottomY() and
        // startY() again.
        refillMin = tag.contains("RefillMin") ? tag.getInt("RefillMin") : Integer.MIN_VALUE;
        refillMax = tag.contains("RefillMax") ? tag.getInt("RefillMax") : Integer.MIN_VALUE;
        filler.load(tag.getCompound("Filler"));
        miningTool = null; // rebuilt from the enchant slot on demand
        settings.load(tag.getCompound("Settings"));
        running = tag.getBoolean("Running");
        // The default matches the field initializer: depth 1, lateral 0.
        selection = tag.contains("Selection") ? tag.getInt("Selection") : 1 << QuarryArea.bit(1, 0);
        confirmed = tag.getBoolean("Confirmed");
        bottomY = tag.contains("BottomY") ? tag.getInt("BottomY") : Integer.MIN_VALUE;
        frameCursor = tag.getInt("FrameCursor");
        owner = tag.hasUUID("Owner") ? tag.getUUID("Owner") : null;
        framePositions = null; // cached geometry must not leak across loads
        miner.load(tag.getCompound("Miner"), registries);
        ResourceLocation tankId = ResourceLocation.tryParse(tag.getString("TankFluid"));
        // The amount is clamped to 0..TANK_CAPACITY. An unknown id or Fluids.EMPTY yields an empty
        // tank.
        FluidContent tankContent = tankId == null ? FluidContent.EMPTY
                : FluidContent.of(BuiltInRegistries.FLUID.get(tankId),
                        Math.clamp(tag.getInt("TankAmount"), 0, TANK_CAPACITY));
        tank.setContentSilently(tankContent.isEmpty() || tankContent.fluid() == Fluids.EMPTY
                ? FluidContent.EMPTY : tankContent);
        try {
            // A missing or unknown name falls back to NONE, and Screen to OFF, instead of failing
            // the load.
            frameState = FrameState.valueOf(tag.getString("FrameState"));
        } catch (IllegalArgumentException ignored) {
            frameState = FrameState.NONE;
        }
        try {
            screen = Screen.valueOf(tag.getString("Screen"));
        } catch (IllegalArgumentException ignored) {
            screen = Screen.OFF;
        }
    }

    @Override
    public @NotNull CompoundTag getUpdateTag(HolderLookup.@NotNull Provider registries) {
        CompoundTag tag = new CompoundTag();
        // This calls super.saveAdditional, not this class's, so inventories, settings, owner, tank
        // and the running flag are not sent to clients.
        super.saveAdditional(tag, registries);
        // State the client needs for the screen and the head rendering.
        tag.putString("Screen", screen.name());
        tag.putInt("Selection", selection);
        tag.putBoolean("Confirmed", confirmed);
        tag.putInt("BottomY", bottomY);
        tag.putString("FrameState", frameState.name());
        CompoundTag miner = new CompoundTag();
        this.miner.writeClient(miner);
        tag.put("Miner", miner);

        tag.putBoolean("FillRunning", fillRunning);

        tag.putInt("RefillMin", refillMin);

        tag.putInt("RefillMax", refillMax);
        CompoundTag filler = new CompoundTag();
        this.filler.writeClient(filler);
        tag.put("Filler", filler);
        return tag;
    }

}
