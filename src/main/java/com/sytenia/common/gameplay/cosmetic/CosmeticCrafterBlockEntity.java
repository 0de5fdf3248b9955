package com.sytenia.common.gameplay.cosmetic;

import com.sytenia.common.gameplay.block.entity.power.PowerConsumerBlockEntity;
import com.sytenia.common.gameplay.fabrication.FabricatingRecipe;
import com.sytenia.common.gameplay.fabrication.Faction;
import com.sytenia.common.gameplay.fabrication.FactionLicenseItem;
import com.sytenia.common.gameplay.item.pipe.PipeItemAccess;
import com.sytenia.common.registry.init.HumanCosmetics;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;
import java.util.stream.IntStream;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.NonNullList;
import net.minecraft.core.component.DataComponentMap;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.ContainerHelper;
import net.minecraft.world.Containers;
import net.minecraft.world.WorldlyContainer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.ItemContainerContents;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The Cosmetic Crafter's machine — a {@link PowerConsumerBlockEntity} that draws {@link #CRAFT_POWER}
 * while working and needs {@link #CRAFT_TICKS} powered ticks per part, so it only progresses on the
 * ticks it is actually powered ({@code poweredTick}).
 *
 * <p>One crafter is set for one entry at a time but can be queued to craft several in a row
 * ({@link #queued}) before it idles. Materials come from the crafter's own input grid <em>and</em> the
 * pipe-connected network. Completed parts land in the 2×2 output and, if that overflows, drop at the
 * feet. The output is exposed to pipes for extraction only.
 */
public class CosmeticCrafterBlockEntity extends PowerConsumerBlockEntity {

    public static final int INPUT_SLOTS = 9;
    public static final int OUTPUT_SLOTS = 4;
    /** One license slot per style that needs a license (every style but the first). */
    public static final int LICENSE_SLOTS = CosmeticStyle.values().length - 1;
    /**
     * Slot layout: inputs 0–8, outputs 9–12, then licenses from 13.
     */
    public static final int FIRST_OUTPUT = INPUT_SLOTS;
    public static final int FIRST_LICENSE = FIRST_OUTPUT + OUTPUT_SLOTS;
    public static final int ALL_SLOTS = FIRST_LICENSE + LICENSE_SLOTS;
    /** Power drawn per tick while a part is being crafted. */
    public static final long CRAFT_POWER = 80;
    /** Powered ticks per part (3 s at 20 TPS). */
    public static final int CRAFT_TICKS = 60;
    /** The most parts one start will queue back to back. */
    public static final int MAX_QUEUE = 64;
    /** How long after the last powered tick the machine still counts as running. */
    private static final int RUNNING_GRACE_TICKS = 10;

    public enum Status { IDLE, CRAFTING, NO_POWER, OUTPUT_FULL, MISSING, LOCKED }

    private final NonNullList<ItemStack> items = NonNullList.withSize(ALL_SLOTS, ItemStack.EMPTY);

    /** The catalog index being crafted, or -1 when idle. */
    private int target = -1;
    /** Parts left to craft for {@link #target} — counts down from the operator's set count to zero. */
    private int queued;
    private int progress;
    private Status status = Status.IDLE;
    /**
     * True while the machine has been genuinely crafting within the last few ticks — the sync/render
     * truth, deliberately distinct from {@link #isCrafting()} (which is true the instant the operator
     * hits Craft, before any power has been drawn). The console animates off this.
     */
    private boolean running;
    /** Game time of the last crafting tick; starts far in the past so a fresh crafter isn't running. */
    private long lastPoweredTick = Long.MIN_VALUE >> 1;
    /**
     * Parts ever completed, synced to the client. The console plays its one-shot completion animation
     * on each increment, so it fires exactly once per part even while the machine keeps running.
     */
    private int completions;
    /** A creative-mode run: consumes no materials and needs no power. */
    private boolean free;

    public CosmeticCrafterBlockEntity(BlockPos pos, BlockState state) {
        super(HumanCosmetics.CRAFTER_BLOCK_ENTITY.get(), pos, state);
    }

    // ---------------- slots ----------------

    public ItemStack getSlot(int slot) { return this.items.get(slot); }

    public void setSlot(int slot, ItemStack stack) {
        this.items.set(slot, stack);
        setChanged();
    }

    /** The license slot index for a faction-bound style, or -1 for a style that needs none. */
    public static int licenseSlot(CosmeticStyle style) {
        // Ordinal 0 is the style without a faction, so ordinal n maps to FIRST_LICENSE + n - 1.
        // Example: ordinal 2 uses slot 14.
        return style.faction() == null ? -1 : FIRST_LICENSE + style.ordinal() - 1;
    }

    /** True if {@code stack} is the right {@link FactionLicenseItem} for {@code slot}'s style. */
    public static boolean mayPlaceLicense(int slot, ItemStack stack) {
        if (!(stack.getItem() instanceof FactionLicenseItem license)) return false;
        CosmeticStyle style = CosmeticStyle.of(license.faction());
        return style != null && licenseSlot(style) == slot;
    }

    public boolean isEmpty() {
        // Covers input, output and license slots alike.
        return this.items.stream().allMatch(ItemStack::isEmpty);
    }

    // ---------------- access ----------------

    /**
     * Licensed to craft {@code style}? Styles without a faction are always licensed. Faction styles
     * accept a license sitting in the crafter's own license slot, a matching license anywhere in the
     * player's inventory, or one stored in the connected network.
     */
    public boolean licensed(ServerLevel level, @Nullable Player player, CosmeticStyle style) {
        return licensed(CosmeticCrafterSources.connected(level, this), player, style);
    }

    /**
     * The {@link #licensed} check against an already-walked network, so one walk can serve several
     * checks instead of a separate {@link CosmeticCrafterSources#connected} discovery each.
     */
    public boolean licensed(List<PipeItemAccess.Port> ports, @Nullable Player player, CosmeticStyle style) {
        Faction faction = style.faction();
        if (faction == null) return true;
        // licenseSlot can't return -1 here because the null faction returned above.
        if (isLicense(items.get(licenseSlot(style)), style)) return true;
        if (player != null) {
            // Only the player's main inventory list is searched.
            for (ItemStack carried : player.getInventory().items) {
                if (isLicense(carried, style)) return true;
            }
        }
        // A one-element array lets the lambda set a flag a local variable couldn't. listContents
        // can't be stopped early, so the flag just makes later stacks of that port no-ops.
        boolean[] found = {false};
        for (PipeItemAccess.Port port : ports) {
            port.listContents((stack, count) -> {
                if (!found[0] && isLicense(stack, style)) found[0] = true;
            });
            // Checked after each port so no further ports are walked once a license turns up.
            if (found[0]) return true;
        }
        return false;
    }

    private static boolean isLicense(ItemStack stack, CosmeticStyle style) {
        return stack.getItem() instanceof FactionLicenseItem license && license.faction() == style.faction();
    }

    /**
     * The licensed styles as a bitmask (bit {@code style.ordinal()} set = licensed). One network walk,
     * not one per style.
     */
    public int licenseBits(List<PipeItemAccess.Port> ports, @Nullable Player player) {
        int bits = 0;
        for (CosmeticStyle style : CosmeticStyle.values()) {
            // Each style repeats the player-inventory and network scan over the same ports. The
            // shift assumes fewer than 32 styles.
            if (licensed(ports, player, style)) bits |= 1 << style.ordinal();
        }
        return bits;
    }

    // ---------------- materials ----------------

    /** A stack in the connected network, with the port to pull it through. */
    public record Stored(PipeItemAccess.Port port, ItemStack stack) {}

    /** Every item in the pipe-connected network. Snapshot — re-query when committing. */
    public List<Stored> connectedContents(ServerLevel level) {
        return connectedContents(CosmeticCrafterSources.connected(level, this));
    }

    /** {@link #connectedContents} off an already-walked network. */
    public List<Stored> connectedContents(List<PipeItemAccess.Port> ports) {
        List<Stored> out = new ArrayList<>();
        for (PipeItemAccess.Port port : ports) {
            port.listContents((stack, count) -> {
                // The reported count, not the stack's own count, goes into the snapshot.
                if (count > 0 && !stack.isEmpty()) out.add(new Stored(port, stack.copyWithCount(count)));
            });
        }
        return out;
    }

    /**
     * The quantity of each {@code entry} part available from the crafter's input grid + the connected
     * network — the headline have-count per part, not an allocation (see {@link #plan}).
     */
    public int[] have(CosmeticCatalog.Entry entry, List<Stored> connected) {
        // Every part is counted against the whole pool. When two parts accept the same item, both
        // see its full amount.
        int[] have = new int[entry.parts().size()];
        for (int p = 0; p < have.length; p++) {
            Ingredient ingredient = entry.parts().get(p).ingredient();
            long n = 0;
            for (int s = 0; s < INPUT_SLOTS; s++) {
                if (ingredient.test(items.get(s))) n += items.get(s).getCount();
            }
            for (Stored st : connected) if (ingredient.test(st.stack())) n += st.stack().getCount();
            // Summed as a long and clamped, so many large network stacks report Integer.MAX_VALUE
            // instead of wrapping negative.
            have[p] = (int) Math.min(Integer.MAX_VALUE, n);
        }
        return have;
    }

    /**
     * Can {@code entry}'s materials all be gathered — input grid first, then the network? Walks the same
     * per-part allocation {@link #finish} commits, so it can't say "yes" when the ingredient *kinds* are
     * met but the *counts* aren't.
     */
    private boolean affordable(CosmeticCatalog.Entry entry, List<Stored> connected) {
        return plan(entry, connected) != null;
    }

    /** What to draw from the input grid vs each network stack to satisfy one set of materials. */
    private record Plan(int[] fromInput, int[] fromNetwork) {}

    /**
     * Allocates enough of every part's items, drawing the input grid first then the network. Returns
     * null the moment any part can't be filled — so {@link #affordable} is exact, tracking the same
     * cumulative draw {@link #finish} makes rather than summing every part against the whole pool.
     */
    @Nullable
    private Plan plan(CosmeticCatalog.Entry entry, List<Stored> connected) {
        int[] fromInput = new int[INPUT_SLOTS];
        // Indexed in parallel with connected. The same list must be handed to pullAll so each
        // count lines up with its stack.
        int[] fromNet = new int[connected.size()];
        // Allocation is greedy in part order, input grid before network. The first part to match a
        // stack claims it.
        for (FabricatingRecipe.Part part : entry.parts()) {
            int need = part.count();
            for (int s = 0; s < INPUT_SLOTS && need > 0; s++) {
                ItemStack in = items.get(s);
                if (part.ingredient().test(in)) {
                    // Subtracting what earlier parts already claimed keeps one slot from being
                    // counted twice. Example: a slot holds 5, part A needs 3 and part B needs 4. A
                    // takes 3, B sees only 2 left here and must find 2 more further on.
                    int take = Math.min(need, in.getCount() - fromInput[s]);
                    if (take > 0) { fromInput[s] += take; need -= take; }
                }
            }
            for (int i = 0; i < connected.size() && need > 0; i++) {
                ItemStack st = connected.get(i).stack();
                if (part.ingredient().test(st)) {
                    int take = Math.min(need, st.getCount() - fromNet[i]);
                    if (take > 0) { fromNet[i] += take; need -= take; }
                }
            }
            if (need > 0) return null;
        }
        return new Plan(fromInput, fromNet);
    }

    // ---------------- crafting ----------------

    public int target() { return this.target; }

    /** Parts still to craft this run, including the one currently in progress. */
    public int queued() { return this.queued; }

    public Status status() { return this.status; }

    /** True while a catalog entry is set — from the moment of setting it, including before power arrives. */
    public boolean isCrafting() { return this.target >= 0 && this.queued > 0; }

    /** True only while the machine has recently been crafting — what the console animates off. */
    public boolean isRunning() { return this.running; }

    /** Parts completed via {@code finish} — the console plays its completion animation on each increment. */
    public int completions() { return this.completions; }

    /** Progress through the current part, 0–100. */
    public int progressPercent() { return isCrafting() ? Math.min(100, progress * 100 / CRAFT_TICKS) : 0; }

    /**
     * Queue {@code entry} and start crafting it {@code count} times in a row (clamped to 1..{@link #MAX_QUEUE}).
     * @return false if already busy, the entry is unknown, licensing refuses, or — survival only — one
     * part's materials are missing. A creative player starts a free run without a materials check.
     */
    public boolean start(ServerLevel level, Player player, int entryIndex, int count) {
        CosmeticCatalog.Entry entry = CosmeticCatalog.get(entryIndex);
        if (entry == null || isCrafting()) return false;
        if (!licensed(level, player, entry.style())) {
            // A refusal leaves LOCKED or MISSING as the status for the console to show, without
            // starting anything.
            this.status = Status.LOCKED;
            return false;
        }
        boolean creative = player.getAbilities().instabuild;
        // A creative player skips the materials check but not the licensing check above.
        if (!creative && !affordable(entry, connectedContents(level))) {
            this.status = Status.MISSING;
            return false;
        }
        this.free = creative;
        this.target = entryIndex;
        // Example: a count of 0 queues 1, and 100 queues 64.
        this.queued = Math.max(1, Math.min(MAX_QUEUE, count));
        this.progress = 0;
        this.status = Status.CRAFTING;
        setChanged();
        sync();
        return true;
    }

    /** Abort the queue and go idle. Finished parts already produced stay where they are. */
    public void stop() { stopWith(Status.IDLE); }

    /**
     * Materials are only consumed in finish, so stopping mid-part uses none.
     */
    private void stopWith(Status reason) {
        this.target = -1;
        this.queued = 0;
        this.free = false;
        this.progress = 0;
        this.status = reason;
        this.running = false;
        setChanged();
        sync();
    }

    // ---------------- output slots ----------------

    /** True if at least one output slot can take another of the current target's result. */
    private boolean outputHasRoom() {
        CosmeticCatalog.Entry entry = CosmeticCatalog.get(this.target);
        if (entry == null) return false;
        for (int s = 0; s < OUTPUT_SLOTS; s++) {
            ItemStack cur = this.items.get(FIRST_OUTPUT + s);
            if (cur.isEmpty() || (cur.is(entry.result()) && cur.getCount() < cur.getMaxStackSize())) return true;
        }
        return false;
    }

    // ---------------- pipe port (extract-only from the output slots) ----------------
    //
    // The crafter exposes only its 4 output slots to the pipe network, and only for extraction, so
    // nothing can be pushed into it through pipes and a connected extractor drains its output.

    private final PipeItemAccess.Port pipePort = new PipeItemAccess.Port() {
        @Override public boolean present() { return !CosmeticCrafterBlockEntity.this.isRemoved(); }
        /** Never accepts — the crafter only offers its output. */
        @Override public boolean canInsert() { return false; }
        @Override public boolean canExtract() { return true; }
        @Override public boolean isMachine() { return true; }
        @Override
        public PipeItemAccess.@Nullable Offer peek(int max, Predicate<ItemStack> allowed) {
            for (int s = FIRST_OUTPUT; s < FIRST_OUTPUT + OUTPUT_SLOTS; s++) {
                ItemStack cur = CosmeticCrafterBlockEntity.this.items.get(s);
                if (cur.isEmpty() || !allowed.test(cur)) continue;
                int source = s;
                // The offer is a copy capped at max. take re-reads the live slot, since it may
                // have changed between peek and take.
                ItemStack offered = cur.copyWithCount(Math.min(max, cur.getCount()));
                return new PipeItemAccess.Offer() {
                    @Override public ItemStack stack() { return offered; }
                    @Override
                    public int take(int count) {
                        ItemStack live = CosmeticCrafterBlockEntity.this.items.get(source);
                        int n = Math.min(count, live.getCount());
                        live.shrink(n);
                        // A drained output slot is reset to EMPTY.
                        if (live.isEmpty()) CosmeticCrafterBlockEntity.this.items.set(source, ItemStack.EMPTY);
                        CosmeticCrafterBlockEntity.this.setChanged();
                        return n;
                    }
                };
            }
            return null;
        }
        /** Never accepts — nothing is absorbed. */
        @Override public int insert(ItemStack stack) { return 0; }
        @Override public Object storage() { return CosmeticCrafterBlockEntity.this; }
    };

    public PipeItemAccess.Port pipePort() { return this.pipePort; }

    // ---------------- container view of the output slots (take-only) ----------------

    private final WorldlyContainer portView = new WorldlyContainer() {
        // Every face exposes all four output slots, numbered 0–3 here and mapped to FIRST_OUTPUT +
        // slot.
        private final int[] all = IntStream.range(0, OUTPUT_SLOTS).toArray();
        @Override public int @NotNull [] getSlotsForFace(@NotNull Direction side) { return this.all; }
        @Override public boolean canPlaceItemThroughFace(int s, net.minecraft.world.item.@NotNull ItemStack i, @Nullable Direction d) { return false; }
        @Override public boolean canTakeItemThroughFace(int s, net.minecraft.world.item.@NotNull ItemStack i, @NotNull Direction d) { return true; }
        @Override public int getContainerSize() { return OUTPUT_SLOTS; }
        @Override public boolean isEmpty() { for (int i = 0; i < OUTPUT_SLOTS; i++) if (!CosmeticCrafterBlockEntity.this.items.get(FIRST_OUTPUT + i).isEmpty()) return false; return true; }
        // Out-of-range indices read as EMPTY instead of reaching into input or license slots.
        @Override public @NotNull ItemStack getItem(int slot) { return slot < 0 || slot >= OUTPUT_SLOTS ? ItemStack.EMPTY : CosmeticCrafterBlockEntity.this.items.get(FIRST_OUTPUT + slot); }
        @Override public @NotNull ItemStack removeItem(int slot, int count) {
            ItemStack held = getItem(slot); if (held.isEmpty() || count <= 0) return ItemStack.EMPTY;
            // split shrinks the live stack in place; a drained slot is reset to EMPTY.
            ItemStack r = held.split(count); if (held.isEmpty()) setItem(slot, ItemStack.EMPTY); else setChanged(); return r;
        }
        @Override public @NotNull ItemStack removeItemNoUpdate(int slot) { ItemStack p = getItem(slot); setItem(slot, ItemStack.EMPTY); return p; }
        @Override public void setItem(int slot, net.minecraft.world.item.@NotNull ItemStack stack) { if (slot >= 0 && slot < OUTPUT_SLOTS) { CosmeticCrafterBlockEntity.this.items.set(FIRST_OUTPUT + slot, stack); setChanged(); } }
        @Override public boolean canPlaceItem(int s, net.minecraft.world.item.@NotNull ItemStack i) { return false; }
        @Override public void setChanged() { CosmeticCrafterBlockEntity.this.setChanged(); }
        @Override public boolean stillValid(net.minecraft.world.entity.player.@NotNull Player player) { return false; }
        @Override public void clearContent() { }
    };

    public WorldlyContainer portView() { return this.portView; }

    // ---------------- power ----------------

    /**
     * The power this crafter will accept this tick — drawn only while a survival run is set and its
     * output has somewhere to land. Creative runs draw nothing.
     */
    @Override
    public long getRequestedPower() {
        // No power is requested while the output is full. unpoweredTick then reports OUTPUT_FULL
        // instead of NO_POWER.
        return !this.free && isCrafting() && outputHasRoom() ? CRAFT_POWER : 0L;
    }

    @Override
    public boolean canConnectOn(Direction direction) {
        BlockState state = getBlockState();
        // Power connects only on the face opposite FACING. A state without that property connects
        // on no side.
        return state.hasProperty(CosmeticMultiblock.FACING) && direction == state.getValue(CosmeticMultiblock.FACING).getOpposite();
    }

    @Override
    public void unpoweredTick(Level level, BlockPos pos, BlockState state) {
        if (this.free && isCrafting()) {
            // A creative run needs no power, so it keeps crafting as long as the output has room.
            if (outputHasRoom()) {
                advance(level);
                return;
            }
            this.status = Status.OUTPUT_FULL;
            updateRunning(level);
            return;
        }
        if (isCrafting()) {
            // A full output is reported as such, since more power wouldn't help.
            if (outputHasRoom()) this.status = Status.NO_POWER;
            else this.status = Status.OUTPUT_FULL;
        }
        updateRunning(level);
    }

    @Override
    public void poweredTick(Level level, BlockPos pos, BlockState state) {
        advance(level);
    }

    /** One crafting tick: counts progress and finishes a part once {@link #CRAFT_TICKS} is reached. */
    private void advance(Level level) {
        // Off a ServerLevel no progress is counted; only the running flag is refreshed.
        if (isCrafting() && level instanceof ServerLevel sl) {
            this.status = Status.CRAFTING;
            // Also stamped on free runs, so they animate as running too.
            this.lastPoweredTick = level.getGameTime();
            this.progress++;
            if (this.progress >= CRAFT_TICKS) finish(sl);
            updateRunning(level);
            setChanged();
        } else {
            updateRunning(level);
        }
    }

    /** Recompute whether the machine has been actually crafting recently, and sync the change. */
    private void updateRunning(Level level) {
        // A part counts as running until RUNNING_GRACE_TICKS after its last crafting tick.
        // Example: last tick at game time 1000 is still running at 1010 and not at 1011. The
        // initial lastPoweredTick of Long.MIN_VALUE >> 1 keeps this subtraction from overflowing
        // on a fresh crafter.
        boolean now = isCrafting() && (level.getGameTime() - this.lastPoweredTick) <= RUNNING_GRACE_TICKS;
        // Sync only on a real change, so the steady state sends no block updates.
        if (now == this.running) return;
        this.running = now;
        setChanged();
        sync();
    }

    private void finish(ServerLevel level) {
        CosmeticCatalog.Entry entry = CosmeticCatalog.get(this.target);
        if (entry == null) { stopWith(Status.IDLE); return; }
        // Checked again at completion: room can vanish while the part was in progress.
        if (!outputHasRoom()) { stopWith(Status.OUTPUT_FULL); return; }

        if (!this.free) {
            // Re-walk the port network and commit the same per-part allocation affordable() checked.
            // (Free runs skip all of this.)
            List<Stored> connected = connectedContents(level);
            // The plan is rebuilt against this fresh snapshot, not the one start() checked. It can
            // draw from different stacks, and it yields MISSING if materials left in the meantime.
            Plan plan = plan(entry, connected);
            if (plan == null || !pullAll(level, connected, plan.fromNetwork())) {
                stopWith(Status.MISSING);
                return;
            }
            for (int s = 0; s < INPUT_SLOTS; s++) {
                if (plan.fromInput()[s] > 0) {
                    // An emptied stack is replaced with EMPTY, as with the output slots.
                    this.items.get(s).shrink(plan.fromInput()[s]);
                    if (this.items.get(s).isEmpty()) this.items.set(s, ItemStack.EMPTY);
                }
            }
        }

        insertOutput(level, entry.resultStack()); // fills the 2×2, drops overflow
        this.completions++; // the per-part edge the console's completion animation fires off
        // queued counts down including the part just finished; at zero the crafter returns to
        // idle.
        this.queued--;
        this.progress = 0;
        if (this.queued <= 0) {
            this.target = -1;
            this.status = Status.IDLE;
            this.free = false;
        }
        setChanged();
        sync();
    }

    private void insertOutput(ServerLevel level, ItemStack result) {
        // Stack into an existing matching slot first, then fill an empty one.
        for (int s = 0; s < OUTPUT_SLOTS && !result.isEmpty(); s++) {
            ItemStack cur = this.items.get(FIRST_OUTPUT + s);
            if (!cur.isEmpty() && ItemStack.isSameItemSameComponents(cur, result) && cur.getCount() < cur.getMaxStackSize()) {
                int move = Math.min(result.getCount(), cur.getMaxStackSize() - cur.getCount());
                cur.grow(move);
                result.shrink(move);
            }
        }
        for (int s = 0; s < OUTPUT_SLOTS && !result.isEmpty(); s++) {
            // Each empty slot receives at most one max stack.
            if (this.items.get(FIRST_OUTPUT + s).isEmpty()) this.items.set(FIRST_OUTPUT + s, result.split(result.getMaxStackSize()));
        }
        // Overflow drops one block above the crafter's centre.
        if (!result.isEmpty()) Containers.dropItemStack(level, this.worldPosition.getX() + 0.5, this.worldPosition.getY() + 1.0, this.worldPosition.getZ() + 0.5, result);
    }

    /** Hard cap on pull attempts per ingredient — a backstop so one misbehaving port can't spin the commit forever. */
    private static final int MAX_PULL_ATTEMPTS = 256;

    /** Pull exactly {@code taken[i]} of {@code connected[i]} off the network, or hand everything back if any pull falls short. */
    private boolean pullAll(ServerLevel level, List<Stored> connected, int[] taken) {
        List<Stored> done = new ArrayList<>();
        for (int i = 0; i < connected.size(); i++) {
            int need = taken[i];
            if (need <= 0) continue;
            Stored st = connected.get(i);
            // Gather `need` of this stack from its port, in as many offers as it takes. Bounded by
            // MAX_PULL_ATTEMPTS so a port reporting items it won't actually give up can't loop forever.
            int got = 0;
            // attempt++ sits in the condition, so the loop makes at most MAX_PULL_ATTEMPTS offers
            // per stack.
            for (int attempt = 0; got < need && attempt++ < MAX_PULL_ATTEMPTS;) {
                PipeItemAccess.Offer o = st.port().peek(need - got,
                        s -> ItemStack.isSameItemSameComponents(s, st.stack()));
                if (o == null || o.stack().isEmpty()) break;
                int pulled = o.take(Math.min(need - got, o.stack().getCount()));
                if (pulled <= 0) break; // a port that won't give what it promised — give up rather than spin
                got += pulled;
                // Each partial pull is recorded. done spans every stack pulled so far, so a
                // shortfall on a later stack also returns the earlier ones.
                done.add(new Stored(st.port(), st.stack().copyWithCount(pulled)));
            }
            // Couldn't gather a full load: hand back everything taken so far and report failure.
            if (got < need) { putBack(level, done); return false; }
        }
        return true;
    }

    /** Return partially-pulled stacks to their ports / the input grid, dropping any leftover to the feet. */
    private void putBack(ServerLevel level, List<Stored> pulled) {
        for (Stored stack : pulled) {
            ItemStack left = stack.stack().copy();
            // The port gets a copy and reports how much it took. Whatever it refuses goes into the
            // input grid, and what still won't fit drops above the block one max stack at a time.
            left.shrink(stack.port().insert(left.copy()));
            for (int s = 0; s < INPUT_SLOTS && !left.isEmpty(); s++) {
                ItemStack cur = this.items.get(s);
                if (cur.isEmpty()) this.items.set(s, left.split(left.getMaxStackSize()));
                else if (ItemStack.isSameItemSameComponents(cur, left) && cur.getCount() < cur.getMaxStackSize()) {
                    int move = Math.min(left.getCount(), cur.getMaxStackSize() - cur.getCount());
                    cur.grow(move);
                    left.shrink(move);
                }
            }
            while (!left.isEmpty()) Containers.dropItemStack(level, this.worldPosition.getX() + 0.5, this.worldPosition.getY() + 1.0, this.worldPosition.getZ() + 0.5, left.split(left.getMaxStackSize()));
        }
        setChanged();
    }

    /** Merge a stack into the material input grid. Returns the leftover. */
    public ItemStack insertIntoInput(ItemStack stack) {
        // Pass 0 tops up matching partial stacks and pass 1 opens empty slots. Example: 40 items
        // with a 60-of-same slot free get merged there before a new slot is used.
        for (int pass = 0; pass < 2 && !stack.isEmpty(); pass++) {
            for (int s = 0; s < INPUT_SLOTS && !stack.isEmpty(); s++) {
                ItemStack cur = this.items.get(s);
                if (pass == 0 && !cur.isEmpty() && ItemStack.isSameItemSameComponents(cur, stack) && cur.getCount() < cur.getMaxStackSize()) {
                    int move = Math.min(stack.getCount(), cur.getMaxStackSize() - cur.getCount());
                    cur.grow(move);
                    stack.shrink(move);
                } else if (pass == 1 && cur.isEmpty()) {
                    this.items.set(s, stack.split(stack.getMaxStackSize()));
                }
            }
        }
        setChanged();
        // The same instance the caller passed in is returned, shrunk by what was placed.
        return stack;
    }

    // ---------------- sync ----------------

    // The *last synced* values, compared against the live fields to catch a meaningful change.
    // Progress isn't tracked here, so plain progress ticks don't trigger a block update.
    private int syncedTarget = -2;
    /**
     * This -1 and the -2 above are values the live fields never hold, so the first sync() after
     * load always sends.
     */
    private int syncedQueued = -1;
    private boolean syncedRunning;
    private int syncedCompletions = -1;

    /** Push a block update to clients when one of the synced fields changed. Server side only. */
    private void sync() {
        if (this.level == null || this.level.isClientSide) return;
        if (this.syncedTarget != this.target || this.syncedQueued != this.queued || this.syncedRunning != this.running || this.syncedCompletions != this.completions) {
            this.syncedTarget = this.target;
            this.syncedQueued = this.queued;
            this.syncedRunning = this.running;
            this.syncedCompletions = this.completions;
            // UPDATE_CLIENTS sends the change to clients only, without neighbour updates.
            this.level.sendBlockUpdated(this.worldPosition, getBlockState(), getBlockState(), Block.UPDATE_CLIENTS);
        }
    }

    // ---------------- persistence ----------------

    @Override
    protected void saveAdditional(@NotNull CompoundTag tag, HolderLookup.@NotNull Provider registries) {
        super.saveAdditional(tag, registries);
        tag.put("Items", ContainerHelper.saveAllItems(new CompoundTag(), this.items, true, registries));
        tag.putInt("Target", this.target);
        tag.putInt("Queued", this.queued);
        tag.putInt("Progress", this.progress);
        tag.putBoolean("Running", this.running);
        tag.putInt("Completions", this.completions);
        tag.putBoolean("Free", this.free);
    }

    @Override
    protected void loadAdditional(@NotNull CompoundTag tag, HolderLookup.@NotNull Provider registries) {
        super.loadAdditional(tag, registries);
        // loadAllItems only writes slots present in the tag, so every slot is cleared first or
        // stale stacks would survive in slots missing from the save.
        for (int i = 0; i < ALL_SLOTS; i++) this.items.set(i, ItemStack.EMPTY);
        ContainerHelper.loadAllItems(tag.getCompound("Items"), this.items, registries);
        // A missing key must mean idle: getInt would return 0, which is a valid catalog index.
        this.target = tag.contains("Target") ? tag.getInt("Target") : -1;
        this.queued = tag.getInt("Queued");
        this.progress = tag.getInt("Progress");
        this.running = tag.getBoolean("Running");
        this.completions = tag.getInt("Completions");
        this.free = tag.getBoolean("Free");
        // A saved queue resumes as crafting; the next tick corrects the status if power or room is missing.
        this.status = isCrafting() ? Status.CRAFTING : Status.IDLE;
    }

    @Override
    public @NotNull CompoundTag getUpdateTag(HolderLookup.@NotNull Provider registries) {
        CompoundTag tag = super.getUpdateTag(registries);
        // The inventory is left out of what clients receive on each block update.
        tag.remove("Items");
        return tag;
    }

    @Override
    protected void collectImplicitComponents(DataComponentMap.@NotNull Builder builder) {
        super.collectImplicitComponents(builder);
        // An empty crafter's item gets no container component at all.
        if (!isEmpty()) builder.set(DataComponents.CONTAINER, ItemContainerContents.fromItems(this.items));
    }

    @Override
    protected void applyImplicitComponents(BlockEntity.@NotNull DataComponentInput component) {
        super.applyImplicitComponents(component);
        ItemContainerContents contents = component.get(DataComponents.CONTAINER);
        if (contents != null) contents.copyInto(this.items);
    }

    @Override
    public void removeComponentsFromTag(@NotNull CompoundTag tag) {
        super.removeComponentsFromTag(tag);
        // Items travel as the CONTAINER component, so they are removed from the raw tag to avoid
        // carrying them twice.
        tag.remove("Items");
    }

    // ---------------- client animation ----------------

    private final CosmeticCrafterAnimationDispatcher animations = new CosmeticCrafterAnimationDispatcher();
    private int seenCompletions = -1;
    private int completeTicks;
    @Nullable private Boolean dispatchedRunning;

    /**
     * Single place the console is driven, ticked on the client. One-shot-first: a new
     * {@link #completions() completion} plays the completion animation for 30 ticks and holds off the
     * loop meanwhile; afterwards the loop/idle follows {@link #isRunning()} via the last-sent latch.
     */
    public void clientTick() {
        // The first client tick adopts the current count, so a crafter loaded with earlier
        // completions plays no animation.
        if (this.seenCompletions < 0) this.seenCompletions = this.completions;
        // seenCompletions only advances when the dispatcher accepts; otherwise the completion is
        // retried next tick. Clearing dispatchedRunning forces the loop state to be re-sent
        // afterwards.
        if (this.completions != this.seenCompletions) if (this.animations.complete(this)) { this.seenCompletions = this.completions; this.completeTicks = 30; this.dispatchedRunning = null; return; }
        if (this.completeTicks > 0) { this.completeTicks--; return; }
        boolean now = isRunning();
        // The latch only moves when the dispatcher accepts, so a refused loop change is retried
        // every tick.
        if (this.dispatchedRunning == null || this.dispatchedRunning != now) if (this.animations.loop(this, now)) this.dispatchedRunning = now;
    }
}
