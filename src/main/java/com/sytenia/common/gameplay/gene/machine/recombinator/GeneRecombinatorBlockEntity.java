/*
 * Runs a four-slot gene recombinator that draws grid power and presses a sample tube together with
 * two arm tubes over a fixed 200-tick run. Each tick from the power base class goes through
 * everySecond, which refreshes grid supply, optionally pulls matching tubes from the storage
 * network and auto-starts once blocker returns null. While running, poweredTick advances progress,
 * and finish writes GeneRecombination's result back into the sample slot. Every slot change marks
 * the entity dirty and pushes a block update, so the client's copy of the slots, running flag and
 * supply feeds clientTick, which replays the run as animation stages on its own tick counter.
 */
package com.sytenia.common.gameplay.gene.machine.recombinator;

import com.blib.api.client.animation.v1.command.AzCommand;
import com.blib.api.client.animation.v1.command.AzTarget;
import com.blib.api.client.animation.v1.command.play_behavior.AzPlayBehavior;
import com.blib.api.client.animation.v1.command.play_behavior.AzPlayBehaviors;
import com.blib.internal.client.animation.AzAnimatorAccessor;
import com.sytenia.common.gameplay.block.entity.power.PowerConsumerBlockEntity;
import com.sytenia.common.gameplay.gene.machine.GeneRecombination;
import com.sytenia.common.gameplay.gene.machine.storage.GeneStorageInventory;
import com.sytenia.common.gameplay.gene.machine.storage.GeneStorageNetwork;
import com.sytenia.common.gameplay.gene.tube.GeneTubeItem;
import com.sytenia.common.gameplay.power.PowerSystem;
import com.sytenia.common.gameplay.power.grid.PowerGrid;
import com.sytenia.common.gameplay.storage.KeptContents;
import com.sytenia.common.registry.init.HumanGeneRecombinator;
import com.sytenia.common.registry.init.HumanGeneTubes;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.component.DataComponentMap;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.ContainerHelper;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The gene recombinator. Slot 0 holds the sample, slots 1 and 2 the two arms;
 * slot 3 collects the two leftover empties.
 */
public class GeneRecombinatorBlockEntity extends PowerConsumerBlockEntity {
    /**
     * Container indices, not menu positions; the menu lays these slots out as left arm, sample,
     * right arm, empties.
     */
    public static final int SAMPLE_SLOT = 0;
    public static final int LEFT_SLOT = 1;
    public static final int RIGHT_SLOT = 2;
    public static final int EMPTIES_SLOT = 3;
    public static final int SLOT_COUNT = 4;

    /** Power per tick while a run is underway. */
    public static final long RUN_POWER = 40;
    /** A run's length, in ticks. */
    public static final int RUN_TICKS = 200;

    /**
     * Ticks per second; everySecond resets its countdown to this.
     */
    private static final int SECOND = 20;

    private static final String NBT_ITEMS = "Items";
    private static final String NBT_RUNNING = "Running";
    private static final String NBT_PROGRESS = "Progress";
    private static final String NBT_AUTO = "AutoStart";
    private static final String NBT_PULL = "Pull";
    private static final String NBT_SUPPLIED = "Supplied";

    private final SimpleContainer items = new SimpleContainer(SLOT_COUNT);
    /**
     * Set by start and cleared by stop or finish; while set, the machine requests RUN_POWER.
     */
    private boolean running;
    /**
     * Ticks into the run, from 0 to RUN_TICKS; only poweredTick advances it, and start, stop and
     * finish reset it to 0.
     */
    private int progress;
    private boolean autoStart = true;
    private boolean pull;
    private boolean supplied;
    /**
     * Counts down from SECOND; starting at 0 makes the first tick do the once-a-second work at
     * once.
     */
    private int secondTimer;
    private static final String TRACK = "base_controller";

    public GeneRecombinatorBlockEntity(BlockPos pos, BlockState state) {
        super(HumanGeneRecombinator.BLOCK_ENTITY.get(), pos, state);
        // Any slot change goes through this listener, including the explicit setChanged in finish
        // after the empties stack grows in place, so both the save and the clients see it.
        items.addListener(container -> {
            setChanged();
            sync();
        });
    }

    public SimpleContainer items() {
        return items;
    }

    public boolean isRunning() {
        return running;
    }

    public int progress() {
        return progress;
    }

    public boolean isSupplied() {
        return supplied;
    }

    public boolean isAutoStart() {
        return autoStart;
    }

    public boolean isPull() {
        return pull;
    }

    public void setAutoStart(boolean autoStart) {
        this.autoStart = autoStart;
        setChanged();
    }

    public void setPull(boolean pull) {
        this.pull = pull;
        setChanged();
    }

    /** Anything the loading slots will accept: a tube that still holds a gene. */
    public static boolean isFilledTube(ItemStack stack) {
        // A stack counts as filled when GeneTubeItem.read gives contents; empty tubes and other
        // items read as null.
        return GeneTubeItem.read(stack) != null;
    }

    // Loading.

    /** Drops one tube into the first free loading slot; false when none has room. */
    public boolean loadByHand(ItemStack stack) {
        // Sample slot first, then left and right arm; only the first empty one takes a tube.
        for (int slot : new int[]{SAMPLE_SLOT, LEFT_SLOT, RIGHT_SLOT}) {
            if (items.getItem(slot).isEmpty()) {
                // split(1) takes one item off the caller's stack, so a held stack of three leaves
                // two in hand.
                items.setItem(slot, stack.split(1));
                if (level != null) {
                    level.playSound(null, worldPosition, SoundEvents.ITEM_FRAME_ADD_ITEM, SoundSource.BLOCKS, 0.6F, 1.5F);
                }
                return true;
            }
        }
        return false;
    }

    // The run.

    /**
     * Why the machine can't run, null when it can.
     */
    @Nullable
    public String blocker() {
        // Checked in order: GeneRecombination's refusal, then room for two empties, then supply;
        // the first failing reason is the one reported.
        GeneRecombination.Outcome outcome = GeneRecombination.combine(
                items.getItem(SAMPLE_SLOT), items.getItem(LEFT_SLOT), items.getItem(RIGHT_SLOT));
        if (!outcome.ok()) {
            return outcome.refusal().name();
        }
        ItemStack empties = items.getItem(EMPTIES_SLOT);
        // The empties slot must be empty or hold empty tubes with room for two more: with a max
        // stack of 64, a count of 62 passes, while 63 gives 63 + 2 = 65 and blocks.
        if (!empties.isEmpty()
                && (!empties.is(HumanGeneTubes.EMPTY_GENE_TUBE.get())
                || empties.getCount() + 2 > empties.getMaxStackSize())) {
            return "EMPTIES_FULL";
        }
        if (!supplied) {
            return "NO_POWER";
        }
        return null;
    }

    public boolean start() {
        // A second start while running is refused, as is any start that blocker objects to, lack
        // of supply included.
        if (running || blocker() != null) {
            return false;
        }
        running = true;
        progress = 0;
        if (level != null) {
            level.playSound(null, worldPosition, SoundEvents.PISTON_CONTRACT, SoundSource.BLOCKS, 0.4F, 1.6F);
        }
        setChanged();
        sync();
        return true;
    }

    /** Stops the press; the tubes are still in there. */
    public void stop() {
        if (!running) {
            return;
        }
        running = false;
        progress = 0;
        setChanged();
        sync();
    }

    // Power.

    @Override
    public boolean canConnectOn(Direction side) {
        // Power connects only through the bottom face.
        return side == Direction.DOWN;
    }

    @Override
    public long getRequestedPower() {
        // Power is requested only while running; an idle machine draws nothing.
        return running ? RUN_POWER : 0;
    }

    @Override
    public void poweredTick(Level level, BlockPos pos, BlockState state) {
        // Runs before the running check, so supply, auto-pull and auto-start still happen while
        // idle.
        everySecond(level);
        if (!running) {
            return;
        }
        // The tubes no longer combine: stop the press and leave them in place.
        if (!GeneRecombination.combine(items.getItem(SAMPLE_SLOT), items.getItem(LEFT_SLOT), items.getItem(RIGHT_SLOT)).ok()) {
            stop();
            return;
        }
        // Pre-increment: progress reaches 200 on the run's 200th powered tick, and finish runs on
        // that same tick.
        if (++progress >= RUN_TICKS) {
            finish(level);
        }
    }

    @Override
    public void unpoweredTick(Level level, BlockPos pos, BlockState state) {
        // Progress does not move here, so a run pauses rather than resets while unpowered.
        everySecond(level);
    }

    /**
     * Once a second on the server: reads the grid's supply, then runs the
     * auto-pull and auto-start.
     */
    private void everySecond(Level level) {
        // Decrements on every tick; the rest runs only once the countdown is used up.
        if (--secondTimer > 0) {
            return;
        }
        // Only the server level reads the grid and moves tubes.
        if (!(level instanceof ServerLevel server)) {
            return;
        }
        secondTimer = SECOND;

        // -- Supply from the grid. --
        PowerGrid grid = PowerSystem.get(server).gridAt(worldPosition);
        // No grid at this position counts as no supply.
        boolean nowSupplied = grid != null && grid.hasSupply();
        // Only a change is synced, so clients are not sent an update every second.
        if (nowSupplied != supplied) {
            supplied = nowSupplied;
            sync();
        }

        // -- Auto-pull: empty arms take matching tubes from the network. --
        if (pull && supplied && !running) {
            // Pulling needs supply and an idle machine, so tubes are never swapped into a run.
            autoPull(server);
        }

        // -- Auto-start. --
        if (!running && autoStart && blocker() == null) {
            // start re-runs blocker, so this cannot start a run that blocker would refuse.
            start();
        }
    }

    /**
     * Fills each empty arm with the network tube of the sample's gene that has
     * the strongest dose; stops at the first arm that finds none.
     */
    private void autoPull(ServerLevel level) {
        // Without a filled sample there is no gene to match, so nothing is pulled.
        GeneTubeItem.Contents sample = GeneTubeItem.read(items.getItem(SAMPLE_SLOT));
        if (sample == null) {
            return;
        }
        for (int arm : new int[]{LEFT_SLOT, RIGHT_SLOT}) {
            if (!items.getItem(arm).isEmpty()) {
                continue;
            }
            GeneStorageNetwork.Member bestMember = null;
            int bestSlot = -1;
            // Starting at 0 with a strict greater-than means a tube whose dose is 0 is never
            // chosen, and among equal doses the first one found wins.
            double bestDose = 0;
            for (GeneStorageNetwork.Member member : GeneStorageNetwork.storagesFor(level, worldPosition, worldPosition)) {
                GeneStorageInventory rack = member.rack();
                for (int slot = 0; slot < rack.getContainerSize(); slot++) {
                    GeneTubeItem.Contents contents = GeneTubeItem.read(rack.getItem(slot));
                    // Strength compares absolute values, so a dose of -3 beats one of 2.
                    if (contents != null && contents.gene().equals(sample.gene()) && Math.abs(contents.perDose()) > bestDose) {
                        bestMember = member;
                        bestSlot = slot;
                        bestDose = Math.abs(contents.perDose());
                    }
                }
            }
            if (bestMember == null) {
                // Returns rather than continuing, so if the left arm finds nothing, the right arm
                // is not tried either.
                return;
            }
            // Takes one tube from the chosen rack slot; the right arm's scan runs after this
            // removal, so it sees the updated rack.
            items.setItem(arm, bestMember.rack().removeItem(bestSlot, 1));
            bestMember.rackChanged();
        }
    }

    /**
     * Loads the screen's chosen network tube into the free arm, or the sample
     * slot when that is empty. A tube of another gene than the sample is refused.
     */
    public boolean pullFrom(GeneStorageNetwork.Member member, int slot) {
        // An empty or non-gene rack slot reads null and is refused, as is any pull while running.
        GeneTubeItem.Contents tube = GeneTubeItem.read(member.rack().getItem(slot));
        if (tube == null || running) {
            return false;
        }
        GeneTubeItem.Contents sample = GeneTubeItem.read(items.getItem(SAMPLE_SLOT));
        int target;
        // With no sample, the chosen tube becomes the sample whatever its gene; later tubes must
        // then match it.
        if (sample == null) {
            target = SAMPLE_SLOT;
        } else if (!sample.gene().equals(tube.gene())) {
            return false;
        } else if (items.getItem(LEFT_SLOT).isEmpty()) {
            target = LEFT_SLOT;
        } else if (items.getItem(RIGHT_SLOT).isEmpty()) {
            target = RIGHT_SLOT;
        } else {
            // With both arms full the pull is refused and nothing leaves the rack.
            return false;
        }
        items.setItem(target, member.rack().removeItem(slot, 1));
        member.rackChanged();
        return true;
    }

    private void finish(Level level) {
        // Combines once more at the end; if the tubes no longer combine, the run still ends with
        // progress reset and every tube left in place.
        GeneRecombination.Outcome outcome = GeneRecombination.combine(
                items.getItem(SAMPLE_SLOT), items.getItem(LEFT_SLOT), items.getItem(RIGHT_SLOT));
        running = false;
        progress = 0;
        if (outcome.ok()) {
            // The result replaces the sample, the arms are emptied and their
            // two tubes go to the empties slot.
            items.setItem(SAMPLE_SLOT, outcome.result());
            items.setItem(LEFT_SLOT, ItemStack.EMPTY);
            items.setItem(RIGHT_SLOT, ItemStack.EMPTY);
            ItemStack empties = items.getItem(EMPTIES_SLOT);
            if (empties.isEmpty()) {
                items.setItem(EMPTIES_SLOT, new ItemStack(HumanGeneTubes.EMPTY_GENE_TUBE.get(), 2));
            } else {
                // grow changes the stack in place without going through setItem, so setChanged is
                // called to fire the container listener.
                empties.grow(2);
                items.setChanged();
            }
            level.playSound(null, worldPosition, SoundEvents.BREWING_STAND_BREW, SoundSource.BLOCKS, 0.6F, 1.2F);
        }
        setChanged();
        sync();
    }

    public void use(Player player) {
        // Uses the server-side menu constructor, which binds the slots straight to this entity's
        // inventory; the title is the block's translated name.
        player.openMenu(new SimpleMenuProvider(
                (id, playerInventory, menuPlayer) -> new GeneRecombinatorMenu(id, playerInventory, this),
                Component.translatable(getBlockState().getBlock().getDescriptionId())));
    }

    /**
     * ARGB of the first filled tube in slot order, or 0 when nothing is there
     * to show.
     */
    public int fluidColour() {
        for (int slot : new int[]{SAMPLE_SLOT, LEFT_SLOT, RIGHT_SLOT}) {
            ItemStack stack = items.getItem(slot);
            if (isFilledTube(stack)) {
                // OR-ing in 0xFF000000 forces full alpha, so a returned colour is never 0 and 0
                // can safely mean there is nothing to show.
                return GeneTubeItem.colour(stack) | 0xFF000000;
            }
        }
        return 0;
    }

    // Animation. A run is a timeline: each stage has its own clip, and the
    // client clock below counts the same 200 ticks as the server.
    private static AzCommand<GeneRecombinatorBlockEntity> clip(String animation, AzPlayBehavior behavior) {
        // Every clip targets the same track, named by TRACK.
        return AzCommand.<GeneRecombinatorBlockEntity>idempotent()
                .play(AzTarget.track(TRACK), animation, behavior)
                .build();
    }

    private static final AzCommand<GeneRecombinatorBlockEntity> IDLE = clip("idle", AzPlayBehaviors.LOOP);
    private static final AzCommand<GeneRecombinatorBlockEntity> LOAD = clip("load", AzPlayBehaviors.HOLD_ON_LAST_FRAME);
    private static final AzCommand<GeneRecombinatorBlockEntity> POUR = clip("pour", AzPlayBehaviors.HOLD_ON_LAST_FRAME);
    private static final AzCommand<GeneRecombinatorBlockEntity> RETURN = clip("return", AzPlayBehaviors.HOLD_ON_LAST_FRAME);
    private static final AzCommand<GeneRecombinatorBlockEntity> RELEASE = clip("release", AzPlayBehaviors.HOLD_ON_LAST_FRAME);
    private static final AzCommand<GeneRecombinatorBlockEntity> MIX = clip("mix", AzPlayBehaviors.LOOP);
    private static final AzCommand<GeneRecombinatorBlockEntity> PRESS = clip("press", AzPlayBehaviors.HOLD_ON_LAST_FRAME);

    /** Where each stage of the run starts, in ticks, and the clip that owns it. */
    private static final int[] RUN_STARTS = {0, 12, 80, 112, 124, 170};
    /**
     * RUN_CLIPS[i] plays from RUN_STARTS[i] onward, so both arrays must stay the same length with
     * starts ascending; for example, tick 100 falls between 80 and 112, so RETURN plays.
     */
    @SuppressWarnings("unchecked")
    private static final AzCommand<GeneRecombinatorBlockEntity>[] RUN_CLIPS = new AzCommand[]{
            LOAD, POUR, RETURN, RELEASE, MIX, PRESS
    };

    /**
     * The last pose dispatched: run poses are 10 + stage, idle is 0 and loaded is 1, and -2
     * matches none of them, so the first clientTick always dispatches.
     */
    private int shownPose = -2;
    /**
     * Client-side run clock; it is -1 when no run is being shown.
     */
    private int clientRunTick = -1;

    public void clientTick() {
        // Nothing to drive until the animator exists.
        if (level == null || AzAnimatorAccessor.getOrNull(this) == null) {
            return;
        }

        if (running) {
            // The first running tick starts from 0 rather than carrying on from an earlier run.
            if (clientRunTick < 0) {
                clientRunTick = 0;
            } else if (supplied && clientRunTick < RUN_TICKS) {
                clientRunTick++;
            }
            int stage = 0;
            // Scans from the last stage down and stops at the first start not past the tick: tick
            // 130 skips 170, meets 124 and picks stage 4, MIX.
            for (int i = RUN_STARTS.length - 1; i >= 0; i--) {
                if (clientRunTick >= RUN_STARTS[i]) {
                    stage = i;
                    break;
                }
            }
            // The offset of 10 keeps run poses apart from idle 0 and loaded 1, so each stage
            // change dispatches exactly once.
            int pose = 10 + stage;
            if (shownPose != pose) {
                RUN_CLIPS[stage].dispatchForBlockEntity(this);
                shownPose = pose;
            }
            return;
        }

        // Reset so the next run's clock starts fresh.
        clientRunTick = -1;
        // Idle, or the loading pose once both arms hold a filled tube.
        boolean loaded = isFilledTube(items.getItem(LEFT_SLOT)) && isFilledTube(items.getItem(RIGHT_SLOT));
        int pose = loaded ? 1 : 0;
        if (pose != shownPose) {
            (loaded ? LOAD : IDLE).dispatchForBlockEntity(this);
            shownPose = pose;
        }
    }

    // Persistence and sync.

    private void sync() {
        // Only the server sends; UPDATE_CLIENTS asks for the block to be resent to clients.
        if (level != null && !level.isClientSide) {
            level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), Block.UPDATE_CLIENTS);
        }
    }

    @Override
    protected void saveAdditional(@NotNull CompoundTag tag, HolderLookup.@NotNull Provider registries) {
        super.saveAdditional(tag, registries);
        // The true flag writes the list even when every slot is empty, so loading always finds
        // Items and clears any stale slots.
        tag.put(NBT_ITEMS, ContainerHelper.saveAllItems(new CompoundTag(), items.getItems(), true, registries));
        tag.putBoolean(NBT_RUNNING, running);
        tag.putInt(NBT_PROGRESS, progress);
        tag.putBoolean(NBT_AUTO, autoStart);
        tag.putBoolean(NBT_PULL, pull);
    }

    @Override
    protected void loadAdditional(@NotNull CompoundTag tag, HolderLookup.@NotNull Provider registries) {
        super.loadAdditional(tag, registries);
        if (tag.contains(NBT_ITEMS)) {
            // Cleared first because loadAllItems only fills the slots named in the tag.
            items.getItems().clear();
            ContainerHelper.loadAllItems(tag.getCompound(NBT_ITEMS), items.getItems(), registries);
        }
        running = tag.getBoolean(NBT_RUNNING);
        progress = tag.getInt(NBT_PROGRESS);
        // A missing key defaults to true, matching the field's default.
        autoStart = !tag.contains(NBT_AUTO) || tag.getBoolean(NBT_AUTO);
        pull = tag.getBoolean(NBT_PULL);
        // Supplied is written only into the client update tag; a tag read from disk lacks it, so
        // this stays false until the next grid check.
        supplied = tag.getBoolean(NBT_SUPPLIED);
    }

    @Override
    public @NotNull CompoundTag getUpdateTag(HolderLookup.@NotNull Provider registries) {
        CompoundTag tag = super.getUpdateTag(registries);
        // The client copy carries items, running, progress and supply; autoStart and pull reach
        // the screen through the menu's data slots instead.
        tag.put(NBT_ITEMS, ContainerHelper.saveAllItems(new CompoundTag(), items.getItems(), true, registries));
        tag.putBoolean(NBT_RUNNING, running);
        tag.putInt(NBT_PROGRESS, progress);
        tag.putBoolean(NBT_SUPPLIED, supplied);
        return tag;
    }

    @Override
    protected void collectImplicitComponents(DataComponentMap.@NotNull Builder components) {
        super.collectImplicitComponents(components);
        // Puts the slots onto the item's components; applyImplicitComponents reads them back from
        // the CONTAINER component.
        KeptContents.collect(components, items);
    }

    @Override
    protected void applyImplicitComponents(BlockEntity.@NotNull DataComponentInput input) {
        super.applyImplicitComponents(input);
        KeptContents.apply(input.get(DataComponents.CONTAINER), items);
    }

    @Override
    public void removeComponentsFromTag(@NotNull CompoundTag tag) {
        super.removeComponentsFromTag(tag);
        // The items travel as a component, so the raw list is removed from this tag rather than
        // carried twice.
        tag.remove(NBT_ITEMS);
    }
}
