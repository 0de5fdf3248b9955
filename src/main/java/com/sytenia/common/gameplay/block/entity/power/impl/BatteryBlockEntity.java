package com.sytenia.common.gameplay.block.entity.power.impl;

import com.sytenia.common.gameplay.block.power.BatteryBlock;
import com.sytenia.common.gameplay.power.StoreMode;
import com.sytenia.common.gameplay.power.menu.BatteryMenu;
import com.sytenia.common.gameplay.power.upgrade.BatteryUpgrade;
import com.sytenia.common.gameplay.power.upgrade.BatteryUpgradeItem;
import com.sytenia.common.gameplay.power.upgrade.RedstoneControl;
import com.sytenia.common.registry.init.HumanBlockEntityTypes;

import java.util.EnumMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.NonNullList;
import net.minecraft.core.component.DataComponentMap;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.Container;
import net.minecraft.world.ContainerHelper;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.ItemContainerContents;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Upgradeable power storage with a menu.
 *
 * <h2>Upgrades</h2>
 * Four {@linkplain #UPGRADE_SLOTS upgrade slots} accept any
 * {@link BatteryUpgradeItem}, counting toward the matching {@link BatteryUpgrade}:
 * more {@linkplain BatteryUpgrade#CAPACITY capacity} (+100% base each),
 * doubled {@linkplain BatteryUpgrade#TRANSFER transfer rate} per upgrade (at most
 * four doublings), {@linkplain BatteryUpgrade#ARMORED armour}, an
 * {@linkplain BatteryUpgrade#EMERGENCY emergency reserve}, redstone control and a
 * level alarm. The upgrade slots are exposed as {@link #upgradeContainer}, and
 * every change to them recounts the installed upgrades.
 *
 * <pre>
 *   capacity      1x / 2x / 3x / 4x   (CAPACITY upgrade)
 *   transfer      base, doubling per TRANSFER upgrade
 *   reserve       untouchable fraction (10/25/50%), only with EMERGENCY
 * </pre>
 */
public class BatteryBlockEntity extends PowerStorageBlockEntity implements MenuProvider {

    /** Base capacity, before {@link BatteryUpgrade#CAPACITY} upgrades. */
    public static final long CAPACITY = 1_500_000L;

    /** Base transfer rate, before {@link BatteryUpgrade#TRANSFER} upgrades. */
    public static final long MAX_TRANSFER_RATE = 5_000L;

    /** Swappable upgrade slots. */
    public static final int UPGRADE_SLOTS = 4;

    /** Untouchable-reserve options in percent of capacity (emergency upgrade). */
    public static final int[] RESERVE_PERCENT = {10, 25, 50};

    /** Level-alarm threshold options in percent of capacity (alarm upgrade). */
    public static final int[] ALARM_PERCENT = {10, 25, 50};

    /** Ticks between fill-bar blockstate refreshes. */
    private static final int GAUGE_INTERVAL_TICKS = 10;

    /** Ticks between redstone-signal reads. */
    private static final int REDSTONE_INTERVAL_TICKS = 5;

    /** Ticks between alarm threshold checks. */
    private static final int ALARM_INTERVAL_TICKS = 20;

    /** While below the threshold, the alarm repeats every 60s. */
    private static final int ALARM_REPEAT_TICKS = 60 * 20;

    /** Re-arm margin: charge must reach the threshold plus this many percent to reset the alarm. */
    private static final int ALARM_REARM_MARGIN = 5;

    /** Range within which the owner is warned, in blocks. */
    private static final double ALARM_RANGE = 64.0D;

    private static final String NBT_UPGRADES = "Upgrades";
    private static final String NBT_RESERVE = "reserveIndex";
    private static final String NBT_REDSTONE = "redstoneControl";
    private static final String NBT_ALARM = "alarmIndex";
    private static final String NBT_OWNER = "owner";

    // ContainerData slots — four 16-bit chunks per power value (long, never lost).
    public static final int DATA_STORED = 0;
    /**
     * Menu data sync carries each slot as 16 bits, so each long spans four slots. The layout is
     * 0-3 stored, 4-7 capacity, 8-11 rate, 12 mode, 13 reserve, 14 redstone, 15 alarm, 16 powered,
     * for 17 slots in all.
     */
    public static final int DATA_CAPACITY = DATA_STORED + 4;
    public static final int DATA_RATE = DATA_CAPACITY + 4;
    public static final int DATA_MODE = DATA_RATE + 4;
    public static final int DATA_RESERVE = DATA_MODE + 1;
    public static final int DATA_REDSTONE = DATA_RESERVE + 1;
    public static final int DATA_ALARM = DATA_REDSTONE + 1;
    public static final int DATA_POWERED = DATA_ALARM + 1;
    public static final int DATA_COUNT = DATA_POWERED + 1;

    private final NonNullList<ItemStack> upgrades = NonNullList.withSize(UPGRADE_SLOTS, ItemStack.EMPTY);
    private final Map<BatteryUpgrade, Integer> installed = new EnumMap<>(BatteryUpgrade.class);
    private final Container upgradeContainer = new UpgradeContainer();
    private final ContainerData data = new Data();

    private int reserveIndex;
    private RedstoneControl redstoneControl = RedstoneControl.IGNORED;
    private int alarmIndex;
    @Nullable
    private UUID owner;

    private boolean powered;
    /**
     * Starts armed and is not saved, so a battery already below its threshold alarms on the first
     * check after a load.
     */
    private boolean alarmArmed = true;
    /**
     * The timers are not saved either. After a load each interval restarts from zero.
     */
    private int alarmRepeat;
    private int gaugeTimer;
    private int redstoneTimer;
    private int alarmTimer;

    public BatteryBlockEntity(final BlockPos pos, final BlockState blockState) {
        super(HumanBlockEntityTypes.BATTERY.get(), pos, blockState, CAPACITY, MAX_TRANSFER_RATE);
    }

    // ---- Upgrades ----

    /** How many of {@code upgrade} are installed. */
    public int count(final BatteryUpgrade upgrade) {
        return this.installed.getOrDefault(upgrade, 0);
    }

    /** Whether at least one {@code upgrade} is installed. */
    public boolean has(final BatteryUpgrade upgrade) {
        return count(upgrade) > 0;
    }

    /** Whether the armour upgrade is installed. */
    public boolean isArmored() {
        return has(BatteryUpgrade.ARMORED);
    }

    /** The upgrade slots — GUI slots read and write this directly. */
    public Container getUpgradeContainer() {
        return this.upgradeContainer;
    }

    /** Screen state for the menu. */
    public ContainerData getData() {
        return this.data;
    }

    /** Rebuilds the installed-upgrade counts from the slots. */
    private void recountUpgrades() {
        this.installed.clear();
        for (final ItemStack stack : this.upgrades) {
            if (stack.getItem() instanceof BatteryUpgradeItem item) {
                // Each non-empty slot counts once, whatever its stack count. That is why the
                // upgrade container caps stacks at 1.
                this.installed.merge(item.getUpgrade(), 1, Integer::sum);
            }
        }
    }

    /** Items changed → recount, then persist. Capacity follows automatically. */
    private void onUpgradesChanged() {
        recountUpgrades();
        setChanged();
    }

    // ---- Budget accessors (upgrade-derived) ----

    @Override
    public long getCapacity() {
        // Each CAPACITY upgrade adds one base capacity. Two upgrades give 1,500,000 × 3 =
        // 4,500,000.
        return CAPACITY * (1 + this.count(BatteryUpgrade.CAPACITY));
    }

    @Override
    public long getTransferRate() {
        // The shift is capped at 4, so the rate tops out at 5,000 << 4 = 80,000. Two TRANSFER
        // upgrades give 20,000.
        return MAX_TRANSFER_RATE << Math.min(this.count(BatteryUpgrade.TRANSFER), 4);
    }

    /**
     * Capacity as it would be with one {@link BatteryUpgrade#CAPACITY} upgrade
     * fewer, never less than the base {@link #CAPACITY}.
     */
    public long capacityWithoutOneUpgrade() {
        // With two CAPACITY upgrades this returns 3,000,000. With none it returns the base, not a
        // smaller value.
        return CAPACITY * Math.max(1, this.count(BatteryUpgrade.CAPACITY));
    }

    /** The untouchable reserve floor — live only with the emergency upgrade. */
    @Override
    public long getReservedPower() {
        if (!has(BatteryUpgrade.EMERGENCY)) {
            return 0L;
        }
        // Clamped to the stored charge, so the reserve never exceeds what is held. At 4,500,000
        // capacity with 25% the floor is 1,125,000.
        return Math.min(getStoredPower(), getCapacity() * reservePercent() / 100L);
    }

    /**
     * With the {@link BatteryUpgrade#REDSTONE} upgrade, charging and
     * discharging follow the redstone control and the current signal.
     */
    @Override
    protected boolean canCharge() {
        return !has(BatteryUpgrade.REDSTONE) || this.redstoneControl.canCharge(this.powered);
    }

    @Override
    protected boolean canDischarge() {
        return !has(BatteryUpgrade.REDSTONE) || this.redstoneControl.canDischarge(this.powered);
    }

    /** The active reserve floor in percent. */
    public int reservePercent() {
        // floorMod maps any index, negative ones included, into the table.
        return RESERVE_PERCENT[Math.floorMod(this.reserveIndex, RESERVE_PERCENT.length)];
    }

    /** Alarm threshold in percent of capacity. */
    public int alarmPercent() {
        return ALARM_PERCENT[Math.floorMod(this.alarmIndex, ALARM_PERCENT.length)];
    }

    // ---- Control ----

    /** Cycles the active storage mode. */
    public void cycleMode() {
        setMode(getMode().next());
    }

    /** Sets the reserve selector; out-of-range indices are ignored. */
    public void setReserveIndex(final int index) {
        if (index >= 0 && index < RESERVE_PERCENT.length && index != this.reserveIndex) {
            this.reserveIndex = index;
            setChanged();
        }
    }

    public void setRedstoneControl(final RedstoneControl control) {
        if (control != this.redstoneControl) {
            this.redstoneControl = control;
            setChanged();
        }
    }

    public void setAlarmIndex(final int index) {
        if (index >= 0 && index < ALARM_PERCENT.length && index != this.alarmIndex) {
            this.alarmIndex = index;
            // Changing the threshold re-arms the alarm so the new level can fire at once.
            this.alarmArmed = true;
            setChanged();
        }
    }

    /** Cycles the reserve selector (10% → 25% → 50% → 10%). */
    public void cycleReserve() {
        // This relies on reserveIndex already being in range. The setters and loadAdditional keep
        // it there.
        this.reserveIndex = (this.reserveIndex + 1) % RESERVE_PERCENT.length;
        setChanged();
    }

    /** Cycles how redstone gates this battery (see {@link RedstoneControl}). */
    public void cycleRedstone() {
        this.redstoneControl = this.redstoneControl.next();
        setChanged();
    }

    /** Cycles the alarm threshold (10% → 25% → 50% → 10%). */
    public void cycleAlarm() {
        this.alarmIndex = (this.alarmIndex + 1) % ALARM_PERCENT.length;
        this.alarmArmed = true;
        setChanged();
    }

    /**
     * Assigns the owner the alarm warns personally. Unowned batteries warn
     * every player in the level within 32 blocks; owned batteries warn only
     * their owner, when in the same level within {@link #ALARM_RANGE}.
     */
    public void setOwner(@Nullable final UUID owner) {
        this.owner = owner;
        setChanged();
    }

    @Override
    public boolean canConnectOn(final Direction face) {
        // A state without FACING connects on all six faces.
        final BlockState state = getBlockState();
        // Every face except the front connects.
        return !state.hasProperty(BatteryBlock.FACING) || face != state.getValue(BatteryBlock.FACING);
    }

    @Override
    public void serverTick(final Level level, final BlockPos pos, final BlockState state) {
        super.serverTick(level, pos, state);

        // The timer advances only while the upgrade is installed. Without the upgrade, powered
        // keeps its last value, but canCharge and canDischarge ignore it.
        if (has(BatteryUpgrade.REDSTONE) && ++this.redstoneTimer >= REDSTONE_INTERVAL_TICKS) {
            this.redstoneTimer = 0;
            this.powered = level.hasNeighborSignal(pos);
        }

        if (has(BatteryUpgrade.ALARM) && ++this.alarmTimer >= ALARM_INTERVAL_TICKS) {
            this.alarmTimer = 0;
            checkAlarm(level, pos);
        }

        if (++this.gaugeTimer < GAUGE_INTERVAL_TICKS) {
            return;
        }
        this.gaugeTimer = 0;
        // Only blocks with the charge property show a fill gauge.
        if (!state.hasProperty(BatteryBlock.CHARGE)) {
            return;
        }
        final int bars = barsFor(getStoredPower(), getCapacity());
        if (state.getValue(BatteryBlock.CHARGE) != bars) {
            // UPDATE_CLIENTS only: the gauge is visual, so neighbours are not notified.
            level.setBlock(pos, state.setValue(BatteryBlock.CHARGE, bars), Block.UPDATE_CLIENTS);
        }
    }

    /**
     * The level alarm: sounds and warns players when charge drops under the
     * threshold, re-arming only after a {@link #ALARM_REARM_MARGIN margin} of
     * recharge — and repeating, slowly, while it stays below.
     */
    private void checkAlarm(final Level level, final BlockPos pos) {
        final long capacity = getCapacity();
        // A zero capacity reads as full, so the alarm cannot fire. Integer division floors, so
        // 1,124,999 of 4,500,000 reads as 24%.
        final long percent = capacity <= 0L ? 100L : getStoredPower() * 100L / capacity;
        final int threshold = alarmPercent();

        // Hysteresis: with a 25% threshold the alarm re-arms only at 30% or more. Between 25% and
        // 29% nothing changes.
        if (percent >= threshold + ALARM_REARM_MARGIN) {
            this.alarmArmed = true;
            this.alarmRepeat = 0;
            return;
        }
        if (percent >= threshold) {
            return;
        }
        // The counter adds 20 only while disarmed, since the && short-circuits. The alarm repeats
        // after 60 checks, which is 1,200 ticks.
        if (!this.alarmArmed && (this.alarmRepeat += ALARM_INTERVAL_TICKS) < ALARM_REPEAT_TICKS) {
            return;
        }
        this.alarmArmed = false;
        this.alarmRepeat = 0;
        soundAlarm(level, pos, threshold);
    }

    private void soundAlarm(final Level level, final BlockPos pos, final int threshold) {
        // A null player means everyone near the block hears the bell, even when the text goes only
        // to the owner.
        level.playSound(null, pos, SoundEvents.NOTE_BLOCK_BELL.value(), SoundSource.BLOCKS, 1.0F, 0.6F);
        if (!(level instanceof ServerLevel serverLevel)) {
            return;
        }
        final MutableComponent name = this.getDeviceName().isEmpty()
                ? Component.translatable("block.avp_human.battery")
                : Component.literal(this.getDeviceName());
        final MutableComponent message = Component.translatable("message.avp_human.battery.alarm", name, threshold);
        final Vec3 center = pos.getCenter();
        // An owned battery warns only its owner, in this level within 64 blocks. An unowned one
        // warns every player in the level within 32 blocks.
        if (this.owner != null) {
            final ServerPlayer player = serverLevel.getServer().getPlayerList().getPlayer(this.owner);
            if (player != null && player.level() == level
                    && player.distanceToSqr(center) <= ALARM_RANGE * ALARM_RANGE) {
                // Passing true shows the message on the action bar, not in chat.
                player.displayClientMessage(message, true);
            }
            return;
        }
        final double range = 32.0D;
        for (final ServerPlayer player : serverLevel.players()) {
            if (player.distanceToSqr(center) <= range * range) {
                player.displayClientMessage(message, true);
            }
        }
    }

    /** Fill level for the blockstate: {@code 0} when empty through {@code 4} when full. */
    public static int barsFor(final long stored, final long capacity) {
        if (stored <= 0L || capacity <= 0L) {
            return 0;
        }
        // Ceiling division, so any charge shows at least one bar. At a capacity of 1,500,000, a
        // stored value of 1 gives 1 bar, 375,001 gives 2, and 1,500,000 gives 4.
        return (int) Math.min(4L, (stored * 4L + capacity - 1L) / capacity);
    }

    // ---- Menu ----

    @Override
    public Component getDisplayName() {
        return this.getDeviceName().isEmpty()
                ? Component.translatable("block.avp_human.battery")
                : Component.literal(this.getDeviceName());
    }

    @Nullable
    @Override
    public AbstractContainerMenu createMenu(final int containerId, final Inventory inventory, final Player player) {
        return new BatteryMenu(containerId, inventory, this);
    }

    public boolean stillValid(final Player player) {
        return this.level != null
                && this.level.getBlockEntity(this.worldPosition) == this
                && player.distanceToSqr(this.worldPosition.getCenter()) <= 64.0D;
    }

    // ---- Persistence ----

    @Override
    protected void loadBeforeStorage(@NotNull final CompoundTag tag, final HolderLookup.@NotNull Provider registries) {
        // Slots are cleared first because loadAllItems fills only the slots present in the tag.
        // Absent ones would otherwise keep stale items.
        for (int i = 0; i < UPGRADE_SLOTS; i++) {
            this.upgrades.set(i, ItemStack.EMPTY);
        }
        if (tag.contains(NBT_UPGRADES)) {
            ContainerHelper.loadAllItems(tag.getCompound(NBT_UPGRADES), this.upgrades, registries);
        }
        // Capacity depends on the upgrades, so count them before the stored charge loads.
        recountUpgrades();
    }

    @Override
    protected void saveAdditional(@NotNull final CompoundTag tag, final HolderLookup.@NotNull Provider registries) {
        super.saveAdditional(tag, registries);
        tag.put(NBT_UPGRADES, ContainerHelper.saveAllItems(new CompoundTag(), this.upgrades, registries));
        tag.putInt(NBT_RESERVE, this.reserveIndex);
        tag.putInt(NBT_REDSTONE, this.redstoneControl.ordinal());
        tag.putInt(NBT_ALARM, this.alarmIndex);
        if (this.owner != null) {
            tag.putUUID(NBT_OWNER, this.owner);
        }
    }

    @Override
    protected void loadAdditional(@NotNull final CompoundTag tag, final HolderLookup.@NotNull Provider registries) {
        super.loadAdditional(tag, registries);
        // floorMod keeps a corrupt or missing index inside the option tables.
        this.reserveIndex = Math.floorMod(tag.getInt(NBT_RESERVE), RESERVE_PERCENT.length);
        this.redstoneControl = RedstoneControl.byOrdinal(tag.getInt(NBT_REDSTONE));
        this.alarmIndex = Math.floorMod(tag.getInt(NBT_ALARM), ALARM_PERCENT.length);
        // A missing owner tag makes the battery unowned.
        this.owner = tag.hasUUID(NBT_OWNER) ? tag.getUUID(NBT_OWNER) : null;
    }

    @Override
    protected void collectImplicitComponents(final DataComponentMap.Builder components) {
        super.collectImplicitComponents(components);
        // The upgrades travel with the battery's item form.
        components.set(DataComponents.CONTAINER, ItemContainerContents.fromItems(this.upgrades));
    }

    @Override
    protected void applyImplicitComponents(final DataComponentInput input) {
        final ItemContainerContents container = input.get(DataComponents.CONTAINER);
        if (container != null) {
            // Recount before super so capacity already reflects these upgrades when the parent
            // applies its components.
            container.copyInto(this.upgrades);
            recountUpgrades();
        }
        super.applyImplicitComponents(input);
    }

    @Override
    public void removeComponentsFromTag(@NotNull final CompoundTag tag) {
        super.removeComponentsFromTag(tag);
        // The upgrades already travel as the CONTAINER component. Removing them here keeps the
        // item from carrying them twice.
        tag.remove(NBT_UPGRADES);
    }

    /**
     * The four upgrade slots as a {@link Container}: reads and writes go
     * straight to {@link #upgrades}, and every change recounts.
     */
    private final class UpgradeContainer implements Container {

        @Override
        public int getContainerSize() {
            return UPGRADE_SLOTS;
        }

        @Override
        public boolean isEmpty() {
            return BatteryBlockEntity.this.upgrades.stream().allMatch(ItemStack::isEmpty);
        }

        @Override
        @NotNull
        public ItemStack getItem(final int slot) {
            return BatteryBlockEntity.this.upgrades.get(slot);
        }

        @Override
        @NotNull
        public ItemStack removeItem(final int slot, final int amount) {
            final ItemStack removed = ContainerHelper.removeItem(BatteryBlockEntity.this.upgrades, slot, amount);
            // Recount only when something was actually taken. ContainerHelper.removeItem returns
            // EMPTY otherwise.
            if (!removed.isEmpty()) {
                BatteryBlockEntity.this.onUpgradesChanged();
            }
            return removed;
        }

        @Override
        @NotNull
        public ItemStack removeItemNoUpdate(final int slot) {
            final ItemStack removed = ContainerHelper.takeItem(BatteryBlockEntity.this.upgrades, slot);
            BatteryBlockEntity.this.onUpgradesChanged();
            return removed;
        }

        @Override
        public void setItem(final int slot, @NotNull final ItemStack stack) {
            BatteryBlockEntity.this.upgrades.set(slot, stack);
            BatteryBlockEntity.this.onUpgradesChanged();
        }

        @Override
        public int getMaxStackSize() {
            // One item per slot keeps each slot equal to exactly one upgrade in recountUpgrades.
            return 1;
        }

        @Override
        public void setChanged() {
            BatteryBlockEntity.this.onUpgradesChanged();
        }

        @Override
        public boolean stillValid(@NotNull final Player player) {
            return BatteryBlockEntity.this.stillValid(player);
        }

        @Override
        public void clearContent() {
            for (int i = 0; i < UPGRADE_SLOTS; i++) {
                BatteryBlockEntity.this.upgrades.set(i, ItemStack.EMPTY);
            }
            BatteryBlockEntity.this.onUpgradesChanged();
        }
    }

    /** Four 16-bit chunks per power value; the mode, selectors and powered flag as plain ints. */
    private final class Data implements ContainerData {
        @Override
        public int get(final int index) {
            return switch (index) {
                case DATA_MODE -> BatteryBlockEntity.this.getMode().ordinal();
                case DATA_RESERVE -> BatteryBlockEntity.this.reserveIndex;
                case DATA_REDSTONE -> BatteryBlockEntity.this.redstoneControl.ordinal();
                case DATA_ALARM -> BatteryBlockEntity.this.alarmIndex;
                case DATA_POWERED -> BatteryBlockEntity.this.powered ? 1 : 0;
                default -> {
                    if (index < DATA_CAPACITY) {
                        yield BatteryBlockEntity.chunk(BatteryBlockEntity.this.getStoredPower(), index - DATA_STORED);
                    }
                    if (index < DATA_RATE) {
                        yield BatteryBlockEntity.chunk(BatteryBlockEntity.this.getCapacity(), index - DATA_CAPACITY);
                    }
                    if (index < DATA_MODE) {
                        yield BatteryBlockEntity.chunk(BatteryBlockEntity.this.getTransferRate(), index - DATA_RATE);
                    }
                    // Indices at or past DATA_COUNT read as 0.
                    yield 0;
                }
            };
        }

        @Override
        public void set(final int index, final int value) {
            // Read-only: the budgets and levels are server-derived.
        }

        @Override
        public int getCount() {
            return DATA_COUNT;
        }
    }

    /** One 16-bit chunk of a power value, {@code chunk} 0 (least significant) first. */
    public static int chunk(final long value, final int chunk) {
        // Example: 1,500,000 splits into chunk 0 = 58,208 and chunk 1 = 22, and chunks 2 and 3 are
        // 0.
        return (int) ((value >>> (chunk * 16)) & 0xFFFFL);
    }

    /** Reassembles a power value from the four 16-bit chunks starting at {@code first}. */
    public static long unchunk(final ContainerData data, final int first) {
        long value = 0L;
        for (int chunk = 0; chunk < 4; chunk++) {
            // Masking with 0xFFFF undoes sign extension if a chunk arrives as a negative short.
            value |= (long) (data.get(first + chunk) & 0xFFFF) << (chunk * 16);
        }
        return value;
    }

    /** The storage mode the data slots carry; defaults to {@link StoreMode#PRIMARY} for unknown ordinals. */
    public static StoreMode modeOf(final ContainerData data) {
        final StoreMode[] modes = StoreMode.values();
        final int ordinal = data.get(DATA_MODE);
        // Out-of-range ordinals fall back to PRIMARY and do not throw.
        return ordinal >= 0 && ordinal < modes.length ? modes[ordinal] : StoreMode.PRIMARY;
    }
}
