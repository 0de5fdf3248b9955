package com.sytenia.common.gameplay.fabrication;

import com.sytenia.common.gameplay.block.entity.power.PowerConsumerBlockEntity;
import com.sytenia.common.gameplay.item.pipe.PipeItemAccess;
import com.sytenia.common.gameplay.machine.MachinePriority;
import com.sytenia.common.gameplay.machine.MachineUpgrades;
import com.sytenia.common.gameplay.storage.ContentsRules;
import com.sytenia.common.registry.init.HumanFabrication;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.stream.IntStream;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.NonNullList;
import net.minecraft.core.component.DataComponentMap;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.Container;
import net.minecraft.world.ContainerHelper;
import net.minecraft.world.Containers;
import net.minecraft.world.WorldlyContainer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.ItemContainerContents;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class FabricatorBlockEntity extends PowerConsumerBlockEntity {
    /** Working storage: the first 18 slots sit before the blueprints, the rest after the upgrades. */
    public static final int STORAGE_SLOTS = 48;
    public static final int FIRST_BLUEPRINT = 18;
    public static final int BLUEPRINT_SLOTS = 16;
    public static final int UPGRADE_SLOTS = 4;
    public static final int OUTPUT_SLOT = FIRST_BLUEPRINT + BLUEPRINT_SLOTS;
    public static final int FIRST_UPGRADE = OUTPUT_SLOT + 1;
    public static final int FIRST_EXTRA_STORAGE = FIRST_UPGRADE + UPGRADE_SLOTS;
    /**
     * 34 + 1 + 4 + (48 - 18) = 69 menu slots: storage 0-17, blueprints 18-33, output 34, upgrades
     * 35-38, storage 18-47 at 39-68.
     */
    public static final int ALL_SLOTS = OUTPUT_SLOT + 1 + UPGRADE_SLOTS + (STORAGE_SLOTS - FIRST_BLUEPRINT);
    public static final long PRINT_POWER = 200L;
    private static final int BASE_TICKS = 80;
    private static final int TICKS_PER_STEP = 20;
    private static final int READ_REFRESH_TICKS = 20;
    public static final int MAX_QUEUE = 64;
    private static final int MAX_PULL_ATTEMPTS = 256;

    /** Maps a storage index to its menu slot: indices past the first 18 continue after the upgrades. */
    public static int storageSlot(int slot) {
        // E.g. storage index 20 maps to 39 + 2 = 41, and index 47 maps to 68.
        return slot < FIRST_BLUEPRINT ? slot : FIRST_EXTRA_STORAGE + slot - FIRST_BLUEPRINT;
    }

    /**
     * Distinct reasons the fabricator is standing still.
     */
    public enum Status {
        IDLE,
        PRINTING,
        /**
         * Wanted, but the power network could not feed it.
         */
        NO_POWER,
        /**
         * The output slot has no room for another batch.
         */
        OUTPUT_FULL,
        /**
         * A material is missing, or vanished from the network mid-print.
         */
        MISSING,
        /**
         * The blueprint is not available.
         */
        NO_BLUEPRINT,
        /**
         * The redstone card is holding it back.
         */
        REDSTONE
    }

    private final NonNullList<ItemStack> storage = NonNullList.withSize(STORAGE_SLOTS, ItemStack.EMPTY);
    private final NonNullList<ItemStack> blueprints = NonNullList.withSize(BLUEPRINT_SLOTS, ItemStack.EMPTY);
    private final NonNullList<ItemStack> upgrades = NonNullList.withSize(UPGRADE_SLOTS, ItemStack.EMPTY);
    private final Container upgradeView = new ListContainer(upgrades);

    private ItemStack output = ItemStack.EMPTY;

    // --- the working job ---
    @Nullable
    private Item target;
    private int queued;
    private int progress;
    private int required;
    private Status status = Status.IDLE;
    private MachinePriority priority = MachinePriority.DEFAULT;
    private MachineUpgrades.RedstoneMode redstoneMode = MachineUpgrades.RedstoneMode.IGNORE;
    private double drawMultiplier = 1.0D;
    private boolean redstoneCard;
    /**
     * Where the active batch's blueprint lives; drives the bay's read marker.
     */
    @Nullable
    private Printable source;

    public FabricatorBlockEntity(BlockPos pos, BlockState state) {
        super(HumanFabrication.FABRICATOR_BLOCK_ENTITY.get(), pos, state);
    }

    /**
     * Valid for 0 to ALL_SLOTS - 1. Menu slots 39 and up map back to storage index 18 and up.
     */
    public ItemStack getSlot(int slot) {
        if (slot < FIRST_BLUEPRINT) return storage.get(slot);
        if (slot < OUTPUT_SLOT) return blueprints.get(slot - FIRST_BLUEPRINT);
        if (slot == OUTPUT_SLOT) return output;
        if (slot < FIRST_EXTRA_STORAGE) return upgrades.get(slot - FIRST_UPGRADE);
        return storage.get(FIRST_BLUEPRINT + slot - FIRST_EXTRA_STORAGE);
    }

    public void setSlot(int slot, ItemStack stack) {
        if (slot < FIRST_BLUEPRINT) storage.set(slot, stack);
        else if (slot < OUTPUT_SLOT) blueprints.set(slot - FIRST_BLUEPRINT, stack);
        else if (slot == OUTPUT_SLOT) output = stack;
        else if (slot < FIRST_EXTRA_STORAGE) {
            // Changing an upgrade has to recompute the draw multiplier and redstone-card flag,
            // which are cached.
            upgrades.set(slot - FIRST_UPGRADE, stack);
            recountUpgrades();
        } else storage.set(FIRST_BLUEPRINT + slot - FIRST_EXTRA_STORAGE, stack);
        setChanged();
    }

    public static boolean isBlueprintSlotItem(ItemStack stack) {
        return DriveBayBlockEntity.isBlueprint(stack);
    }

    public boolean mayPlaceUpgrade(int slot, ItemStack stack) {
        return MachineUpgrades.mayPlace(upgradeView, slot, stack);
    }

    private void recountUpgrades() {
        drawMultiplier = MachineUpgrades.drawMultiplier(upgradeView);
        redstoneCard = MachineUpgrades.hasRedstone(upgradeView);
    }

    // --- operator controls ---------------------------------------------------------------------

    public MachinePriority priority() {
        return priority;
    }

    public void setPriority(MachinePriority priority) {
        this.priority = priority;
        setChanged();
    }

    public MachineUpgrades.RedstoneMode redstoneMode() {
        return redstoneMode;
    }

    public void setRedstoneMode(MachineUpgrades.RedstoneMode redstoneMode) {
        this.redstoneMode = redstoneMode;
        setChanged();
    }

    public boolean hasRedstoneCard() {
        return redstoneCard;
    }

    /**
     * True without a redstone card, or when the card's signal condition holds.
     */
    private boolean redstoneAllows() {
        // With no level yet, the card cannot read a signal, so nothing is held back.
        return !redstoneCard || level == null || redstoneMode.allows(level.hasNeighborSignal(worldPosition));
    }

    /**
     * Power drawn per tick while printing: the base figure times the upgrades' draw multiplier.
     */
    public long printPower() {
        // E.g. 200 at a multiplier of 1.5 gives 300. The floor of 1 keeps a printing fabricator
        // drawing power even at a zero multiplier.
        return Math.max(1L, Math.round(PRINT_POWER * drawMultiplier));
    }

    // --- blueprints and the network behind the fabricator --------------------------------------

    /**
     * A blueprint the fabricator can print, wherever its chip sits.
     */
    public record Printable(Item item, boolean network, @Nullable DriveBayBlockEntity bay, int slot) {
    }

    /**
     * Everything this fabricator can print right now: its local chips plus every chip in a Drive Bay on its grid.
     */
    public Map<Item, Printable> printables(ServerLevel level) {
        LinkedHashMap<Item, Printable> out = new LinkedHashMap<>();
        // At most one licence per faction is kept. Local chips are scanned first, so a local
        // licence outranks a network one.
        EnumMap<Faction, Printable> licences = new EnumMap<>(Faction.class);
        for (int i = 0; i < BLUEPRINT_SLOTS; i++) {
            collect(blueprints.get(i), false, null, i, out, licences);
        }
        for (DriveBayBlockEntity bay : DriveBayBlockEntity.onGridOf(level, worldPosition)) {
            for (DriveBayBlockEntity.StackEntry entry : bay.usableStacks()) {
                collect(entry.stack(), true, bay, entry.slot(), out, licences);
            }
        }
        // A licence expands to every item in its faction's tag.
        for (Map.Entry<Faction, Printable> licence : licences.entrySet()) {
            // putIfAbsent lets a specific chip that was already collected keep its own location.
            // Otherwise the item is credited to the licence's slot.
            for (var holder : BuiltInRegistries.ITEM.getTagOrEmpty(licence.getKey().items())) {
                Printable at = licence.getValue();
                out.putIfAbsent(holder.value(), new Printable(holder.value(), at.network(), at.bay(), at.slot()));
            }
        }
        // Drop faction items whose licence is absent, and anything the planner cannot make.
        out.entrySet().removeIf(entry -> {
            Faction made = Faction.owning(new ItemStack(entry.getKey()));
            // A faction item is dropped when its faction has no licence, even if a chip for it is
            // present.
            return (made != null && !licences.containsKey(made)) || !FabricatorPlanner.canMake(level, entry.getKey());
        });
        // Keep the readout stable: local blueprints before network ones, then by item id.
        LinkedHashMap<Item, Printable> sorted = new LinkedHashMap<>();
        out.entrySet().stream()
                .sorted((a, b) -> a.getValue().network() != b.getValue().network()
                        ? (a.getValue().network() ? 1 : -1)
                        : BuiltInRegistries.ITEM.getKey(a.getKey()).compareTo(BuiltInRegistries.ITEM.getKey(b.getKey())))
                .forEach(e -> sorted.put(e.getKey(), e.getValue()));
        return sorted;
    }

    private static void collect(ItemStack stack, boolean network, @Nullable DriveBayBlockEntity bay, int slot,
                                Map<Item, Printable> into, Map<Faction, Printable> licences) {
        // A licence is not a chip: it names no one item but the whole set its faction holds, so it keeps its own identity
        // and is reduced to printables only once the faction has been resolved.
        if (stack.getItem() instanceof FactionLicenseItem licence) {
            licences.putIfAbsent(licence.faction(), new Printable(stack.getItem(), network, bay, slot));
            return;
        }
        Item item = BlueprintChipItem.printed(stack);
        if (item == null) return;
        // First chip wins.
        into.putIfAbsent(item, new Printable(item, network, bay, slot));
    }

    /**
     * One stack of connected contents, together with the port that holds it.
     */
    public record Stored(PipeItemAccess.Port port, ItemStack stack) {
    }

    /**
     * Upper bound on the lines listed from connected ports.
     */
    public static final int MAX_CONNECTED_LINES = 4096;

    /**
     * Every distinct item held behind any port connected to this fabricator, together with the port holding it.
     */
    public List<Stored> connectedContents(ServerLevel level) {
        ArrayList<Stored> out = new ArrayList<>();
        for (PipeItemAccess.Port port : FabricatorSources.connected(level, this)) {
            LinkedHashMap<Item, List<ItemStack>> byKind = new LinkedHashMap<>();
            // Starts at the rows already listed from earlier ports, so MAX_CONNECTED_LINES caps
            // the total across all ports, not each port. Only new rows count; merging into an
            // existing row adds nothing.
            int[] persisted = {out.size()};
            port.listContents((stack, count) -> {
                // The ceiling keeps even a huge warehouse from growing this list without bound.
                if (persisted[0] >= MAX_CONNECTED_LINES) return;
                List<ItemStack> merged = byKind.computeIfAbsent(stack.getItem(), k -> new ArrayList<>());
                // Merge only same item and same components; variants stay distinct rows.
                for (ItemStack existing : merged) {
                    if (ItemStack.isSameItemSameComponents(existing, stack)) {
                        // The count saturates at Integer.MAX_VALUE instead of wrapping when a port
                        // reports huge totals.
                        existing.setCount((int) Math.min(Integer.MAX_VALUE, (long) existing.getCount() + count));
                        return;
                    }
                }
                merged.add(stack.copyWithCount(count));
                persisted[0]++;
            });
            // Rows come out grouped by item in first-seen order, with variants of one item next to
            // each other.
            byKind.values().forEach(kind -> kind.forEach(stack -> out.add(new Stored(port, stack))));
        }
        return out;
    }

    /**
     * Plan the working job for an item against the current held materials.
     */
    public FabricatorPlanner.Plan plan(ServerLevel level, Item item) {
        return plan(level, item, connectedContents(level));
    }

    /**
     * Plan against an already-listed network snapshot.
     */
    public FabricatorPlanner.Plan plan(ServerLevel level, Item item, List<Stored> connected) {
        // The available list keeps the order of connected, so indices in plan.taken() refer back
        // to the same Stored entries.
        ArrayList<ItemStack> available = new ArrayList<>(connected.size());
        connected.forEach(entry -> available.add(entry.stack()));
        return FabricatorPlanner.plan(level, item, storage, available);
    }

    // --- the job, as the menu and the HUD read it ----------------------------------------------

    @Nullable
    public Item target() {
        return target;
    }

    public int queued() {
        return queued;
    }

    public Status status() {
        return status;
    }

    /**
     * 0-100 through the current batch.
     */
    public int progressPercent() {
        // Integer percent; e.g. progress 40 of 160 gives 25.
        return required <= 0 ? 0 : Math.min(100, progress * 100 / required);
    }

    /**
     * Ticks left on the current batch.
     */
    public int ticksLeft() {
        return Math.max(0, required - progress);
    }

    public boolean isPrinting() {
        return target != null && queued > 0;
    }

    /**
     * Short hold before the running visuals drop after power stops, so a one-tick pause does not flicker them.
     */
    private static final int RUNNING_GRACE_TICKS = 10;

    /**
     * Last game time the fabricator received power while printing.
     */
    private long lastPoweredTick = Long.MIN_VALUE;
    /**
     * Server-authored running flag: printing and powered within the grace window.
     */
    private boolean running;

    public boolean isRunning() {
        return running;
    }

    private void updateRunning(Level level) {
        boolean runningNow = isPrinting() && lastPoweredTick != Long.MIN_VALUE
                && level.getGameTime() - lastPoweredTick <= RUNNING_GRACE_TICKS;
        if (runningNow != running) {
            running = runningNow;
            setChanged();
            sync();
        }
    }

    /**
     * Begin printing up to {@code count} of an item (at most {@link #MAX_QUEUE}). Returns false if no blueprint is
     * available or materials are missing.
     */
    public boolean start(ServerLevel level, Item item, int count) {
        Printable chip = printables(level).get(item);
        if (chip == null) {
            // The status is set even on failure, so the menu can show why nothing started.
            status = Status.NO_BLUEPRINT;
            return false;
        }
        FabricatorPlanner.Plan plan = plan(level, item);
        if (!plan.printable()) {
            status = Status.MISSING;
            return false;
        }
        target = item;
        // A count of 0 or less still queues one batch; 100 is clamped to 64.
        queued = Math.max(1, Math.min(MAX_QUEUE, count));
        progress = 0;
        // E.g. a 3-step plan needs 80 + 60 = 140 ticks before upgrades adjust it.
        required = MachineUpgrades.effectiveTicks(upgradeView, BASE_TICKS + TICKS_PER_STEP * plan.steps());
        source = chip;
        status = Status.PRINTING;
        setChanged();
        sync();
        return true;
    }

    /**
     * Stop and surrender the queue; materials already drawn stay drawn.
     */
    public void stop() {
        stopWith(Status.IDLE);
    }

    /**
     * One batch of the target has somewhere to go: an empty slot, or headroom in the one holding it.
     */
    private boolean outputHasRoom() {
        if (target == null) return false;
        // Without a level the batch size cannot be asked, so one item is assumed.
        int batch = level == null ? 1 : FabricatorPlanner.batchSize(level, target);
        // Reads as empty OR (same item AND room for a whole batch AND not a contents-holding
        // item). E.g. 60 held of 64 fits a batch of 4 but not 5.
        return output.isEmpty() || output.is(target)
                && output.getCount() + batch <= output.getMaxStackSize()
                // Items that hold contents are never stacked onto
                && !ContentsRules.holdsContents(output);
    }

    // --- the power consumer ---------------------------------------------------------------------

    @Override
    public long getRequestedPower() {
        // Zero is requested when there is no job, no output room or a redstone hold. unpoweredTick
        // checks the same conditions to name the reason.
        return isPrinting() && outputHasRoom() && redstoneAllows() ? printPower() : 0L;
    }

    @Override
    public int getPowerPriority() {
        return priority.band();
    }

    @Override
    public boolean canConnectOn(Direction side) {
        BlockState state = getBlockState();
        // Power connects only on the face opposite FACING. A state without FACING connects on no
        // side.
        return state.hasProperty(FabricatorBlock.FACING)
                && side == state.getValue(FabricatorBlock.FACING).getOpposite();
    }

    @Override
    public void unpoweredTick(Level level, BlockPos pos, BlockState state) {
        if (isPrinting()) {
            // Redstone is checked first. Otherwise, with output room the only thing lacking is
            // power.
            status = !redstoneAllows() ? Status.REDSTONE
                    : outputHasRoom() ? Status.NO_POWER : Status.OUTPUT_FULL;
        }
        updateRunning(level);
    }

    @Override
    public void poweredTick(Level level, BlockPos pos, BlockState state) {
        // Client levels and idle machines only refresh the running flag; progress never moves
        // here.
        if (!isPrinting() || !(level instanceof ServerLevel server)) {
            updateRunning(level);
            return;
        }
        status = Status.PRINTING;
        // Recorded before updateRunning, so the flag turns on in the same tick power arrives.
        lastPoweredTick = level.getGameTime();
        // Refresh the bay's read marker periodically rather than every tick.
        if (source != null && source.bay() != null && !source.bay().isRemoved() && progress % READ_REFRESH_TICKS == 0) {
            source.bay().markReading(source.slot());
        }
        progress++;
        if (progress >= required) {
            finish(server);
        }
        updateRunning(level);
        // Progress changes every printing tick.
        setChanged();
    }

    private void finish(ServerLevel level) {
        Item item = target;
        if (item == null) return;
        // The chip may have been pulled mid-print, so availability is checked again before
        // anything is drawn.
        Printable chip = printables(level).get(item);
        if (chip == null) {
            stopWith(Status.NO_BLUEPRINT);
            return;
        }
        if (!outputHasRoom()) {
            stopWith(Status.OUTPUT_FULL);
            return;
        }
        // Re-plan at the last moment: materials may have changed mid-print.
        List<Stored> connected = connectedContents(level);
        FabricatorPlanner.Plan plan = plan(level, item, connected);
        if (!plan.printable()) {
            stopWith(Status.MISSING);
            return;
        }
        ItemStack result = plan.result(item);
        // Never stack the result onto a different item in the output.
        if (!output.isEmpty() && !ItemStack.isSameItemSameComponents(output, result)) {
            stopWith(Status.OUTPUT_FULL);
            return;
        }
        // taken[i] lines up with connected.get(i) only because this plan was built from this same
        // snapshot in the same order. Pulling against a fresh listing would draw the wrong stacks.
        if (!pullAll(level, connected, plan.taken())) {
            stopWith(Status.MISSING);
            return;
        }
        // Storage is replaced wholesale by the plan's post-batch contents. This happens only after
        // pullAll succeeds, so a failed pull leaves storage as it was.
        for (int i = 0; i < STORAGE_SLOTS; i++) {
            storage.set(i, plan.internal().get(i));
        }
        if (output.isEmpty()) output = result;
        else output.grow(result.getCount());
        queued--;
        progress = 0;
        if (queued <= 0) {
            target = null;
            source = null;
            status = Status.IDLE;
        } else {
            // The next batch follows the blueprint's current location, which may differ from where
            // the last batch read it.
            source = chip;
            required = MachineUpgrades.effectiveTicks(upgradeView,
                    BASE_TICKS + TICKS_PER_STEP * Math.max(1, plan.steps()));
        }
        setChanged();
        sync();
    }

    /**
     * Draw every planned amount through its own port, re-reading the port a bounded number of times until its count is
     * met. On failure everything drawn so far is put back.
     */
    private boolean pullAll(ServerLevel level, List<Stored> connected, int[] taken) {
        ArrayList<Stored> pulled = new ArrayList<>();
        for (int i = 0; i < connected.size(); i++) {
            int wanted = taken[i];
            if (wanted <= 0) continue;
            Stored entry = connected.get(i);
            int drawn = 0;
            int attempts = 0;
            // Each entry draws only exact matches of its listed stack through its own port, giving
            // up after 256 reads of that port.
            while (drawn < wanted && attempts++ < MAX_PULL_ATTEMPTS) {
                PipeItemAccess.Offer offer =
                        entry.port().peek(wanted - drawn, stack -> ItemStack.isSameItemSameComponents(stack, entry.stack()));
                // An empty or null offer, or a take that yields nothing, ends this entry; any
                // shortfall then fails the whole pull.
                if (offer == null || offer.stack().isEmpty()) break;
                int step = Math.min(wanted - drawn, offer.stack().getCount());
                int got = offer.take(step);
                if (got <= 0) break;
                drawn += got;
                // Every partial draw is recorded, so putBack returns exactly what left each port,
                // including earlier entries.
                pulled.add(new Stored(entry.port(), entry.stack().copyWithCount(got)));
            }
            if (drawn < wanted) {
                putBack(level, pulled);
                return false;
            }
        }
        return true;
    }

    /**
     * Insert a stack into storage and return whatever did not fit.
     */
    public ItemStack insertIntoStorage(ItemStack stack) {
        // First top up matching partial stacks, then use empty slots.
        for (int pass = 0; pass < 2 && !stack.isEmpty(); pass++) {
            for (int i = 0; i < STORAGE_SLOTS && !stack.isEmpty(); i++) {
                ItemStack existing = storage.get(i);
                if (pass == 0) {
                    if (!existing.isEmpty() && ItemStack.isSameItemSameComponents(existing, stack)
                            && existing.getCount() < existing.getMaxStackSize()) {
                        int fit = Math.min(stack.getCount(), existing.getMaxStackSize() - existing.getCount());
                        existing.grow(fit);
                        stack.shrink(fit);
                    }
                } else if (existing.isEmpty()) {
                    // Each empty slot takes at most one max-size stack of the remainder.
                    storage.set(i, stack.split(stack.getMaxStackSize()));
                }
            }
        }
        setChanged();
        return stack;
    }

    /**
     * Return a failed pull to its port; what the port refuses goes into storage, and what still does not fit is
     * dropped into the world above the fabricator.
     */
    private void putBack(ServerLevel level, List<Stored> pulled) {
        for (Stored entry : pulled) {
            ItemStack rest = entry.stack().copy();
            // The port gets a copy, so whatever it does to its argument does not disturb the count
            // kept here.
            int returned = entry.port().insert(rest.copy());
            rest.shrink(returned);
            // Whatever the source has no room for goes into storage.
            for (int i = 0; i < STORAGE_SLOTS && !rest.isEmpty(); i++) {
                ItemStack slot = storage.get(i);
                if (slot.isEmpty()) {
                    storage.set(i, rest.split(rest.getMaxStackSize()));
                } else if (ItemStack.isSameItemSameComponents(slot, rest)
                        && slot.getCount() < slot.getMaxStackSize()) {
                    int fit = Math.min(rest.getCount(), slot.getMaxStackSize() - slot.getCount());
                    slot.grow(fit);
                    rest.shrink(fit);
                }
            }
            while (!rest.isEmpty()) {
                // Dropped just above the block's centre in max-size stacks; nothing is ever
                // discarded.
                Containers.dropItemStack(level,
                        worldPosition.getX() + 0.5D, worldPosition.getY() + 1D, worldPosition.getZ() + 0.5D,
                        rest.split(rest.getMaxStackSize()));
            }
        }
        setChanged();
    }

    private void stopWith(Status reason) {
        // Any stop clears the whole queue, not just the current batch.
        target = null;
        queued = 0;
        progress = 0;
        source = null;
        status = reason;
        // Cleared at once rather than through the grace window, so the visuals stop with the job.
        running = false;
        setChanged();
        sync();
    }

    // --- pipe seat -----------------------------------------------------------------------------

    /**
     * The pipe network's view of the fabricator: it extracts from the output and inserts into storage.
     */
    private final PipeItemAccess.Port pipePort = new PipeItemAccess.Port() {
        @Override
        public boolean present() {
            return !FabricatorBlockEntity.this.isRemoved();
        }

        @Override
        public boolean canInsert() {
            return true;
        }

        @Override
        public boolean canExtract() {
            return true;
        }

        @Override
        @Nullable
        public PipeItemAccess.Offer peek(int maxAmount, Predicate<ItemStack> filter) {
            // The pipe side only ever extracts the output, never storage.
            if (output.isEmpty() || !filter.test(output)) return null;
            // The offer is a copy capped at maxAmount. take() acts on the live output, so it can
            // yield less if the output shrank since the peek.
            ItemStack peeked = output.copyWithCount(Math.min(maxAmount, output.getCount()));
            return new PipeItemAccess.Offer() {
                @Override
                public ItemStack stack() {
                    return peeked;
                }

                @Override
                public int take(int amount) {
                    int taken = Math.min(amount, output.getCount());
                    output.shrink(taken);
                    // Replaced by EMPTY so the emptied stack is not left in the output field.
                    if (output.isEmpty()) output = ItemStack.EMPTY;
                    FabricatorBlockEntity.this.setChanged();
                    return taken;
                }
            };
        }

        @Override
        public int retract(ItemStack like, int amount) {
            int taken = 0;
            for (int i = 0; i < STORAGE_SLOTS && taken < amount; i++) {
                ItemStack slot = storage.get(i);
                if (slot.isEmpty() || !ItemStack.isSameItemSameComponents(slot, like)) continue;
                int grab = Math.min(amount - taken, slot.getCount());
                slot.shrink(grab);
                taken += grab;
                if (slot.isEmpty()) storage.set(i, ItemStack.EMPTY);
            }
            if (taken > 0) FabricatorBlockEntity.this.setChanged();
            return taken;
        }

        @Override
        public int insert(ItemStack stack) {
            // Blueprint chips and licences are refused, so they cannot end up in working storage.
            if (stack.isEmpty() || isBlueprintSlotItem(stack)) return 0;
            ItemStack rest = stack.copy();
            for (int i = 0; i < STORAGE_SLOTS && !rest.isEmpty(); i++) {
                ItemStack slot = storage.get(i);
                if (!slot.isEmpty() && ItemStack.isSameItemSameComponents(slot, rest)) {
                    int fit = Math.min(rest.getCount(), slot.getMaxStackSize() - slot.getCount());
                    slot.grow(fit);
                    rest.shrink(fit);
                }
            }
            for (int i = 0; i < STORAGE_SLOTS && !rest.isEmpty(); i++) {
                if (storage.get(i).isEmpty()) storage.set(i, rest.split(rest.getMaxStackSize()));
            }
            // Reports what was moved; the caller's stack itself is never changed.
            int moved = stack.getCount() - rest.getCount();
            if (moved > 0) FabricatorBlockEntity.this.setChanged();
            return moved;
        }

        @Override
        public Object storage() {
            return FabricatorBlockEntity.this;
        }

        @Override
        public boolean isMachine() {
            return true;
        }
    };

    // --- the Container face of the storage and output ------------------------------------------

    /**
     * Storage plus output as one sided container: slots below {@link #STORAGE_SLOTS} are storage, the next one is the
     * output, and only the output can be taken from.
     */
    private final WorldlyContainer portView = new WorldlyContainer() {
        // rangeClosed gives 49 indices: storage 0-47 plus the output at 48, on every face.
        private final int[] all = IntStream.rangeClosed(0, STORAGE_SLOTS).toArray();

        @Override
        public int @NotNull [] getSlotsForFace(@NotNull Direction side) {
            return all;
        }

        @Override
        public boolean canPlaceItemThroughFace(int slot, @NotNull ItemStack stack, @Nullable Direction direction) {
            return canPlaceItem(slot, stack);
        }

        @Override
        public boolean canTakeItemThroughFace(int slot, @NotNull ItemStack stack, @NotNull Direction direction) {
            // Only the output slot can be taken from; storage can only be filled.
            return slot == STORAGE_SLOTS;
        }

        @Override
        public boolean canPlaceItem(int slot, @NotNull ItemStack stack) {
            return slot < STORAGE_SLOTS && !isBlueprintSlotItem(stack);
        }

        @Override
        public int getContainerSize() {
            return STORAGE_SLOTS + 1;
        }

        @Override
        public boolean isEmpty() {
            return output.isEmpty() && storage.stream().allMatch(ItemStack::isEmpty);
        }

        @Override
        public @NotNull ItemStack getItem(int slot) {
            return slot < STORAGE_SLOTS
                    ? storage.get(slot)
                    : slot == STORAGE_SLOTS ? output : ItemStack.EMPTY;
        }

        @Override
        public @NotNull ItemStack removeItem(int slot, int amount) {
            ItemStack stack = getItem(slot);
            if (stack.isEmpty() || amount <= 0) return ItemStack.EMPTY;
            ItemStack taken = stack.split(amount);
            // An emptied slot is set to EMPTY through setItem rather than left as a zero-count
            // stack.
            if (stack.isEmpty()) setItem(slot, ItemStack.EMPTY);
            else setChanged();
            return taken;
        }

        @Override
        public @NotNull ItemStack removeItemNoUpdate(int slot) {
            ItemStack stack = getItem(slot);
            setItem(slot, ItemStack.EMPTY);
            return stack;
        }

        @Override
        public void setItem(int slot, @NotNull ItemStack stack) {
            if (slot < STORAGE_SLOTS) storage.set(slot, stack);
            else if (slot == STORAGE_SLOTS) output = stack;
            setChanged();
        }

        @Override
        public void setChanged() {
            FabricatorBlockEntity.this.setChanged();
        }

        @Override
        public boolean stillValid(@NotNull Player player) {
            // Always false: this view is for automation, not for a player menu.
            return false;
        }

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

    // --- persistence and sync -----------------------------------------------------------------

    private boolean syncedPrinting;
    @Nullable
    private Item syncedTarget;
    private int syncedQueued;
    private boolean syncedRunning;

    /**
     * Sends a block update to clients only when the job state they render has changed.
     */
    private void sync() {
        if (level == null || level.isClientSide) return;
        // Progress is not compared, so every-tick progress does not resend; clients advance it
        // themselves in clientTick.
        if (syncedPrinting == isPrinting() && syncedTarget == target && syncedQueued == queued
                && syncedRunning == running) {
            return;
        }
        syncedRunning = running;
        syncedPrinting = isPrinting();
        syncedTarget = target;
        syncedQueued = queued;
        level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), Block.UPDATE_CLIENTS);
    }

    @Override
    protected void saveAdditional(@NotNull CompoundTag tag, HolderLookup.@NotNull Provider registries) {
        super.saveAdditional(tag, registries);
        tag.put("Storage", ContainerHelper.saveAllItems(new CompoundTag(), storage, true, registries));
        tag.put("Blueprints", ContainerHelper.saveAllItems(new CompoundTag(), blueprints, true, registries));
        tag.put("Upgrades", ContainerHelper.saveAllItems(new CompoundTag(), upgrades, true, registries));
        if (!output.isEmpty()) tag.put("Output", output.save(registries));
        tag.putString("Priority", priority.name());
        // Stored by ordinal, so reordering the RedstoneMode constants remaps saved machines.
        // Priority is stored by name, and an unknown name falls back to DEFAULT on load.
        tag.putInt("RedstoneMode", redstoneMode.ordinal());
        writeState(tag);
    }

    private void writeState(CompoundTag tag) {
        if (target != null) tag.putString("Target", BuiltInRegistries.ITEM.getKey(target).toString());
        tag.putInt("Queued", queued);
        tag.putInt("Progress", progress);
        tag.putInt("Required", required);
        tag.putBoolean("Running", running);
    }

    @Override
    protected void loadAdditional(@NotNull CompoundTag tag, HolderLookup.@NotNull Provider registries) {
        super.loadAdditional(tag, registries);
        // Slots are emptied before loading so that slots missing from the tag end up empty instead
        // of keeping stale stacks.
        fill(storage);
        fill(blueprints);
        fill(upgrades);
        ContainerHelper.loadAllItems(tag.getCompound("Storage"), storage, registries);
        ContainerHelper.loadAllItems(tag.getCompound("Blueprints"), blueprints, registries);
        ContainerHelper.loadAllItems(tag.getCompound("Upgrades"), upgrades, registries);
        output = tag.contains("Output")
                ? ItemStack.parseOptional(registries, tag.getCompound("Output"))
                : ItemStack.EMPTY;
        try {
            priority = tag.contains("Priority")
                    ? MachinePriority.valueOf(tag.getString("Priority")) : MachinePriority.DEFAULT;
        } catch (IllegalArgumentException ignored) {
            priority = MachinePriority.DEFAULT;
        }
        redstoneMode = MachineUpgrades.RedstoneMode.byOrdinal(tag.getInt("RedstoneMode"));
        ResourceLocation id = tag.contains("Target") ? ResourceLocation.tryParse(tag.getString("Target")) : null;
        // An id that no longer resolves gives a null target, so isPrinting() is false and the job
        // is dropped even though Queued is still read.
        target = id == null ? null
                : BuiltInRegistries.ITEM.getOptional(id).orElse(null);
        queued = tag.getInt("Queued");
        progress = tag.getInt("Progress");
        required = tag.getInt("Required");
        running = tag.getBoolean("Running");
        // Neither status nor source is saved. After a reload the status is rebuilt from the job,
        // and the bay's read marker stays unrefreshed until finish sets source for the next batch.
        status = isPrinting() ? Status.PRINTING : Status.IDLE;
        recountUpgrades();
    }

    @Override
    public @NotNull CompoundTag getUpdateTag(HolderLookup.@NotNull Provider registries) {
        CompoundTag tag = super.getUpdateTag(registries);
        // Clients get the job fields but not the inventories, so this packet never overwrites
        // client-side slot contents.
        tag.remove("Storage");
        tag.remove("Blueprints");
        tag.remove("Upgrades");
        tag.remove("Output");
        return tag;
    }

    @Override
    protected void collectImplicitComponents(DataComponentMap.@NotNull Builder components) {
        super.collectImplicitComponents(components);
        // An empty fabricator gets no CONTAINER component at all. Otherwise all 69 slots are
        // written in menu order, the same order applyImplicitComponents reads back.
        if (isEmpty()) return;
        NonNullList<ItemStack> all = NonNullList.withSize(ALL_SLOTS, ItemStack.EMPTY);
        for (int i = 0; i < ALL_SLOTS; i++) all.set(i, getSlot(i).copy());
        components.set(DataComponents.CONTAINER, ItemContainerContents.fromItems(all));
    }

    @Override
    protected void applyImplicitComponents(BlockEntity.@NotNull DataComponentInput input) {
        super.applyImplicitComponents(input);
        ItemContainerContents contents = input.get(DataComponents.CONTAINER);
        if (contents == null) return;
        NonNullList<ItemStack> all = NonNullList.withSize(ALL_SLOTS, ItemStack.EMPTY);
        contents.copyInto(all);
        // This mirrors setSlot's layout; e.g. index 40 lands in storage 19 and index 35 in
        // upgrades 0.
        for (int i = 0; i < ALL_SLOTS; i++) {
            ItemStack stack = all.get(i);
            if (i < FIRST_BLUEPRINT) storage.set(i, stack);
            else if (i < OUTPUT_SLOT) blueprints.set(i - FIRST_BLUEPRINT, stack);
            else if (i == OUTPUT_SLOT) output = stack;
            else if (i < FIRST_EXTRA_STORAGE) upgrades.set(i - FIRST_UPGRADE, stack);
            else storage.set(FIRST_BLUEPRINT + i - FIRST_EXTRA_STORAGE, stack);
        }
        recountUpgrades();
    }

    @Override
    public void removeComponentsFromTag(@NotNull CompoundTag tag) {
        super.removeComponentsFromTag(tag);
        // These keys are dropped here because the CONTAINER component from
        // collectImplicitComponents already carries the inventories.
        tag.remove("Storage");
        tag.remove("Blueprints");
        tag.remove("Upgrades");
        tag.remove("Output");
    }

    @Override
    public boolean isEmpty() {
        // Unlike the container view, this also counts blueprints and upgrades.
        for (int slot = 0; slot < ALL_SLOTS; slot++) {
            if (!getSlot(slot).isEmpty()) return false;
        }
        return true;
    }

    private static void fill(NonNullList<ItemStack> list) {
        for (int i = 0; i < list.size(); i++) list.set(i, ItemStack.EMPTY);
    }

    /**
     * The upgrade list seen as a Container, for the upgrade rules.
     */
    private static final class ListContainer implements Container {
        private final NonNullList<ItemStack> list;

        private ListContainer(NonNullList<ItemStack> list) {
            this.list = list;
        }

        @Override
        public int getContainerSize() {
            return list.size();
        }

        @Override
        public boolean isEmpty() {
            return list.stream().allMatch(ItemStack::isEmpty);
        }

        @Override
        public @NotNull ItemStack getItem(int slot) {
            return list.get(slot);
        }

        @Override
        public @NotNull ItemStack removeItem(int slot, int amount) {
            return ContainerHelper.removeItem(list, slot, amount);
        }

        @Override
        public @NotNull ItemStack removeItemNoUpdate(int slot) {
            return ContainerHelper.takeItem(list, slot);
        }

        @Override
        public void setItem(int slot, @NotNull ItemStack stack) {
            list.set(slot, stack);
        }

        /**
         * Deliberately empty: the owner's setSlot marks itself dirty and recounts the upgrades.
         */
        @Override
        public void setChanged() {
        }

        @Override
        public boolean stillValid(@NotNull Player player) {
            return true;
        }

        @Override
        public void clearContent() {
            fill(list);
        }
    }

    // --- client visuals ------------------------------------------------------------------------

    private final FabricatorAnimationDispatcher animations = new FabricatorAnimationDispatcher();
    /**
     * Last printing state handed to the animations, for edge detection.
     */
    @Nullable
    private Boolean dispatchedPrinting;
    /**
     * Game time of the last claimed spark, so at most one spark is claimed per tick.
     */
    private long lastSparkTick = Long.MIN_VALUE;

    public boolean claimSparkTick(long gameTime) {
        // Several callers in one game tick share a single spark claim.
        if (gameTime == lastSparkTick) return false;
        lastSparkTick = gameTime;
        return true;
    }

    /**
     * Progress through the current batch as a 0-1 fraction, smoothed by the partial tick.
     */
    public float clientProgress(float fraction) {
        // E.g. progress 39, half a tick in and 80 required gives 0.49375.
        return required <= 0 ? 0F : Math.min(1F, ((float) progress + fraction) / required);
    }

    public void clientTick() {
        boolean printing = isRunning();
        // The client counts progress locally while running, since progress alone never triggers a
        // sync.
        if (printing && progress < required) progress++;
        // Null at first, so the first client tick always tries to dispatch.
        if (dispatchedPrinting == null || dispatchedPrinting != printing) {
            // Marked only when the animation actually played, so a failed dispatch is retried.
            if (animations.play(this, printing)) dispatchedPrinting = printing;
        }
    }

}
