/*
 * Runs one electric processing machine: it asks its grid for power only while its logic reports
 * work, advances a recipe by one step per powered tick and hands finished work back to the logic.
 * serverTick drives each tick in a fixed order: it services fluid containers, decides the power
 * request, runs the base class tick, then derives the block's glow and status word. Items live in
 * one list whose input, output and fill slots come from the kind's layout. Per-face port arrays
 * decide which of those slots item pipes see and whether fluid pipes may reach the tank. Upgrade
 * cards are folded into cached multipliers on every change. State travels three ways: full NBT
 * saves, a fluid-only client sync tag, and data components on the dropped block item.
 */
package com.sytenia.common.gameplay.block.entity.machine;

import com.sytenia.common.gameplay.block.entity.power.PowerConsumerBlockEntity;
import com.sytenia.common.gameplay.block.power.machine.ElectricMachineBlock;
import com.sytenia.common.gameplay.fluid.FluidContent;
import com.sytenia.common.gameplay.fluid.FluidEndpoint;
import com.sytenia.common.gameplay.machine.ElectricMachineKind;
import com.sytenia.common.gameplay.machine.MachineFluidItems;
import com.sytenia.common.gameplay.machine.MachineLogic;
import com.sytenia.common.gameplay.machine.MachinePorts;
import com.sytenia.common.gameplay.machine.MachinePriority;
import com.sytenia.common.gameplay.machine.MachineState;
import com.sytenia.common.gameplay.machine.MachineUpgrades;
import com.sytenia.common.gameplay.menu.machine.ElectricMachineMenu;
import com.sytenia.common.gameplay.power.PowerSystem;
import com.sytenia.common.gameplay.power.upgrade.UpgradeCard;
import com.sytenia.common.registry.init.HumanDataComponents;

import java.util.Arrays;
import java.util.List;
import java.util.function.Consumer;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.NonNullList;
import net.minecraft.core.component.DataComponentMap;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Container;
import net.minecraft.world.ContainerHelper;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.WorldlyContainer;
import net.minecraft.world.entity.ExperienceOrb;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.item.component.ItemContainerContents;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ElectricMachineBlockEntity extends PowerConsumerBlockEntity implements WorldlyContainer, MenuProvider, FluidEndpoint {
    /**
     * Slot 0 is always the first input. Outputs form a contiguous run starting at slot 1, one per
     * layout output, so two outputs sit in slots 1 and 2. Any further inputs start at the layout's
     * firstExtraInput.
     */
    public static final int SLOT_INPUT = 0;
    public static final int SLOT_OUTPUT = 1;
    public static final int FIRST_OUTPUT = 1;

    /**
     * The whitelist has this many entries; filterAllows scans all of them.
     */
    public static final int FILTER_SIZE = 4;

    /**
     * Indices into the read-only ContainerData the menu reads; any index at or past DATA_COUNT
     * goes to extraData shifted down, so index 12 asks extraData(2).
     */
    public static final int DATA_PROGRESS = 0;
    public static final int DATA_TOTAL = 1;
    public static final int DATA_STATUS = 2;
    public static final int DATA_PRIORITY = 3;
    public static final int DATA_FLUID = 4;
    public static final int DATA_FLUID_AMOUNT = 5;
    public static final int DATA_FLAGS = 6;
    public static final int DATA_REDSTONE = 7;
    public static final int DATA_PORTS_ITEMS = 8;
    public static final int DATA_PORTS_FLUIDS = 9;
    public static final int DATA_COUNT = 10;

    // number of upgrade module slots
    public static final int UPGRADE_SLOTS = 4;

    // DATA_FLAGS bits
    public static final int FLAG_KEEP_ITEMS = 1;
    /**
     * DATA_FLAGS ORs these bits together, so keeping both item and fluid output reads as 3.
     */
    public static final int FLAG_KEEP_FLUID = 2;

    // DATA_STATUS values
    public static final int STATUS_DISABLED = 0;
    /**
     * Written by updateState each server tick and exposed through DATA_STATUS.
     */
    public static final int STATUS_NO_POWER = 1;
    public static final int STATUS_IDLE = 2;     // powered but no recipe running
    public static final int STATUS_WORKING = 3;

    /**
     * After the last tick that made progress, the machine keeps reading as working for up to this
     * many game ticks.
     */
    private static final int WORKING_GRACE_TICKS = 20;
    /**
     * The grid supply lookup runs only once per this many idle ticks; the cached answer is reused
     * in between.
     */
    private static final int SUPPLY_CHECK_INTERVAL_TICKS = 20;

    // the slots a closed face exposes
    private static final int[] SLOTS_NONE = new int[0];

    /**
     * Save keys; NBT_HUB is only read, as a fallback when no upgrades list is stored, and is never
     * written.
     */
    private static final String NBT_PROGRESS = "progress";
    private static final String NBT_TOTAL = "total";
    private static final String NBT_ENABLED = "enabled";
    private static final String NBT_PRIORITY = "priority";
    private static final String NBT_XP = "storedXp";
    private static final String NBT_FILTER = "filter";
    private static final String NBT_HUB = "hub";
    private static final String NBT_UPGRADES = "upgrades";
    private static final String NBT_REDSTONE = "redstone";
    private static final String NBT_PORTS_ITEMS = "portsItems";
    private static final String NBT_PORTS_FLUIDS = "portsFluids";
    private static final String NBT_FLUID = "fluid";
    private static final String NBT_FLUID_AMOUNT = "fluidAmount";
    private static final String NBT_KEEP_ITEMS = "keepItems";
    private static final String NBT_KEEP_FLUID = "keepFluid";

    /**
     * Static hook that clientTick runs for every machine; it does nothing until other code assigns
     * it.
     */
    public static Consumer<ElectricMachineBlockEntity> clientTicker = machinery -> {
    };

    /**
     * The kind supplies the slot layout, logic, tank, power side, default ports and power draw,
     * and it is fixed for the entity's life.
     */
    private final ElectricMachineKind kind;
    private final NonNullList<ItemStack> items;
    private final MachineLogic logic;
    /**
     * Slot index arrays built once in the constructor and returned as-is by getSlotsForFace, so
     * their contents must not be altered.
     */
    private final int[] slotsOut;
    private final int[] slotsBoth;
    private final int[] slotsIn;

    // pipe access per face, indexed by Face.ordinal, defaults set by resetPorts
    private final MachinePorts.Mode[] itemPorts = new MachinePorts.Mode[MachinePorts.FACES];
    private final MachinePorts.Mode[] fluidPorts = new MachinePorts.Mode[MachinePorts.FACES];

    // the item whitelist, empty means no filter
    private final SimpleContainer filter = new SimpleContainer(FILTER_SIZE) {
        @Override
        public void setChanged() {
            super.setChanged();
            ElectricMachineBlockEntity.this.setChanged();
        }
    };

    /**
     * progress counts powered ticks toward effectiveTicks(total); total is the work amount the
     * logic reported on the latest powered tick.
     */
    private int progress;
    private int total;
    /**
     * A disabled machine requests no power, makes no progress and shows the OFF state.
     */
    private boolean enabled = true;
    private MachinePriority priority = MachinePriority.DEFAULT;

    // upgrade modules, one per slot
    private final SimpleContainer upgrades = new SimpleContainer(UPGRADE_SLOTS) {
        @Override
        public boolean canPlaceItem(int slot, @NotNull ItemStack stack) {
            return MachineUpgrades.mayPlace(this, slot, stack);
        }

        @Override
        public int getMaxStackSize() {
            return 1;
        }

        @Override
        public void setChanged() {
            super.setChanged();
            ElectricMachineBlockEntity.this.recountUpgrades();
            ElectricMachineBlockEntity.this.setChanged();
        }
    };

    // experience banked from finished recipes
    private float storedXp;

    // the machine's tank, empty on kinds without one
    private FluidContent fluid = FluidContent.EMPTY;

    // whether a recipe's output is kept or discarded
    private boolean keepItemOutput = true;
    /**
     * These two flags change only through the toggles, and only on kinds with discard switches.
     */
    private boolean keepFluidOutput = true;

    // cached effects of the installed upgrades, recomputed on every change
    private double cachedDrawMultiplier = 1.0;
    /**
     * Cached so the per-tick paths (effectiveTicks, getDrawPerTick, redstoneAllows,
     * canBindToFusePanel) never rescan the upgrade container.
     */
    private double cachedSpeed = 1.0;
    private boolean cachedHub;
    private boolean cachedRedstone;

    /**
     * Recomputes all four cached upgrade effects from the current cards; it runs on every upgrade
     * change and after loads and component restores.
     */
    private void recountUpgrades() {
        cachedDrawMultiplier = MachineUpgrades.drawMultiplier(upgrades);
        cachedSpeed = UpgradeCard.speedMultiplier(MachineUpgrades.count(upgrades, UpgradeCard.SPEED));
        cachedHub = MachineUpgrades.hasHub(upgrades);
        cachedRedstone = MachineUpgrades.hasRedstone(upgrades);
    }

    /**
     * Game-time ticks for a recipe that should take {@code recipeTicks} per spec,
     * shortened by the speed upgrades, rounded up and at least one.
     */
    private int effectiveTicks(int recipeTicks) {
        // Example: a 100-tick recipe at speed 1.5 gives 66.67, which rounds up to 67. A
        // non-positive tick count passes through unchanged.
        return recipeTicks <= 0 ? recipeTicks : Math.max(1, (int) Math.ceil(recipeTicks / cachedSpeed));
    }

    /**
     * Consulted only while a redstone card is installed; without one, redstoneAllows ignores it.
     */
    private MachineUpgrades.RedstoneMode redstoneMode = MachineUpgrades.RedstoneMode.IGNORE;

    // whether the machine has work this tick, drives the power request
    private boolean wantsPower;

    // last game time the machine made progress, keeps the working state for a
    // short grace period after power stops
    private long lastWorkTick = Long.MIN_VALUE / 2;

    // whether the supply network feeding this machine has any generation behind
    // it - resolved through the bound fuse panel when there is one, rechecked at an interval
    private boolean gridHasSupply;
    /**
     * Starts at zero, so the first idle tick decrements it below zero and resolves the grid at
     * once.
     */
    private int supplyTimer;

    // DATA_STATUS, from enabled + grid supply + work
    private int status = STATUS_NO_POWER;

    // client-side animation state
    public long clientWorkStart;
    /**
     * Client-side fields the client ticker uses for animation and sound; the server never reads
     * them.
     */
    public boolean clientWorking;

    // the machine's running sound on the client
    @Nullable
    public Object clientSound;

    /**
     * Every value is computed live from the machine's fields on each read, so the menu needs no
     * push when they change.
     */
    private final ContainerData data = new ContainerData() {
        @Override
        public int get(int index) {
            return switch (index) {
                case DATA_PROGRESS -> progress;
                // the bar tracks the effective time after speed upgrades
                case DATA_TOTAL -> effectiveTicks(total);
                case DATA_STATUS -> status;
                case DATA_PRIORITY -> priority.ordinal();
                case DATA_FLUID -> fluid.isEmpty() ? -1 : BuiltInRegistries.FLUID.getId(fluid.fluid());
                case DATA_FLUID_AMOUNT -> fluid.amount();
                case DATA_FLAGS -> (keepItemOutput ? FLAG_KEEP_ITEMS : 0)
                        | (keepFluidOutput ? FLAG_KEEP_FLUID : 0);
                case DATA_REDSTONE -> redstoneMode.ordinal();
                case DATA_PORTS_ITEMS -> MachinePorts.pack(itemPorts);
                case DATA_PORTS_FLUIDS -> MachinePorts.pack(fluidPorts);
                // Indices below DATA_COUNT are all covered by the cases above, so this branch only
                // routes higher indices to extraData.
                default -> index >= DATA_COUNT ? extraData(index - DATA_COUNT) : 0;
            };
        }

        // Writes from the client side are ignored; changes go through the setters and toggles
        // instead.
        @Override
        public void set(int index, int value) {
            // read-only
        }

        @Override
        public int getCount() {
            // The menu syncs the common slots plus however many extra ones the kind declares.
            return DATA_COUNT + kind.extraDataCount();
        }
    };

    /**
     * Example: a layout with inputCount 3, firstExtraInput 3 and two outputs gives slotsIn
     * {0,3,4}, slotsOut {1,2} and slotsBoth {0,3,4,1,2}. The layout needs at least one input,
     * since slotsIn[0] is always written.
     */
    public ElectricMachineBlockEntity(ElectricMachineKind kind, BlockPos pos, BlockState state) {
        super(kind.blockEntityType().get(), pos, state);
        this.kind = kind;
        this.items = NonNullList.withSize(kind.layout().slotCount(), ItemStack.EMPTY);
        this.logic = kind.createLogic();
        this.slotsOut = new int[kind.layout().outputs().length];
        for (int i = 0; i < slotsOut.length; i++) {
            slotsOut[i] = FIRST_OUTPUT + i;
        }
        // input 0 is slot 0, the rest start at the layout's first extra input
        var layout = kind.layout();
        this.slotsIn = new int[layout.inputCount()];
        slotsIn[0] = SLOT_INPUT;
        for (int i = 1; i < slotsIn.length; i++) {
            slotsIn[i] = layout.firstExtraInput() + i - 1;
        }
        this.slotsBoth = new int[slotsIn.length + slotsOut.length];
        System.arraycopy(slotsIn, 0, slotsBoth, 0, slotsIn.length);
        System.arraycopy(slotsOut, 0, slotsBoth, slotsIn.length, slotsOut.length);
        // Ports get their kind defaults before any load or component restore overwrites them.
        resetPorts();
    }

    public ElectricMachineKind getKind() {
        return kind;
    }

    // extra GUI data a machine with a bespoke menu adds, after the common slots
    protected int extraData(int index) {
        return 0;
    }

    // button clicks a machine with a bespoke menu handles, true when it did
    public boolean handleMenuButton(net.minecraft.world.entity.player.Player player, int buttonId) {
        return false;
    }

    /**
     * The accepted side turns with the block, because it is resolved from the current facing each
     * time.
     */
    @Override
    public boolean canConnectOn(Direction side) {
        // power connects only on the kind's power side for the current facing
        return side == kind.powerSide(facing());
    }

    /**
     * wantsPower is decided in serverTick before the base tick runs, so the request reflects this
     * tick's work check.
     */
    @Override
    public long getRequestedPower() {
        // power is requested only while there is work
        return wantsPower ? getDrawPerTick() : 0;
    }

    /**
     * Example: a kind drawing 20 per tick with an upgrade multiplier of 1.25 and a job multiplier
     * of 1.0 requests 25. A product that rounds to 0 still requests 1. Without a level, the job
     * multiplier is taken as 1.0.
     */
    public long getDrawPerTick() {
        double jobMultiplier = level == null ? 1.0 : logic.drawMultiplier(this, level);
        return Math.max(1, Math.round(kind.powerPerTick() * cachedDrawMultiplier * jobMultiplier));
    }

    /**
     * The priority's band is what the power system sees; the enum itself stays local.
     */
    @Override
    public int getPowerPriority() {
        return priority.band();
    }

    /**
     * Containers are serviced first, so fluid just drained into the tank counts toward this tick's
     * work check.
     */
    @Override
    public void serverTick(Level level, BlockPos pos, BlockState state) {
        // drain or fill fluid containers first
        serviceContainers(level);
        // demand only while enabled, allowed by redstone and with work to do
        wantsPower = enabled && redstoneAllows(level, pos) && logic.work(this, level) > 0;
        // Runs between setting the request and deriving the state, so updateState sees a
        // lastWorkTick that reflects this tick's power.
        super.serverTick(level, pos, state);
        updateState(level, pos, state);
        // Only kinds that show their tank on the client pay for the throttled block update.
        if (kind.syncsFluidToClients()) {
            syncFluidToClients(level, pos, getBlockState());
        }
    }

    /**
     * The work check is repeated because the job may have changed since serverTick asked.
     */
    @Override
    public void poweredTick(Level level, BlockPos pos, BlockState state) {
        // re-check the job now that power arrived
        int needed = enabled && redstoneAllows(level, pos) ? logic.work(this, level) : 0;
        if (needed <= 0) {
            return;
        }
        // Example: total 100 at speed 2 gives 50 effective ticks; on the 50th powered tick
        // progress resets to 0 and the logic finishes the job.
        total = needed;
        progress++;
        // Stamping the game time keeps the WORKING state alive through the grace period in
        // updateState.
        lastWorkTick = level.getGameTime();
        if (progress >= effectiveTicks(total)) {
            progress = 0;
            logic.finish(this, level);
        }
        setChanged();
    }

    /**
     * Keeps partial progress through a power gap, but drops it once the logic reports no valid
     * job.
     */
    @Override
    public void unpoweredTick(Level level, BlockPos pos, BlockState state) {
        // progress survives a power dip while the recipe is still valid
        if (progress > 0 && logic.work(this, level) <= 0) {
            progress = 0;
            setChanged();
        }
    }

    /**
     * Always reads slot 0, which is the first input and the slot serviceContainers drains from.
     */
    public ItemStack getInput() {
        return items.get(SLOT_INPUT);
    }

    public int getInputCount() {
        return slotsIn.length;
    }

    /**
     * The index is a position in slotsIn, not a slot number; an index past getInputCount fails.
     */
    public ItemStack getInput(int index) {
        return items.get(slotsIn[index]);
    }

    /**
     * Linear scan, because input slots need not be contiguous.
     */
    public boolean isInputSlot(int slot) {
        for (var in : slotsIn) if (in == slot) return true;
        return false;
    }

    /**
     * Whether {@code stack} may sit in input {@code slot} given the inputs that
     * are already filled. Every filled input holds the same item, so a second
     * kind is refused.
     */
    public boolean matchesOtherInputs(int slot, ItemStack stack) {
        if (slotsIn.length == 1) {
            return true;
        }
        for (var other : slotsIn) {
            var held = items.get(other);
            if (other != slot && !held.isEmpty() && !ItemStack.isSameItemSameComponents(held, stack)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Whether {@code stack} belongs in {@code slot} rather than a peer - false
     * when another input that could take it holds fewer items. Keeps insertion
     * spread evenly across the input slots.
     */
    private boolean isLeastFilledInput(int slot, ItemStack stack) {
        if (slotsIn.length == 1) {
            return true;
        }
        int count = items.get(slot).getCount();
        for (var other : slotsIn) {
            if (other == slot) continue;
            var held = items.get(other);
            boolean couldTake = held.isEmpty()
                    || (ItemStack.isSameItemSameComponents(held, stack) && held.getCount() < held.getMaxStackSize());
            if (couldTake && held.getCount() < count) {
                return false;
            }
        }
        return true;
    }

    /** Whether every stack in one recipe output fits the output slots at once. */
    public boolean canInsertOutputs(List<ItemStack> stacks) {
        var sim = new ItemStack[slotsOut.length];
        for (int i = 0; i < slotsOut.length; i++) {
            sim[i] = items.get(slotsOut[i]).copy();
        }
        // Stacks are placed in order against the same simulated slots, so two results that share
        // the last free slot are caught together.
        for (var stack : stacks) {
            if (!stack.isEmpty() && !place(sim, stack.copy())) {
                return false;
            }
        }
        return true;
    }

    /** Inserts an output a {@link #canInsertOutputs} check already approved. */
    public void insertOutputs(List<ItemStack> stacks) {
        var live = new ItemStack[slotsOut.length];
        for (int i = 0; i < slotsOut.length; i++) {
            live[i] = items.get(slotsOut[i]);
        }
        for (var stack : stacks) {
            if (!stack.isEmpty()) {
                place(live, stack.copy());
            }
        }
        for (int i = 0; i < slotsOut.length; i++) {
            items.set(slotsOut[i], live[i]);
        }
    }

    /**
     * First tops up stacks that already hold the same item and components, then fills empty slots.
     * Each slot is capped at the smaller of the item's max stack size and the container's limit.
     * The stack passed in is consumed. Returns whether all of it fit; on false, whatever did fit
     * stays placed in the array.
     */
    private boolean place(ItemStack[] slots, ItemStack stack) {
        for (var slot : slots) {
            if (stack.isEmpty()) {
                return true;
            }
            if (!slot.isEmpty() && ItemStack.isSameItemSameComponents(slot, stack)) {
                int room = Math.min(slot.getMaxStackSize(), getMaxStackSize()) - slot.getCount();
                int moved = Math.min(room, stack.getCount());
                if (moved > 0) {
                    slot.grow(moved);
                    stack.shrink(moved);
                }
            }
        }
        for (int i = 0; i < slots.length && !stack.isEmpty(); i++) {
            if (slots[i].isEmpty()) {
                // Example: 80 of an item that stacks to 64 puts 64 into the first empty slot and
                // 16 into the next.
                int moved = Math.min(stack.getCount(), Math.min(stack.getMaxStackSize(), getMaxStackSize()));
                slots[i] = stack.split(moved);
            }
        }
        return stack.isEmpty();
    }

    /**
     * Unbounded until paid out; loadAdditional clamps only negatives.
     */
    public void addExperience(float experience) {
        storedXp += experience;
    }

    /**
     * Relies on outputs being contiguous from FIRST_OUTPUT, as the constructor lays them out.
     */
    public boolean isOutputSlot(int slot) {
        return slot >= FIRST_OUTPUT && slot < FIRST_OUTPUT + slotsOut.length;
    }

    /**
     * Always false on kinds whose layout has no fill slot.
     */
    public boolean isFillSlot(int slot) {
        return kind.layout().hasFillSlot() && slot == kind.layout().fillSlot();
    }

    // server-to-client tank sync, at most once every ten ticks while it changes
    private static final String NBT_CLIENT_SYNC = "clientFluidSync";
    private static final int CLIENT_FLUID_SYNC_TICKS = 10;

    /**
     * Raised only on kinds that sync their fluid; cleared when syncFluidToClients flushes.
     */
    private boolean clientFluidDirty;

    public FluidContent getFluid() {
        return fluid;
    }

    /** How much more fluid the tank could take right now, zero on a kind with no tank. */
    public int fluidRoom(Fluid other) {
        // Example: a tank of 4000 holding 2500 has room for 1500. The answer is zero with no tank,
        // or when the current content does not accept the other fluid.
        var tank = kind.tank();
        if (tank == null || !fluid.accepts(other)) {
            return 0;
        }
        return Math.max(0, tank.capacity() - fluid.amount());
    }

    /**
     * A no-op on kinds that do not sync their tank, so their dirty flag never rises.
     */
    private void markFluidForClients() {
        if (kind.syncsFluidToClients()) {
            clientFluidDirty = true;
        }
    }

    // flushes the tank state to clients at most once per CLIENT_FLUID_SYNC_TICKS while it is changing
    private void syncFluidToClients(Level level, BlockPos pos, BlockState state) {
        // Flushes only on game times divisible by 10, so a change at tick 103 reaches clients at
        // tick 110. Further changes in between ride the same update.
        if (clientFluidDirty && level.getGameTime() % CLIENT_FLUID_SYNC_TICKS == 0) {
            clientFluidDirty = false;
            level.sendBlockUpdated(pos, state, state, Block.UPDATE_CLIENTS);
        }
    }

    /**
     * Adds the marker and the fluid to the base update tag. An empty tank writes no fluid keys,
     * and the client load clamps whatever arrives to the capacity.
     */
    @Override
    public @NotNull CompoundTag getUpdateTag(HolderLookup.@NotNull Provider registries) {
        var tag = super.getUpdateTag(registries);
        if (kind.syncsFluidToClients()) {
            tag.putBoolean(NBT_CLIENT_SYNC, true);
            if (!fluid.isEmpty()) {
                tag.putString(NBT_FLUID, BuiltInRegistries.FLUID.getKey(fluid.fluid()).toString());
                tag.putInt(NBT_FLUID_AMOUNT, fluid.amount());
            }
        }
        return tag;
    }

    /**
     * Kinds that do not sync their tank return null, so no block entity data packet is sent for
     * them.
     */
    @Override
    public @Nullable Packet<ClientGamePacketListener> getUpdatePacket() {
        return kind.syncsFluidToClients() ? ClientboundBlockEntityDataPacket.create(this) : null;
    }

    /**
     * Clamps the amount to fluidRoom, so an incompatible fluid or a full tank moves nothing and
     * leaves the state untouched. The stored fluid is set to the one added.
     */
    public void addFluid(Fluid added, int amount) {
        int moved = Math.min(amount, fluidRoom(added));
        if (moved > 0) {
            fluid = FluidContent.of(added, fluid.amount() + moved);
            markFluidForClients();
            setChanged();
        }
    }

    /**
     * Callers bound the amount: extract caps it at the stored amount, and the fill path passes
     * what the container actually took.
     */
    public void removeFluid(int amount) {
        if (amount > 0 && !fluid.isEmpty()) {
            fluid = fluid.withAmount(fluid.amount() - amount);
            markFluidForClients();
            setChanged();
        }
    }

    public boolean keepsItemOutput() {
        return keepItemOutput;
    }

    public boolean keepsFluidOutput() {
        return keepFluidOutput;
    }

    /**
     * Does nothing on kinds without discard switches, so the flag keeps its default there.
     */
    public void toggleKeepItemOutput() {
        if (kind.hasDiscardSwitches()) {
            keepItemOutput = !keepItemOutput;
            setChanged();
        }
    }

    public void toggleKeepFluidOutput() {
        if (kind.hasDiscardSwitches()) {
            keepFluidOutput = !keepFluidOutput;
            setChanged();
        }
    }

    // machine-side tank service in both directions: drain a container in the input
    // into the tank, or fill a container in the fill slot from it
    private void serviceContainers(Level level) {
        var tank = kind.tank();
        if (tank == null) {
            return;
        }
        if (tank.output()) {
            if (!kind.layout().hasFillSlot() || fluid.isEmpty()) {
                return;
            }
            int slot = kind.layout().fillSlot();
            var stack = items.get(slot);
            if (stack.getCount() != 1 || !MachineFluidItems.isFillable(stack)) {
                return;
            }
            // A none result means the container took nothing, so neither the slot nor the tank
            // changes.
            var result = MachineFluidItems.fill(stack, fluid);
            if (!result.isNone()) {
                items.set(slot, result.container());
                removeFluid(result.moved());
            }
        } else {
            var input = getInput();
            var held = MachineFluidItems.contained(input);
            // the logic vetoes fluids it has no use for, so they stay in their container
            if (held.isEmpty() || input.getCount() != 1 || !logic.acceptsFluid(this, level, held.fluid())) {
                return;
            }
            // The drain is capped at the tank's current room for that fluid, so a partly full tank
            // takes only part of the container.
            var result = MachineFluidItems.drain(input, held.fluid(), fluidRoom(held.fluid()));
            if (result.isNone()) {
                return;
            }
            // an emptied container moves to the outputs - skip the drain when they have no room
            boolean emptied = MachineFluidItems.isEmptied(result.container());
            if (emptied && !canInsertOutputs(List.of(result.container()))) {
                return;
            }
            addFluid(held.fluid(), result.moved());
            if (emptied) {
                // The input slot is cleared before the emptied container goes to the outputs, so
                // it ends up in exactly one place.
                items.set(SLOT_INPUT, ItemStack.EMPTY);
                insertOutputs(List.of(result.container()));
            } else {
                items.set(SLOT_INPUT, result.container());
            }
            setChanged();
        }
    }

    // fluid-handler boundary, exposed on the machine's fluid ports
    @Override
    public FluidContent getContent() {
        return fluid;
    }

    @Override
    public int getCapacity() {
        var tank = kind.tank();
        return tank == null ? 0 : tank.capacity();
    }

    @Override
    public int insert(Fluid inserted, int maxAmount, boolean simulate) {
        var tank = kind.tank();
        if (tank == null || tank.output() || level == null || maxAmount <= 0) {
            return 0;
        }
        // The converted fluid is used for the logic check, the room lookup and the stored content
        // alike, so all three agree.
        var source = FluidContent.sourceOf(inserted);
        if (!logic.acceptsFluid(this, level, source)) {
            return 0;
        }
        int moved = Math.min(maxAmount, fluidRoom(source));
        if (!simulate && moved > 0) {
            addFluid(source, moved);
        }
        return moved;
    }

    @Override
    public int extract(@Nullable Fluid fluid, int maxAmount, boolean simulate) {
        var tank = kind.tank();
        if (tank == null || !tank.output() || this.fluid.isEmpty() || maxAmount <= 0) {
            return 0;
        }
        if (fluid != null && !this.fluid.fluid().isSame(fluid)) {
            return 0;
        }
        int moved = Math.min(maxAmount, this.fluid.amount());
        if (!simulate) {
            removeFluid(moved);
        }
        return moved;
    }

    @Override
    public void setContentSilently(FluidContent content) {
        fluid = content;
        markFluidForClients();
    }

    @Override
    public void notifyContentChanged() {
        setChanged();
    }

    // fill is the machine's IN fluid port, drain is its OUT, exactly like the item pipe ports
    @Override
    public boolean canFill(@Nullable Direction side) {
        var tank = kind.tank();
        return tank != null && !tank.output() && (side == null || fluidPorts[faceOf(side)].allowsIn());
    }

    /**
     * Mirrors canFill: only output tanks can be drained, and only through faces set to let fluid
     * out.
     */
    @Override
    public boolean canDrain(@Nullable Direction side) {
        var tank = kind.tank();
        return tank != null && tank.output() && (side == null || fluidPorts[faceOf(side)].allowsOut());
    }

    // derives the running glow and the status word from activity and grid supply
    private void updateState(Level level, BlockPos pos, BlockState state) {
        MachineState target;
        if (!enabled) {
            target = MachineState.OFF;
            status = STATUS_DISABLED;
        } else {
            // The initial lastWorkTick of Long.MIN_VALUE / 2 keeps this subtraction from
            // overflowing while still far exceeding the grace period.
            boolean active = level.getGameTime() - lastWorkTick <= WORKING_GRACE_TICKS;
            if (active) {
                target = MachineState.WORKING;
                status = STATUS_WORKING;
            } else {
                // the grid is resolved only every SUPPLY_CHECK_INTERVAL_TICKS
                if (--supplyTimer <= 0) {
                    supplyTimer = SUPPLY_CHECK_INTERVAL_TICKS;
                    // With a bound fuse panel the grid is looked up at the panel's position,
                    // otherwise at the machine's own.
                    var hubPos = getFusePanel();
                    var grid = level instanceof ServerLevel serverLevel
                            ? PowerSystem.get(serverLevel).gridAt(hubPos != null ? hubPos : pos)
                            : null;
                    // On a client level, or where no grid is found, the machine counts as
                    // unsupplied.
                    gridHasSupply = grid != null && grid.hasSupply();
                }
                target = gridHasSupply ? MachineState.ON : MachineState.OFF;
                status = gridHasSupply ? STATUS_IDLE : STATUS_NO_POWER;
            }
        }
        // The block is rewritten only when the state actually differs, and with clients-only
        // updates.
        if (state.hasProperty(ElectricMachineBlock.STATE) && state.getValue(ElectricMachineBlock.STATE) != target) {
            level.setBlock(pos, state.setValue(ElectricMachineBlock.STATE, target), Block.UPDATE_CLIENTS);
        }
    }

    public boolean isEnabled() {
        return enabled;
    }

    // on the server the block state follows immediately
    public void setEnabled(boolean enabled) {
        if (this.enabled == enabled) {
            return;
        }
        this.enabled = enabled;
        wantsPower = false;
        setChanged();
        if (level != null && !level.isClientSide) {
            updateState(level, worldPosition, getBlockState());
        }
    }

    public MachinePriority getPriority() {
        return priority;
    }

    /**
     * Redundant sets do not mark the machine dirty.
     */
    public void setPriority(MachinePriority priority) {
        if (this.priority != priority) {
            this.priority = priority;
            setChanged();
        }
    }

    public void setRedstoneMode(MachineUpgrades.RedstoneMode mode) {
        if (redstoneMode != mode) {
            redstoneMode = mode;
            setChanged();
        }
    }

    /**
     * Steps to the next priority and always marks the machine dirty.
     */
    public void cyclePriority() {
        priority = priority.next();
        setChanged();
    }

    public int getStatus() {
        return status;
    }

    // item whitelist, empty means no filter
    public Container getFilter() {
        return filter;
    }

    public SimpleContainer getUpgrades() {
        return upgrades;
    }

    /**
     * Binding to a fuse panel is only allowed while a hub card is installed.
     */
    @Override
    public boolean canBindToFusePanel() {
        return cachedHub;
    }

    public MachineUpgrades.RedstoneMode getRedstoneMode() {
        return redstoneMode;
    }

    public void cycleRedstoneMode() {
        redstoneMode = redstoneMode.next();
        setChanged();
    }

    /**
     * Without a redstone card the machine always runs; with one, the mode decides from whether any
     * neighbour gives a signal.
     */
    private boolean redstoneAllows(Level level, BlockPos pos) {
        return !cachedRedstone || redstoneMode.allows(level.hasNeighborSignal(pos));
    }

    public ContainerData getData() {
        return data;
    }

    // whether an inserted stack clears the whitelist, an empty filter lets anything through
    public boolean filterAllows(ItemStack stack) {
        boolean any = false;
        for (int i = 0; i < filter.getContainerSize(); i++) {
            var entry = filter.getItem(i);
            if (!entry.isEmpty()) {
                any = true;
                if (ItemStack.isSameItem(entry, stack)) {
                    return true;
                }
            }
        }
        return !any;
    }

    /**
     * False before the level is set, which also blocks pipe insertion until then.
     */
    public boolean hasRecipeFor(ItemStack stack) {
        return level != null && logic.accepts(this, level, stack);
    }

    public void awardExperience(ServerPlayer player) {
        dropExperience(player.serverLevel(), player.position());
    }

    /** Spawns the banked experience at {@code position}, the fractional part awarded by chance. */
    public void dropExperience(ServerLevel level, Vec3 position) {
        int whole = (int) Math.floor(storedXp);
        float fraction = storedXp - whole;
        if (fraction > 0 && level.random.nextFloat() < fraction) {
            whole++;
        }
        storedXp = 0;
        if (whole > 0) {
            ExperienceOrb.award(level, position, whole);
        }
        setChanged();
    }

    /**
     * Blocks without a facing property act as if facing north, so ports and the power side still
     * resolve.
     */
    private Direction facing() {
        var state = getBlockState();
        return state.hasProperty(ElectricMachineBlock.FACING) ? state.getValue(ElectricMachineBlock.FACING) : Direction.NORTH;
    }

    /**
     * Delegates to the static hook, so a client-side assignment affects every machine.
     */
    public static void clientTick(ElectricMachineBlockEntity machinery) {
        clientTicker.accept(machinery);
    }

    @Override
    public int @NotNull [] getSlotsForFace(@NotNull Direction side) {
        return switch (itemPorts[faceOf(side)]) {
            case IN -> slotsIn;
            case OUT -> slotsOut;
            case BOTH -> slotsBoth;
            case OFF -> SLOTS_NONE;
        };
    }

    /**
     * A null direction skips only the port check. The checks run in a fixed order, and any that
     * fails refuses the stack, ending with the even-spread test across inputs.
     */
    public boolean canPlaceItemThroughFace(int slot, @NotNull ItemStack stack, @Nullable Direction direction) {
        return isInputSlot(slot)
                && (direction == null || itemPorts[faceOf(direction)].allowsIn())
                && filterAllows(stack)
                && hasRecipeFor(stack)
                && matchesOtherInputs(slot, stack)
                && isLeastFilledInput(slot, stack);
    }

    @Override
    public boolean canTakeItemThroughFace(int slot, @NotNull ItemStack stack, @NotNull Direction direction) {
        return isOutputSlot(slot) && itemPorts[faceOf(direction)].allowsOut();
    }

    // the pipe face of any side, relative to the machine's facing
    private int faceOf(Direction side) {
        return MachinePorts.Face.of(side, facing()).ordinal();
    }

    public MachinePorts.Mode getItemPort(MachinePorts.Face face) {
        return itemPorts[face.ordinal()];
    }

    public MachinePorts.Mode getFluidPort(MachinePorts.Face face) {
        return fluidPorts[face.ordinal()];
    }

    /**
     * Sets one face's item or fluid pipe port, a no-op on redundant or refused calls.
     * Fluid ports accept only OFF or the tank's own direction.
     */
    public void setPort(MachinePorts.Face face, boolean fluidPort, MachinePorts.Mode mode) {
        if (fluidPort) {
            var tank = kind.tank();
            if (tank == null || (mode != MachinePorts.Mode.OFF
                    && mode != (tank.output() ? MachinePorts.Mode.OUT : MachinePorts.Mode.IN))) {
                return;
            }
        }
        var ports = fluidPort ? fluidPorts : itemPorts;
        if (ports[face.ordinal()] == mode) {
            return;
        }
        ports[face.ordinal()] = mode;
        setChanged();
        if (level instanceof ServerLevel serverLevel) {
            // let the connected pipes pick up the change
            MachinePorts.refresh(serverLevel, worldPosition);
        }
    }

    // the default pipe access, items read the kind's shape, fluids the tank's polarity and face
    private void resetPorts() {
        var faces = kind.faces();
        Arrays.fill(itemPorts, MachinePorts.Mode.OFF);
        Arrays.fill(fluidPorts, MachinePorts.Mode.OFF);

        if (faces.inTop) {
            itemPorts[MachinePorts.Face.TOP.ordinal()] = MachinePorts.Mode.IN;
        }
        if (faces.inLeft) {
            itemPorts[MachinePorts.Face.LEFT.ordinal()] = MachinePorts.Mode.IN;
        }
        if (faces.outBottom) {
            itemPorts[MachinePorts.Face.BOTTOM.ordinal()] = MachinePorts.Mode.OUT;
        }
        if (faces.outRight) {
            itemPorts[MachinePorts.Face.RIGHT.ordinal()] = MachinePorts.Mode.OUT;
        }
        if (faces.inRight) {
            itemPorts[MachinePorts.Face.RIGHT.ordinal()] = MachinePorts.Mode.IN;
        }
        if (faces.outLeft) {
            itemPorts[MachinePorts.Face.LEFT.ordinal()] = MachinePorts.Mode.OUT;
        }

        var tank = kind.tank();
        if (tank != null) {
            if (tank.output()) {
                // Output tanks always drain from the bottom face; input tanks take fluid on the
                // face the kind names.
                fluidPorts[MachinePorts.Face.BOTTOM.ordinal()] = MachinePorts.Mode.OUT;
            } else {
                fluidPorts[kind.fluidInFace().ordinal()] = MachinePorts.Mode.IN;
            }
        }
    }

    @Override
    public boolean canPlaceItem(int slot, @NotNull ItemStack stack) {
        return (isInputSlot(slot) && matchesOtherInputs(slot, stack))
                || (isFillSlot(slot) && MachineFluidItems.isFillable(stack));
    }

    @Override
    public int getContainerSize() {
        return items.size();
    }

    @Override
    public boolean isEmpty() {
        for (var stack : items) {
            if (!stack.isEmpty()) {
                return false;
            }
        }
        return true;
    }

    @Override
    public @NotNull ItemStack getItem(int slot) {
        return items.get(slot);
    }

    /**
     * Marks the machine dirty only when something was actually removed.
     */
    @Override
    public @NotNull ItemStack removeItem(int slot, int amount) {
        var stack = ContainerHelper.removeItem(items, slot, amount);
        if (!stack.isEmpty()) {
            setChanged();
        }
        return stack;
    }

    @Override
    public @NotNull ItemStack removeItemNoUpdate(int slot) {
        // Takes the whole stack without marking the machine dirty.
        return ContainerHelper.takeItem(items, slot);
    }

    /**
     * The input comparison uses the old stack, read before replacing it. Swapping in the same item
     * with the same components keeps recipe progress.
     */
    @Override
    public void setItem(int slot, @NotNull ItemStack stack) {
        var before = items.get(slot);
        boolean changedInput = isInputSlot(slot) && !ItemStack.isSameItemSameComponents(before, stack);
        items.set(slot, stack);
        // Clamps the stored stack in place to the container's limit for it.
        stack.limitSize(getMaxStackSize(stack));
        if (changedInput) {
            // a different input restarts the recipe
            progress = 0;
        }
        setChanged();
    }

    @Override
    public boolean stillValid(@NotNull Player player) {
        // Uses the standard distance check against this block entity.
        return Container.stillValidBlockEntity(this, player);
    }

    @Override
    public void clearContent() {
        items.clear();
    }

    /**
     * Returns the live list, so callers' writes change the machine directly.
     */
    public NonNullList<ItemStack> getItems() {
        return items;
    }

    @Override
    public @NotNull Component getDisplayName() {
        // The menu title is the block's own name.
        return getBlockState().getBlock().getName();
    }

    @Override
    public @Nullable AbstractContainerMenu createMenu(int containerId, @NotNull Inventory inventory, @NotNull Player player) {
        // Every kind shares one menu class, parameterised by the kind.
        return new ElectricMachineMenu(kind, containerId, inventory, this);
    }

    @Override
    protected void saveAdditional(@NotNull CompoundTag tag, HolderLookup.@NotNull Provider registries) {
        super.saveAdditional(tag, registries);
        ContainerHelper.saveAllItems(tag, items, registries);
        tag.putInt(NBT_PROGRESS, progress);
        tag.putInt(NBT_TOTAL, total);
        tag.putBoolean(NBT_ENABLED, enabled);
        tag.putString(NBT_PRIORITY, priority.id());
        tag.putFloat(NBT_XP, storedXp);
        tag.put(NBT_FILTER, filter.createTag(registries));
        tag.put(NBT_UPGRADES, upgrades.createTag(registries));
        tag.putInt(NBT_REDSTONE, redstoneMode.ordinal());
        tag.putInt(NBT_PORTS_ITEMS, MachinePorts.pack(itemPorts));
        tag.putInt(NBT_PORTS_FLUIDS, MachinePorts.pack(fluidPorts));
        // An empty tank writes no fluid keys, and loading then yields an empty tank.
        if (!fluid.isEmpty()) {
            tag.putString(NBT_FLUID, BuiltInRegistries.FLUID.getKey(fluid.fluid()).toString());
            tag.putInt(NBT_FLUID_AMOUNT, fluid.amount());
        }
        tag.putBoolean(NBT_KEEP_ITEMS, keepItemOutput);
        tag.putBoolean(NBT_KEEP_FLUID, keepFluidOutput);
    }

    @Override
    protected void loadAdditional(@NotNull CompoundTag tag, HolderLookup.@NotNull Provider registries) {
        // a client-synced update carries only the fluid state, keeps the rest frozen
        if (tag.getBoolean(NBT_CLIENT_SYNC)) {
            var syncedId = ResourceLocation.tryParse(tag.getString(NBT_FLUID));
            var synced = syncedId == null ? Fluids.EMPTY : BuiltInRegistries.FLUID.get(syncedId);
            fluid = FluidContent.of(synced, Math.min(tag.getInt(NBT_FLUID_AMOUNT), getCapacity()));
            return;
        }
        super.loadAdditional(tag, registries);
        // Clearing first means slots absent from the tag load as empty rather than keeping stale
        // stacks.
        items.clear();
        ContainerHelper.loadAllItems(tag, items, registries);
        // Negative stored values are clamped to zero.
        progress = Math.max(0, tag.getInt(NBT_PROGRESS));
        total = Math.max(0, tag.getInt(NBT_TOTAL));
        // absent key keeps the running default
        enabled = !tag.contains(NBT_ENABLED) || tag.getBoolean(NBT_ENABLED);
        priority = MachinePriority.byId(tag.getString(NBT_PRIORITY));
        storedXp = Math.max(0, tag.getFloat(NBT_XP));
        filter.fromTag(tag.getList(NBT_FILTER, Tag.TAG_COMPOUND), registries);
        // A stored upgrades list wins; the hub list is read only when no upgrades list exists, and
        // it fills the first upgrade slot.
        if (tag.contains(NBT_UPGRADES)) {
            upgrades.fromTag(tag.getList(NBT_UPGRADES, Tag.TAG_COMPOUND), registries);
        } else if (tag.contains(NBT_HUB)) {
            // a single hub slot from older data moves into the first upgrade slot
            var old = new SimpleContainer(1);
            old.fromTag(tag.getList(NBT_HUB, Tag.TAG_COMPOUND), registries);
            upgrades.setItem(0, old.getItem(0));
        }
        redstoneMode = MachineUpgrades.RedstoneMode.byOrdinal(tag.getInt(NBT_REDSTONE));
        // Recounts after the cards load, then resets ports so faces missing from the tag keep
        // their kind defaults.
        recountUpgrades();
        resetPorts();
        if (tag.contains(NBT_PORTS_ITEMS)) {
            int packed = tag.getInt(NBT_PORTS_ITEMS);
            for (var face : MachinePorts.Face.values()) {
                itemPorts[face.ordinal()] = MachinePorts.unpack(packed, face);
            }
        }
        if (tag.contains(NBT_PORTS_FLUIDS)) {
            int packed = tag.getInt(NBT_PORTS_FLUIDS);
            for (var face : MachinePorts.Face.values()) {
                fluidPorts[face.ordinal()] = MachinePorts.unpack(packed, face);
            }
        }
        var fluidId = ResourceLocation.tryParse(tag.getString(NBT_FLUID));
        var loaded = fluidId == null ? Fluids.EMPTY : BuiltInRegistries.FLUID.get(fluidId);
        // Clamped to capacity, so a kind without a tank always loads empty.
        fluid = FluidContent.of(loaded, Math.min(tag.getInt(NBT_FLUID_AMOUNT), getCapacity()));
        // absent means the default of keeping the output
        keepItemOutput = !tag.contains(NBT_KEEP_ITEMS) || tag.getBoolean(NBT_KEEP_ITEMS);
        keepFluidOutput = !tag.contains(NBT_KEEP_FLUID) || tag.getBoolean(NBT_KEEP_FLUID);
    }

    // the block item carries the whole machine - its contents and its kept settings -
    // in data components, so breaking one keeps its storage
    @Override
    protected void collectImplicitComponents(DataComponentMap.@NotNull Builder components) {
        super.collectImplicitComponents(components);
        // inputs, outputs and upgrades as one container
        var all = NonNullList.withSize(items.size() + UPGRADE_SLOTS, ItemStack.EMPTY);
        boolean any = false;
        for (int i = 0; i < items.size(); i++) {
            all.set(i, items.get(i).copy());
            any |= !items.get(i).isEmpty();
        }
        for (int i = 0; i < UPGRADE_SLOTS; i++) {
            all.set(items.size() + i, upgrades.getItem(i).copy());
            any |= !upgrades.getItem(i).isEmpty();
        }
        if (any) {
            components.set(DataComponents.CONTAINER, ItemContainerContents.fromItems(all));
        }
        // The tank rides its own component, separate from the item container.
        if (!fluid.isEmpty()) {
            components.set(HumanDataComponents.FLUID_CONTENT.get(), fluid);
        }
        // the kept settings go in a dedicated tag, but only when they are not just the defaults
        if (level != null) {
            CompoundTag settings = new CompoundTag();
            writeKeptSettings(settings, level.registryAccess());
            // Settings that match a fresh machine write no component, so an untouched machine
            // drops as a plain block item.
            if (!settings.equals(defaultKeptSettings(level.registryAccess()))) {
                components.set(HumanDataComponents.MACHINE_SETTINGS.get(), CustomData.of(settings));
            }
        }
    }

    // the reverse of collect, restores a placed block from its item
    @Override
    protected void applyImplicitComponents(BlockEntity.@NotNull DataComponentInput input) {
        super.applyImplicitComponents(input);
        var contents = input.get(DataComponents.CONTAINER);
        if (contents != null) {
            var all = NonNullList.withSize(items.size() + UPGRADE_SLOTS, ItemStack.EMPTY);
            contents.copyInto(all);
            for (int i = 0; i < items.size(); i++) {
                items.set(i, all.get(i));
            }
            for (int i = 0; i < UPGRADE_SLOTS; i++) {
                upgrades.setItem(i, all.get(items.size() + i));
            }
        }
        var carried = input.get(HumanDataComponents.FLUID_CONTENT.get());
        // An empty carried fluid leaves the tank as it was.
        if (carried != null && !carried.isEmpty()) {
            // clamped to the tank capacity, like a load
            fluid = FluidContent.of(carried.fluid(), Math.min(carried.amount(), getCapacity()));
        }
        var settings = input.get(HumanDataComponents.MACHINE_SETTINGS.get());
        // Settings are restored only once a level exists, since reading them takes its registry
        // access.
        if (settings != null && level != null) {
            readKeptSettings(settings.copyTag(), level.registryAccess());
        }
        // Recounting here keeps the cache right even when no container component was present.
        recountUpgrades();
    }

    // no raw item list or tank amount left in the stack NBT, both ride their own components
    @Override
    public void removeComponentsFromTag(@NotNull CompoundTag tag) {
        // Strips the keys the components already carry; "Items" is the list key ContainerHelper
        // writes.
        super.removeComponentsFromTag(tag);
        tag.remove("Items");
        tag.remove(NBT_UPGRADES);
        tag.remove(NBT_FLUID);
        tag.remove(NBT_FLUID_AMOUNT);
    }

    /** Whether breaking this machine would hand back kept content - a stock one drops as a bare block. */
    public boolean hasKeptContents() {
        if (!fluid.isEmpty()) {
            return true;
        }
        for (var stack : items) {
            if (!stack.isEmpty()) {
                return true;
            }
        }
        for (int i = 0; i < UPGRADE_SLOTS; i++) {
            if (!upgrades.getItem(i).isEmpty()) {
                return true;
            }
        }
        return level != null && !keptSettingsTag(level.registryAccess()).equals(defaultKeptSettings(level.registryAccess()));
    }

    /**
     * Builds the tag that hasKeptContents compares against the defaults.
     */
    private CompoundTag keptSettingsTag(HolderLookup.Provider registries) {
        CompoundTag tag = new CompoundTag();
        writeKeptSettings(tag, registries);
        return tag;
    }

    /** The settings the block item keeps when the machine is broken, as a tag. */
    protected void writeKeptSettings(CompoundTag tag, HolderLookup.Provider registries) {
        tag.putBoolean(NBT_ENABLED, enabled);
        tag.putString(NBT_PRIORITY, priority.id());
        tag.putInt(NBT_REDSTONE, redstoneMode.ordinal());
        tag.putInt(NBT_PORTS_ITEMS, MachinePorts.pack(itemPorts));
        tag.putInt(NBT_PORTS_FLUIDS, MachinePorts.pack(fluidPorts));
        tag.putBoolean(NBT_KEEP_ITEMS, keepItemOutput);
        tag.putBoolean(NBT_KEEP_FLUID, keepFluidOutput);
        if (!filter.isEmpty()) {
            tag.put(NBT_FILTER, filter.createTag(registries));
        }
    }

    /** The fresh-machine defaults {@link #writeKeptSettings} would store on a stock one. */
    protected void writeDefaultKeptSettings(CompoundTag tag) {
        var savedItems = itemPorts.clone();
        var savedFluids = fluidPorts.clone();
        resetPorts();
        tag.putBoolean(NBT_ENABLED, true);
        tag.putString(NBT_PRIORITY, MachinePriority.DEFAULT.id());
        tag.putInt(NBT_REDSTONE, MachineUpgrades.RedstoneMode.IGNORE.ordinal());
        tag.putInt(NBT_PORTS_ITEMS, MachinePorts.pack(itemPorts));
        tag.putInt(NBT_PORTS_FLUIDS, MachinePorts.pack(fluidPorts));
        tag.putBoolean(NBT_KEEP_ITEMS, true);
        tag.putBoolean(NBT_KEEP_FLUID, true);
        System.arraycopy(savedItems, 0, itemPorts, 0, itemPorts.length);
        System.arraycopy(savedFluids, 0, fluidPorts, 0, fluidPorts.length);
    }

    /**
     * Built fresh on each call, so it always reflects the kind's current defaults.
     */
    private CompoundTag defaultKeptSettings(HolderLookup.Provider registries) {
        CompoundTag tag = new CompoundTag();
        writeDefaultKeptSettings(tag);
        return tag;
    }

    /**
     * Mirrors writeKeptSettings. Missing enabled and keep keys default to true, missing port keys
     * keep the current ports, and a missing filter leaves the whitelist as it is.
     */
    protected void readKeptSettings(CompoundTag tag, HolderLookup.Provider registries) {
        enabled = !tag.contains(NBT_ENABLED) || tag.getBoolean(NBT_ENABLED);
        priority = MachinePriority.byId(tag.getString(NBT_PRIORITY));
        redstoneMode = MachineUpgrades.RedstoneMode.byOrdinal(tag.getInt(NBT_REDSTONE));
        if (tag.contains(NBT_PORTS_ITEMS)) {
            int packed = tag.getInt(NBT_PORTS_ITEMS);
            for (var face : MachinePorts.Face.values()) {
                itemPorts[face.ordinal()] = MachinePorts.unpack(packed, face);
            }
        }
        if (tag.contains(NBT_PORTS_FLUIDS)) {
            int packed = tag.getInt(NBT_PORTS_FLUIDS);
            for (var face : MachinePorts.Face.values()) {
                fluidPorts[face.ordinal()] = MachinePorts.unpack(packed, face);
            }
        }
        keepItemOutput = !tag.contains(NBT_KEEP_ITEMS) || tag.getBoolean(NBT_KEEP_ITEMS);
        keepFluidOutput = !tag.contains(NBT_KEEP_FLUID) || tag.getBoolean(NBT_KEEP_FLUID);
        if (tag.contains(NBT_FILTER)) {
            filter.fromTag(tag.getList(NBT_FILTER, Tag.TAG_COMPOUND), registries);
        }
    }
}
