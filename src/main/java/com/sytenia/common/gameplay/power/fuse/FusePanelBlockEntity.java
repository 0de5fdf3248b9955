package com.sytenia.common.gameplay.power.fuse;

import com.sytenia.common.gameplay.block.entity.power.PowerConsumerBlockEntity;
import com.sytenia.common.gameplay.block.entity.power.PowerNodeBlockEntity;
import com.sytenia.common.gameplay.entity.machine.SentryTurret;
import com.sytenia.common.gameplay.machine.MachinePriority;
import com.sytenia.common.gameplay.power.PowerNode;
import com.sytenia.common.gameplay.power.upgrade.BatteryUpgrade;
import com.sytenia.common.gameplay.power.upgrade.BatteryUpgradeItem;
import com.sytenia.common.gameplay.ship.ShipMove;
import com.sytenia.common.registry.init.HumanBlockEntityTypes;
import com.sytenia.common.registry.init.HumanDataComponents;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.NonNullList;
import net.minecraft.core.component.DataComponentMap;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.LongTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.item.component.ItemContainerContents;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The fuse panel feeds a limited number of bound power consumers and sentry
 * turrets within {@link #RANGE} blocks. Its capacity grows with the capacity
 * cards ({@link BatteryUpgrade#CAPACITY}) in its upgrade slots. Sentries are
 * served first, then devices in order of their power priority.
 */
public class FusePanelBlockEntity extends PowerNodeBlockEntity implements PowerNode.PowerConsumer, MenuProvider {

    /** Bindings a bare panel holds; each capacity card adds {@link #DEVICES_PER_CARD}. */
    public static final int BASE_DEVICES = 16;
    public static final int DEVICES_PER_CARD = 8;
    /**
     * One card per slot across 4 slots caps capacity at 16 + 8 × 4 = 48 bindings.
     */
    public static final int UPGRADE_SLOTS = 4;

    /** Largest capacity a panel can reach. */
    public static final int MAX_DEVICES_EVER = BASE_DEVICES + DEVICES_PER_CARD * UPGRADE_SLOTS;

    /** Binding radius in blocks. */
    public static final int RANGE = 32;

    /**
     * The prune pass runs every 40 game ticks, which is two seconds at the normal 20 ticks per
     * second.
     */
    private static final int PRUNE_INTERVAL = 40;
    private static final String NBT_DEVICES = "devices";
    private static final String NBT_SENTRIES = "sentries";
    private static final String NBT_UPGRADES = "upgrades";
    private static final String NBT_PRIORITY = "priority";

    /** A sentry bound to this panel, by entity id and last known position. */
    public record BoundSentry(UUID id, BlockPos pos) {
    }

    /**
     * List order matters. Capacity is spent in list order, sentries before devices, and the menu's
     * unbind button ids index devices first, then sentries.
     */
    private final List<BoundSentry> sentries = new ArrayList<>();

    /**
     * This list holds no duplicates. bind() ignores a position that is already present, so entries
     * stay in insertion order.
     */
    private final List<BlockPos> devices = new ArrayList<>();

    /** Capacity card slots. */
    private final SimpleContainer upgrades = new SimpleContainer(UPGRADE_SLOTS) {
        @Override
        public boolean canPlaceItem(int slot, @NotNull ItemStack stack) {
            return isCapacityCard(stack);
        }

        @Override
        public int getMaxStackSize() {
            // One card per slot, so each slot adds at most DEVICES_PER_CARD.
            return 1;
        }

        @Override
        public void setChanged() {
            super.setChanged();
            // Forwarding marks the panel itself dirty, so card changes are saved with the block
            // entity.
            FusePanelBlockEntity.this.setChanged();
        }
    };

    private MachinePriority priority = MachinePriority.DEFAULT;

    public FusePanelBlockEntity(BlockPos pos, BlockState state) {
        super(HumanBlockEntityTypes.FUSE_PANEL.get(), pos, state);
    }

    /** Anything but the capacity card is refused. */
    public static boolean isCapacityCard(ItemStack stack) {
        return stack.getItem() instanceof BatteryUpgradeItem card && card.getUpgrade() == BatteryUpgrade.CAPACITY;
    }

    public List<BlockPos> getDevices() {
        // This returns the live list, not a copy. The menu indexes into it for its unbind buttons.
        return devices;
    }

    public boolean isBound(BlockPos pos) {
        return devices.contains(pos);
    }

    // Sentries.

    public List<BoundSentry> getSentries() {
        return sentries;
    }

    /** Every binding the panel counts against its capacity. */
    public int getBoundCount() {
        return devices.size() + sentries.size();
    }

    @Override
    public void onShipMove(ShipMove move) {
        // Device bindings follow the block; ones that cannot be remapped are dropped.
        super.onShipMove(move);

        // Order is kept, so menu indices shift only by the entries that are dropped.
        ArrayList<BlockPos> kept = new ArrayList<>();
        for (BlockPos bound : devices) {
            BlockPos remapped = move.remap(bound);
            if (remapped != null) {
                kept.add(remapped);
            }
        }
        devices.clear();
        devices.addAll(kept);

        // Sentry bindings are re-keyed to the remapped position; ones that
        // cannot be remapped keep their old position.
        for (int i = 0; i < sentries.size(); i++) {
            BoundSentry bound = sentries.get(i);
            BlockPos remapped = move.remap(bound.pos());
            if (remapped != null) {
                sentries.set(i, new BoundSentry(bound.id(), remapped));
            }
        }
        setChanged();
    }

    @Override
    public void afterShipMove(ShipMove move) {
        // This maps the panel's new position back to where it stood before the move. Null leaves
        // no old position to match turrets against.
        BlockPos old = move.original(worldPosition);
        if (old == null) {
            return;
        }

        // Tracked by id: turrets that still point at the old panel position follow it.
        for (BoundSentry bound : sentries) {
            // Only turrets that the move's level can resolve by id are updated.
            if (move.level().getEntity(bound.id()) instanceof SentryTurret turret
                    && old.equals(turret.getFusePanel())) {
                turret.setFusePanel(worldPosition);
            }
        }
    }

    public boolean isBoundSentry(UUID id) {
        for (BoundSentry bound : sentries) {
            if (bound.id().equals(id)) return true;
        }
        return false;
    }

    public void bindSentry(UUID id, BlockPos pos) {
        if (!isBoundSentry(id)) {
            // Stored immutable so a mutable position passed in by the caller cannot change the
            // binding afterwards.
            sentries.add(new BoundSentry(id, pos.immutable()));
            changed();
        }
    }

    public void unbindSentry(UUID id) {
        if (sentries.removeIf(bound -> bound.id().equals(id))) {
            changed();
        }
    }

    /** The bound turret if it is alive, still points at this panel and is in range; otherwise null. */
    private @Nullable SentryTurret sentry(Level level, BoundSentry bound) {
        // Entities are looked up only on a server level. On the client every sentry resolves to
        // null.
        if (!(level instanceof ServerLevel server)) {
            return null;
        }
        if (!(server.getEntity(bound.id()) instanceof SentryTurret turret) || !turret.isAlive()) {
            return null;
        }
        // A turret holding some other panel's position is not fed by this panel.
        return worldPosition.equals(turret.getFusePanel()) && isInRange(turret.blockPosition())
                ? turret : null;
    }

    // Capacity.

    /** Bindings allowed right now: {@link #BASE_DEVICES}, plus 8 per capacity card. */
    public int getDeviceCapacity() {
        // This counts slots holding a card. For example, 2 cards give 16 + 2 × 8 = 32, and the
        // range is 16 to 48.
        int capacity = BASE_DEVICES;
        for (int i = 0; i < upgrades.getContainerSize(); i++) {
            if (isCapacityCard(upgrades.getItem(i))) {
                capacity += DEVICES_PER_CARD;
            }
        }
        return capacity;
    }

    public boolean isInRange(BlockPos pos) {
        // The range is a sphere, not a cube. A position 20 east and 25 up gives 400 + 625 = 1025 >
        // 1024, so it is out of range.
        return pos.distSqr(worldPosition) <= (double) RANGE * RANGE;
    }

    // Device bindings.

    /** No range or capacity check here. */
    public void bind(BlockPos pos) {
        if (!devices.contains(pos)) {
            // Stored immutable for the same reason as in bindSentry.
            devices.add(pos.immutable());
            changed();
        }
    }

    public void unbind(BlockPos pos) {
        if (devices.remove(pos)) {
            changed();
        }
    }

    /**
     * Breaks every binding, releasing the devices and sentries that still
     * point at this panel.
     */
    public void releaseAll() {
        if (level == null) {
            return;
        }
        for (BlockPos pos : devices) {
            // Unloaded devices are skipped, and their own reference to this panel is left as it
            // is.
            if (level.isLoaded(pos)
                    && level.getBlockEntity(pos) instanceof PowerConsumerBlockEntity device
                    && worldPosition.equals(device.getFusePanel())) {
                // Only our own binding: the device may already follow another panel.
                device.setFusePanel(null);
            }
        }
        for (BoundSentry bound : sentries) {
            SentryTurret turret = sentry(level, bound);
            if (turret != null) {
                // Same ownership rule: a turret already following another panel is not ours.
                turret.setFusePanel(null);
            }
        }
        // Both lists are cleared, including entries that could not be released.
        devices.clear();
        sentries.clear();
    }

    private void changed() {
        setChanged();
        if (level != null && !level.isClientSide) {
            // Flag 3 notifies neighbours and sends the change to clients. The menu reads its
            // binding list from the client's copy of this block entity.
            level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), Block.UPDATE_ALL);
        }
    }

    // PowerNode.

    /**
     * A device is fed only while its own side agrees: loaded, in range, pointing
     * at this panel and still able to bind to one.
     */
    @Nullable
    private PowerConsumerBlockEntity device(Level level, BlockPos pos) {
        // Positions outside RANGE are never fed, even though bind() accepts them.
        if (!level.isLoaded(pos) || !isInRange(pos)) {
            return null;
        }
        return level.getBlockEntity(pos) instanceof PowerConsumerBlockEntity device
                && worldPosition.equals(device.getFusePanel()) && device.canBindToFusePanel() ? device : null;
    }

    @Override
    public boolean canConnectOn(Direction side) {
        // Connects behind, above and below.
        BlockState state = getBlockState();
        // A block without a FACING property is treated as facing north, so it connects on its
        // south side.
        Direction facing = state.hasProperty(HorizontalDirectionalBlock.FACING)
                ? state.getValue(HorizontalDirectionalBlock.FACING)
                : Direction.NORTH;
        return side == facing.getOpposite() || side == Direction.UP || side == Direction.DOWN;
    }

    @Override
    public long getRequestedPower() {
        if (level == null) {
            return 0;
        }
        long request = 0;
        // Both loops share one budget, and every entry spends one unit, even a sentry or device
        // that resolves to null. For example, capacity 16 with 10 sentries leaves 6 device
        // entries.
        int count = getDeviceCapacity();
        for (BoundSentry bound : sentries) {
            if (count-- <= 0) {
                break;
            }
            SentryTurret turret = sentry(level, bound);
            if (turret != null) {
                request += turret.getPanelRequest();
            }
        }
        for (BlockPos pos : devices) {
            if (count-- <= 0) {
                break;
            }
            PowerConsumerBlockEntity device = device(level, pos);
            if (device != null) {
                // A negative device request counts as zero.
                request += Math.max(0, device.getRequestedPower());
            }
        }
        return request;
    }

    @Override
    public long receivePower(long amount) {
        if (level == null || amount <= 0) {
            return 0;
        }

        // Sentries are served first, each up to its own request.
        long remaining = amount;
        // The budget is spent in the same order as in getRequestedPower, so the entries offered
        // power are the ones whose requests were summed.
        int count = getDeviceCapacity();
        for (BoundSentry bound : sentries) {
            if (count-- <= 0) {
                break;
            }
            SentryTurret turret = sentry(level, bound);
            if (turret != null && remaining > 0) {
                // The turret's return value is taken as the amount it actually accepted.
                remaining -= turret.receivePanelPower(Math.min(remaining, turret.getPanelRequest()));
            }
        }

        // Collect the devices within capacity that want power.
        ArrayList<PowerConsumerBlockEntity> bound = new ArrayList<>(devices.size());
        for (BlockPos pos : devices) {
            // The budget is spent on devices that want nothing as well, matching the count in
            // getRequestedPower.
            if (count-- <= 0) {
                break;
            }
            PowerConsumerBlockEntity device = device(level, pos);
            if (device != null && device.getRequestedPower() > 0) {
                bound.add(device);
            }
        }
        // Sorted by power priority.
        bound.sort(Comparator.comparingInt(PowerNode.PowerConsumer::getPowerPriority));

        // Whole offers only, in order: a device is fed only if its full
        // request still fits in what remains.
        for (PowerConsumerBlockEntity device : bound) {
            // Devices arrive in ascending priority value. The sort is stable, so ties keep binding
            // order. The request is read again here, after sorting.
            long wanted = device.getRequestedPower();
            // A device that doesn't fit is skipped, but later ones still can be fed. With 100
            // remaining and requests 80, 50 and 20, the 80 and 20 are fed and the 50 gets nothing.
            if (wanted <= remaining) {
                // A negative amount received is ignored.
                remaining -= Math.max(0, device.receivePower(wanted));
            }
        }
        // This is the amount actually taken. Whatever is left stays with the caller.
        return amount - remaining;
    }

// PowerConsumer.

    @Override
    public int getPowerPriority() {
        return priority.band();
    }

    public MachinePriority getPriority() {
        return priority;
    }

    public void setPriority(MachinePriority priority) {
        // Priority reaches an open menu through its data slots, so only the save flag is raised
        // here.
        if (this.priority != priority) {
            this.priority = priority;
            setChanged();
        }
    }

    /** Advances to the next priority level. */
    public void cyclePriority() {
        priority = priority.next();
        setChanged();
    }

// Tick.

    @Override
    public void serverTick(Level level, BlockPos blockPos, BlockState blockState) {
        super.serverTick(level, blockPos, blockState);

        // This keys on game time, so every panel prunes on the same ticks.
        if (level.getGameTime() % PRUNE_INTERVAL == 0) {
            // Devices: loaded positions whose block entity is gone or no
            // longer points at this panel.
            boolean changed = devices.removeIf(pos -> {
                // Unloaded positions are kept, since they cannot be checked until loaded.
                if (!level.isLoaded(pos)) {
                    return false;
                }
                BlockEntity blockEntity = level.getBlockEntity(pos);
                return !(blockEntity instanceof PowerConsumerBlockEntity device)
                        || !blockPos.equals(device.getFusePanel());
            });
            // Sentries: turrets found in the level that now point at another panel.
            if (level instanceof ServerLevel server) {
                // A turret the level cannot find is kept. Only a found turret pointing at another
                // panel drops out.
                changed |= sentries.removeIf(bound -> {
                    Entity entity = server.getEntity(bound.id());
                    return entity instanceof SentryTurret turret
                            && !blockPos.equals(turret.getFusePanel());
                });
            }
            if (changed) {
                changed();
            }
        }
    }

// Menu.

    public SimpleContainer getUpgrades() {
        return upgrades;
    }

    @Override
    public @NotNull Component getDisplayName() {
        return getBlockState().getBlock().getName();
    }

    @Override
    public @Nullable AbstractContainerMenu createMenu(int containerId, @NotNull Inventory inventory, @NotNull Player player) {
        return new FusePanelMenu(containerId, inventory, this);
    }

// Persistence.

    @Override
    protected void saveAdditional(@NotNull CompoundTag tag, HolderLookup.@NotNull Provider registries) {
        super.saveAdditional(tag, registries);
        // Each position is packed into one long, and BlockPos.of reverses it on load.
        ListTag list = new ListTag();
        for (BlockPos pos : devices) {
            list.add(LongTag.valueOf(pos.asLong()));
        }
        tag.put(NBT_DEVICES, list);
        ListTag sentryList = new ListTag();
        for (BoundSentry bound : sentries) {
            CompoundTag entry = new CompoundTag();
            entry.putUUID("id", bound.id());
            entry.putLong("pos", bound.pos().asLong());
            sentryList.add(entry);
        }
        tag.put(NBT_SENTRIES, sentryList);
        tag.put(NBT_UPGRADES, upgrades.createTag(registries));
        tag.putString(NBT_PRIORITY, priority.id());
    }

    @Override
    protected void loadAdditional(@NotNull CompoundTag tag, HolderLookup.@NotNull Provider registries) {
        super.loadAdditional(tag, registries);
        // The lists are cleared first, so loading over an existing panel replaces its bindings
        // instead of appending to them.
        devices.clear();
        // A typed getList yields only long entries, or an empty list if the stored type differs,
        // so the cast holds.
        for (Tag entry : tag.getList(NBT_DEVICES, Tag.TAG_LONG)) {
            devices.add(BlockPos.of(((LongTag) entry).getAsLong()));
        }
        sentries.clear();
        for (Tag entry : tag.getList(NBT_SENTRIES, Tag.TAG_COMPOUND)) {
            // An entry without an id binds nothing and is skipped.
            CompoundTag compound = (CompoundTag) entry;
            if (compound.hasUUID("id")) {
                sentries.add(new BoundSentry(compound.getUUID("id"), BlockPos.of(compound.getLong("pos"))));
            }
        }
        upgrades.fromTag(tag.getList(NBT_UPGRADES, Tag.TAG_COMPOUND), registries);
        priority = MachinePriority.byId(tag.getString(NBT_PRIORITY));
    }

    /**
     * Upgrades travel as one {@link DataComponents#CONTAINER}, left out when
     * every slot is empty.
     */
    @Override
    protected void collectImplicitComponents(DataComponentMap.@NotNull Builder components) {
        super.collectImplicitComponents(components);
        if (!upgrades.isEmpty()) {
            // A full-size list keeps each card at its slot index. Copies keep the item and the
            // container from sharing stacks.
            NonNullList<ItemStack> all = NonNullList.withSize(upgrades.getContainerSize(), ItemStack.EMPTY);
            for (int i = 0; i < upgrades.getContainerSize(); i++) {
                all.set(i, upgrades.getItem(i).copy());
            }
            components.set(DataComponents.CONTAINER, ItemContainerContents.fromItems(all));
        }
        // A default priority is a clean base, not a setting worth serialising.
        if (priority != MachinePriority.DEFAULT) {
            CompoundTag settings = new CompoundTag();
            settings.putString(NBT_PRIORITY, priority.id());
            components.set(HumanDataComponents.MACHINE_SETTINGS.get(), CustomData.of(settings));
        }
    }

    @Override
    protected void applyImplicitComponents(BlockEntity.@NotNull DataComponentInput input) {
        super.applyImplicitComponents(input);
        ItemContainerContents contents = input.get(DataComponents.CONTAINER);
        if (contents != null) {
            // Slots the component does not cover stay empty, and every slot is overwritten, so
            // cards already present are replaced.
            NonNullList<ItemStack> all = NonNullList.withSize(upgrades.getContainerSize(), ItemStack.EMPTY);
            contents.copyInto(all);
            for (int i = 0; i < upgrades.getContainerSize(); i++) {
                upgrades.setItem(i, all.get(i));
            }
        }
        CustomData settings = input.get(HumanDataComponents.MACHINE_SETTINGS.get());
        if (settings != null) {
            priority = MachinePriority.byId(settings.copyTag().getString(NBT_PRIORITY));
        }
    }

    @Override
    public void removeComponentsFromTag(@NotNull CompoundTag tag) {
        super.removeComponentsFromTag(tag);
        // Upgrades already travel in the CONTAINER component, and this keeps them from also
        // sitting in the item's block entity data.
        tag.remove(NBT_UPGRADES);
    }
}
