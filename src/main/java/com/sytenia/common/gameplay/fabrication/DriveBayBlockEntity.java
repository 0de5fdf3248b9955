package com.sytenia.common.gameplay.fabrication;

import com.sytenia.common.gameplay.block.entity.power.PowerConsumerBlockEntity;
import com.sytenia.common.gameplay.power.PowerNode;
import com.sytenia.common.gameplay.power.PowerSystem;
import com.sytenia.common.gameplay.power.grid.PowerGrid;
import com.sytenia.common.registry.init.HumanFabrication;
import com.sytenia.common.registry.init.item.HumanItems;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.NonNullList;
import net.minecraft.core.component.DataComponentMap;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.ContainerHelper;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.ItemContainerContents;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.NotNull;

/**
 * A drive bay with four SSD slots. Each installed SSD exposes {@value #SLOTS_PER_SSD} blueprint slots. The bay draws
 * {@value #READ_POWER} SU while any SSD is being read, and serves blueprints only while its power grid has supply.
 *
 * <p>Blueprint data is a {@link NonNullList} of {@link #SSD_SLOTS} * {@link #SLOTS_PER_SSD} slots, of which only the
 * first {@link #capacity()} are usable.</p>
 */
public class DriveBayBlockEntity extends PowerConsumerBlockEntity {

    /** The four SSD slots the bay's storage is built from. */
    public static final int SSD_SLOTS = 4;

    /** Blueprint slots each installed SSD exposes. */
    public static final int SLOTS_PER_SSD = 16;

    /** Total blueprint slots with every SSD slot filled. */
    public static final int BLUEPRINT_SLOTS = SSD_SLOTS * SLOTS_PER_SSD;

    /** SU the bay draws while any of its SSDs is being read from. */
    public static final long READ_POWER = 8;

    /** How long one SSD stays lit after a read. */
    private static final int READ_TICKS = 40;

    /**
     * Ticks between supply checks. supplyTimer starts at 0, so the first tick checks at once.
     */
    private static final int SUPPLY_CHECK_TICKS = 20;

    /**
     * NBT_SUPPLIED and NBT_READING are written only by getUpdateTag, never by saveAdditional.
     */
    private static final String NBT_SSDS = "Ssds";
    private static final String NBT_BLUEPRINTS = "Blueprints";
    private static final String NBT_SUPPLIED = "Supplied";
    private static final String NBT_READING = "Reading";

    private final NonNullList<ItemStack> ssds = NonNullList.withSize(SSD_SLOTS, ItemStack.EMPTY);
    private final NonNullList<ItemStack> blueprints = NonNullList.withSize(BLUEPRINT_SLOTS, ItemStack.EMPTY);

    /** Game time until which each SSD's read light stays on; set by {@link #markReading} and never saved. */
    private final long[] readUntil = new long[SSD_SLOTS];

    /**
     * These values are synced to clients but not saved, so after a world load they start false and
     * 0.
     */
    private boolean supplied;
    private int readingMask;
    private int supplyTimer;

    public DriveBayBlockEntity(BlockPos pos, BlockState state) {
        super(HumanFabrication.DRIVE_BAY_BLOCK_ENTITY.get(), pos, state);
    }

    public ItemStack getSsd(int slot) {
        return ssds.get(slot);
    }

    public void setSsd(int slot, ItemStack stack) {
        ssds.set(slot, stack);
        // This also re-derives the read lights, so removing an SSD turns off its light at once.
        contentsChanged();
    }

    public ItemStack getBlueprint(int slot) {
        return blueprints.get(slot);
    }

    public void setBlueprint(int slot, ItemStack stack) {
        blueprints.set(slot, stack);
        contentsChanged();
    }

    /* Capacity */

    public int installedSsds() {
        int count = 0;

        for (ItemStack ssd : ssds) {
            if (!ssd.isEmpty()) {
                count++;
            }
        }
        return count;
    }

    /** Blueprint slots the installed SSDs make available. */
    public int capacity() {
        // For example, 3 installed SSDs give 48 usable slots (0..47). Stacks stored above the
        // capacity are kept but hidden until more SSDs go in.
        return installedSsds() * SLOTS_PER_SSD;
    }

    /* Contents */

    public static boolean isSsd(ItemStack stack) {
        return stack.is(HumanItems.SSD.get());
    }

    /** A chip that records an item, or a faction licence of any kind. Blank chips do not count. */
    public static boolean isBlueprint(ItemStack stack) {
        // && binds tighter than ||, so a licence counts whatever its contents, and a chip counts
        // only when its id resolves.
        return stack.getItem() instanceof BlueprintChipItem && BlueprintChipItem.printed(stack) != null
                || stack.getItem() instanceof FactionLicenseItem;
    }

    /** A blueprint slot and the stack it holds, faction licences included. */
    public record StackEntry(int slot, ItemStack stack) {}

    /** Every blueprint or licence stored up to {@linkplain #capacity() what the SSDs expose} — empty while the grid has
     *  no supply. */
    public List<StackEntry> usableStacks() {
        List<StackEntry> stacks = new ArrayList<>();

        if (!supplied) {
            return stacks;
        }

        // Only the first capacity() slots are scanned, whichever SSD positions are filled. Taking
        // an SSD out hides the top 16 slots.
        for (int slot = 0, cap = capacity(); slot < cap; slot++) {
            ItemStack stack = blueprints.get(slot);

            if (isBlueprint(stack)) {
                stacks.add(new StackEntry(slot, stack));
            }
        }

        return stacks;
    }

    /** Moves one SSD from the stack into the first free slot. Returns {@code false} for anything else or a full bay. */
    public boolean insertSsd(ItemStack stack) {
        if (!isSsd(stack)) {
            return false;
        }

        for (int slot = 0; slot < SSD_SLOTS; slot++) {
            if (ssds.get(slot).isEmpty()) {
                // split(1) takes one SSD out of the caller's stack.
                setSsd(slot, stack.split(1));
                return true;
            }
        }
        return false;
    }

    /** A printed blueprint and the slot it lives at. */
    public record Entry(int slot, Item item) {}

    /** Every printed blueprint stored up to {@linkplain #capacity() what the SSDs expose}. Empty while the grid has no
     *  supply. */
    public List<Entry> usableBlueprints() {
        List<Entry> items = new ArrayList<>();

        if (!supplied) {
            return items;
        }

        for (int slot = 0, cap = capacity(); slot < cap; slot++) {
            Item item = BlueprintChipItem.printed(blueprints.get(slot));

            if (item != null) {
                items.add(new Entry(slot, item));
            }
        }

        return items;
    }

    public static List<DriveBayBlockEntity> onGridOf(ServerLevel level, BlockPos pos) {
        List<DriveBayBlockEntity> bays = new ArrayList<>();
        PowerGrid grid = PowerSystem.get(level).gridAt(pos);

        if (grid == null) {
            return bays;
        }

        for (PowerNode.PowerConsumer consumer : grid.getConsumers()) {
            // Bays already removed from the level are skipped.
            if (consumer instanceof DriveBayBlockEntity bay && !bay.isRemoved()) {
                bays.add(bay);
            }
        }
        return bays;
    }

    /* Read lights */

    /**
     * Light the SSD carrying the given blueprint slot for {@value #READ_TICKS} ticks.
     */
    public void markReading(int blueprintSlot) {
        // A slot at or above the current capacity is ignored, even though it is below
        // BLUEPRINT_SLOTS.
        if (level == null || blueprintSlot < 0 || blueprintSlot >= capacity()) {
            return;
        }

        int position = ssdPositionFor(blueprintSlot);
        if (position >= 0) {
            // The light stays lit while the game time is below this value. Marked at tick t, it
            // shows through t+39, which is 40 ticks.
            readUntil[position] = level.getGameTime() + READ_TICKS;
            updateReadingMask();
        }
    }

    /** The SSD position carrying {@code blueprintSlot}, counting installed SSDs only, or -1. */
    private int ssdPositionFor(int blueprintSlot) {
        // Groups map onto installed SSDs in order, skipping empty positions. With SSDs at
        // positions 1 and 3, slot 20 is in group 1, which lands on position 3.
        int group = blueprintSlot / SLOTS_PER_SSD;

        for (int position = 0; position < SSD_SLOTS; position++) {
            if (ssds.get(position).isEmpty()) {
                continue;
            }

            if (group-- == 0) {
                return position;
            }

        }
        return -1;
    }

    /* Powered block */

    @Override
    public boolean canConnectOn(Direction direction) {
        BlockState state = getBlockState();

        // The bay connects only on its back face. A state without FACING connects on no side.
        return state.hasProperty(DriveBayBlock.FACING)
                && direction == state.getValue(DriveBayBlock.FACING).getOpposite();
    }

    @Override
    public long getRequestedPower() {
        // The bay requests power only while at least one light is on.
        return readingMask != 0 ? READ_POWER : 0;
    }

    @Override
    public int getPowerPriority() {
        return 200;
    }

    @Override
    public void unpoweredTick(Level level, BlockPos pos, BlockState state) {
        // The lights run in both tick paths, so they time out and supply is re-checked whether or
        // not the bay is powered.
        tickLights(level);
    }

    @Override
    public void poweredTick(Level level, BlockPos pos, BlockState state) {
        tickLights(level);
    }

    private void tickLights(Level level) {
        // Expired lights are cleared only while some are on, so an idle bay skips this work.
        if (readingMask != 0) {
            updateReadingMask();
        }

        // The timer counts down on every side, but only the server asks the grid, and it syncs
        // only when supply changes.
        if (--supplyTimer > 0 || !(level instanceof ServerLevel serverLevel)) {
            return;
        }

        supplyTimer = SUPPLY_CHECK_TICKS;

        PowerGrid grid = PowerSystem.get(serverLevel).gridAt(worldPosition);
        boolean nowSupplied = grid != null && grid.hasSupply();

        if (nowSupplied != supplied) {
            supplied = nowSupplied;
            sync();
        }
    }

    /** Recompute which SSD lights are on and sync only when it changed. */
    private void updateReadingMask() {
        if (level == null) {
            return;
        }

        long now = level.getGameTime();
        int mask = 0;

        for (int position = 0; position < SSD_SLOTS; position++) {
            if (readUntil[position] > now && !ssds.get(position).isEmpty()) {
                // An SSD that has been pulled out drops its bit even if its time has not run out.
                mask |= 1 << position;
            }
        }

        if (mask != readingMask) {
            readingMask = mask;
            sync();
        }
    }

    /** Whether the grid had supply at the last check. */
    public boolean isSupplied() {
        return supplied;
    }

    /** Bitmask of reading SSDs, bit *n* is SSD slot *n*. */
    public int readingMask() {
        return readingMask;
    }

    /* Persistence */

    private void contentsChanged() {
        setChanged();
        updateReadingMask();
        sync();
    }

    private void sync() {
        if (level != null && !level.isClientSide) {
            // Flag 2 sends the update to clients without a neighbour update.
            level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), Block.UPDATE_CLIENTS);
        }
    }

    @Override
    protected void saveAdditional(@NotNull CompoundTag tag, HolderLookup.@NotNull Provider registries) {
        super.saveAdditional(tag, registries);

        // With the flag set to true, the tag is written even when every slot is empty.
        tag.put(NBT_SSDS, ContainerHelper.saveAllItems(new CompoundTag(), ssds, true, registries));

        tag.put(NBT_BLUEPRINTS, ContainerHelper.saveAllItems(new CompoundTag(), blueprints, true, registries));
    }

    @Override
    protected void loadAdditional(@NotNull CompoundTag tag, HolderLookup.@NotNull Provider registries) {
        super.loadAdditional(tag, registries);

        // loadAllItems only fills slots listed in the tag, so both lists are cleared first.
        // Without this, stacks from before the load would survive.
        clear(ssds);
        clear(blueprints);

        ContainerHelper.loadAllItems(tag.getCompound(NBT_SSDS), ssds, registries);

        ContainerHelper.loadAllItems(tag.getCompound(NBT_BLUEPRINTS), blueprints, registries);

        supplied = tag.getBoolean(NBT_SUPPLIED);
        readingMask = tag.getInt(NBT_READING);
    }

    @Override
    public @NotNull CompoundTag getUpdateTag(HolderLookup.@NotNull Provider registries) {
        CompoundTag tag = super.getUpdateTag(registries);

        tag.putBoolean(NBT_SUPPLIED, supplied);

        tag.putInt(NBT_READING, readingMask);
        return tag;
    }

    @Override
    protected void collectImplicitComponents(DataComponentMap.@NotNull Builder components) {
        super.collectImplicitComponents(components);

        if (isEmpty()) {
            return;
        }

        // The layout is the 4 SSDs first, then the 64 blueprint slots. applyImplicitComponents
        // reads them back in this same order.
        NonNullList<ItemStack> all = NonNullList.withSize(SSD_SLOTS + BLUEPRINT_SLOTS, ItemStack.EMPTY);

        for (int slot = 0; slot < SSD_SLOTS; slot++) {
            // Copies, so the dropped item does not share stacks with this block entity.
            all.set(slot, ssds.get(slot).copy());
        }

        for (int slot = 0; slot < BLUEPRINT_SLOTS; slot++) {
            all.set(SSD_SLOTS + slot, blueprints.get(slot).copy());
        }

        components.set(DataComponents.CONTAINER, ItemContainerContents.fromItems(all));
    }

    @Override
    protected void applyImplicitComponents(BlockEntity.@NotNull DataComponentInput input) {
        super.applyImplicitComponents(input);

        ItemContainerContents contents = input.get(DataComponents.CONTAINER);

        if (contents == null) {
            return;
        }

        NonNullList<ItemStack> all = NonNullList.withSize(SSD_SLOTS + BLUEPRINT_SLOTS, ItemStack.EMPTY);
        // A list shorter than this leaves the trailing slots empty.
        contents.copyInto(all);

        for (int slot = 0; slot < SSD_SLOTS; slot++) {
            ssds.set(slot, all.get(slot));
        }

        for (int slot = 0; slot < BLUEPRINT_SLOTS; slot++) {
            blueprints.set(slot, all.get(SSD_SLOTS + slot));
        }
    }

    @Override
    public void removeComponentsFromTag(@NotNull CompoundTag tag) {
        super.removeComponentsFromTag(tag);
        // These keys are carried by the CONTAINER component, so they are stripped to keep the item
        // from holding its contents twice.
        tag.remove(NBT_SSDS);
        tag.remove(NBT_BLUEPRINTS);
    }

    @Override
    public boolean isEmpty() {
        for (ItemStack ssd : ssds) {
            if (!ssd.isEmpty()) {
                return false;
            }
        }

        for (ItemStack chip : blueprints) {
            if (!chip.isEmpty()) {
                return false;
            }
        }
        return true;
    }

    private static void clear(NonNullList<ItemStack> list) {
        for (int slot = 0; slot < list.size(); slot++) {
            list.set(slot, ItemStack.EMPTY);
        }
    }
}
