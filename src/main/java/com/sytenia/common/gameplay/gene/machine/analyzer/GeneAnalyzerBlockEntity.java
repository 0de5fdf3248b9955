package com.sytenia.common.gameplay.gene.machine.analyzer;

import com.blib.api.client.animation.v1.command.AzCommand;
import com.blib.api.client.animation.v1.command.AzTarget;
import com.blib.api.client.animation.v1.command.play_behavior.AzPlayBehavior;
import com.blib.api.client.animation.v1.command.play_behavior.AzPlayBehaviors;
import com.blib.internal.client.animation.AzAnimatorAccessor;
import com.sytenia.common.gameplay.block.entity.power.PowerConsumerBlockEntity;
import com.sytenia.common.gameplay.component.SyringeContents;
import com.sytenia.common.gameplay.gene.GeneColours;
import com.sytenia.common.gameplay.gene.discovery.GeneDiscoveries;
import com.sytenia.common.gameplay.item.SyringeItem;
import com.sytenia.common.gameplay.power.PowerSystem;
import com.sytenia.common.gameplay.power.grid.PowerGrid;
import com.sytenia.common.gameplay.storage.KeptContents;
import com.sytenia.common.registry.init.HumanDataComponents;
import com.sytenia.common.registry.init.HumanGeneAnalyzer;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.component.DataComponentMap;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.ContainerHelper;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Server state of an Analyzer rig: one sample in one slot, the scan
 * progress, and who loaded it (the server credits discoveries to them).
 * Scanning is power-gated: the machine only requests its {@link #SCAN_POWER}
 * while its grid has supply. The client reads a synced snapshot of this
 * state and derives the rig's animation from it.
 */
public class GeneAnalyzerBlockEntity extends PowerConsumerBlockEntity {
    /** Ticks of scanning a sample needs (12 seconds). */
    public static final int SCAN_TICKS = 240;
    /** Energy the scan requests while running. */
    public static final long SCAN_POWER = 32L;

    /**
     * Slot indices into the four-slot container. The menu adds its machine slots in this same
     * order, so menu slots 0 to 3 use the same indices.
     */
    public static final int SAMPLE_SLOT = 0;
    public static final int PAPER_SLOT = 1;
    public static final int DYE_SLOT = 2;
    public static final int DOCUMENT_SLOT = 3;

    /** Grid-supply re-check cadence. */
    private static final int SUPPLY_CHECK_TICKS = 20;

    private static final String NBT_ITEMS = "Items";
    private static final String NBT_PROGRESS = "Progress";
    private static final String NBT_LOADER = "Loader";
    private static final String NBT_SUPPLIED = "Supplied";

    private final SimpleContainer items = new SimpleContainer(4);

    private int progress;
    /** Who loaded the current sample — NOT synced; server-side credit only. */
    @Nullable
    private UUID loader;
    /** Identity of the item in the sample slot, to detect a swapped sample. */
    private ItemStack lastSample = ItemStack.EMPTY;
    /** Whether the local grid could power this machine; synced to the client. */
    private boolean supplied;
    /**
     * Starts at 0, so the first tick checks the grid at once. After that, the check runs every
     * SUPPLY_CHECK_TICKS ticks.
     */
    private int supplyTimer;

    public GeneAnalyzerBlockEntity(BlockPos pos, BlockState state) {
        super(HumanGeneAnalyzer.BLOCK_ENTITY.get(), pos, state);
        // The listener fires on a change to any slot, including paper and dye. onItemsChanged only
        // resets the scan when the sample slot itself differs.
        items.addListener(container -> onItemsChanged());
    }

    /**
     * Whether this stack may go into the sample slot: a syringe holding
     * at least one gene.
     */
    public static boolean accepts(ItemStack stack) {
        if (!(stack.getItem() instanceof SyringeItem)) {
            return false;
        }
        SyringeContents contents = stack.get(HumanDataComponents.SYRINGE_CONTENTS.get());
        return contents != null && !contents.geneBonusDataEntries().isEmpty();
    }

    public SimpleContainer items() {
        return items;
    }

    public ItemStack sample() {
        return items.getItem(SAMPLE_SLOT);
    }

    public int progress() {
        return progress;
    }

    public boolean isDone() {
        // With the slot empty, leftover progress never counts as done.
        return !sample().isEmpty() && progress >= SCAN_TICKS;
    }

    public boolean isSupplied() {
        return supplied;
    }

    /** Opens the Analyzer menu for the player. */
    public void use(Player player) {
        player.openMenu(new SimpleMenuProvider(
                (id, inventory, p) -> new GeneAnalyzerMenu(id, inventory, this),
                Component.translatable(getBlockState().getBlock().getDescriptionId())));
        // send the discovery database to the opener
        if (player instanceof ServerPlayer serverPlayer) {
            AnalyzerDatabase.send(serverPlayer);
        }
    }

    /** Stamp the current opener as credited for the loaded sample. */
    void setLoader(@Nullable Player player) {
        this.loader = player == null ? null : player.getUUID();
    }

    /**
     * A different sample (or none) resets the scan — progress belongs
     * to the sample, not the slot. The client is synced immediately.
     */
    private void onItemsChanged() {
        ItemStack current = sample();
        // Item and components are both compared, so the same syringe with different contents
        // counts as a new sample.
        if (!ItemStack.isSameItemSameComponents(current, lastSample)) {
            // Kept as a copy so that later edits to the slot stack cannot change the reference
            // being compared.
            lastSample = current.copy();
            progress = 0;
            // The sound plays only on the server and only when a sample goes in, not when it is
            // removed.
            if (level != null && !level.isClientSide && !current.isEmpty()) {
                level.playSound(null, worldPosition, SoundEvents.ITEM_FRAME_ADD_ITEM, SoundSource.BLOCKS, 0.6f, 1.4f);
            }
            sync();
        }
        setChanged();
    }

    // --- power consumer ----------------------------------------------------

    @Override
    public boolean canConnectOn(Direction direction) {
        // power connects from below only
        getBlockState();
        return direction == Direction.DOWN;
    }

    @Override
    public long getRequestedPower() {
        // Power is requested only while a scan is pending. Because supplied is refreshed only
        // every 20 ticks, the request can trail a grid change by up to 20 ticks.
        return supplied && !sample().isEmpty() && progress < SCAN_TICKS ? SCAN_POWER : 0L;
    }

    @Override
    public void poweredTick(Level level, BlockPos pos, BlockState state) {
        checkSupply(level);
        // Once progress reaches SCAN_TICKS it stays there, so finish runs once per sample until a
        // new sample resets progress.
        if (sample().isEmpty() || progress >= SCAN_TICKS) {
            return;
        }
        progress++;
        // Branch order matters. At tick 120 the sync takes the place of the every-20-ticks
        // setChanged. At 240, finish saves and syncs by itself.
        if (progress == SCAN_TICKS / 2) {
            // the halfway reading syncs so every viewer of the rig
            // switches its DNA animation at the same moment
            sync();
        } else if (progress >= SCAN_TICKS) {
            finish(level);
        } else if (progress % 20 == 0) {
            setChanged();
        }
    }

    @Override
    public void unpoweredTick(Level level, BlockPos pos, BlockState state) {
        // scanning pauses (progress kept) while unpowered
        checkSupply(level);
    }

    private void checkSupply(Level level) {
        // The timer is pre-decremented on every tick, powered or not, so the cadence holds while
        // the scan is paused. On the client the level is not a ServerLevel, so no grid is read.
        if (--supplyTimer > 0 || !(level instanceof ServerLevel server)) {
            return;
        }
        supplyTimer = SUPPLY_CHECK_TICKS;
        PowerGrid grid = PowerSystem.get(server).gridAt(worldPosition);
        // A missing grid counts as unsupplied.
        boolean now = grid != null && grid.hasSupply();
        // Only a real change triggers a sync, so block updates are sent only on transitions.
        if (now != supplied) {
            supplied = now;
            sync();
        }
    }

    /** Scan complete: unlock what the sample reveals for its loader. */
    private void finish(Level level) {
        level.playSound(null, worldPosition, SoundEvents.NOTE_BLOCK_CHIME.value(), SoundSource.BLOCKS, 0.6f, 1.6f);
        // The sample is marked before the loader check, so it is marked even when nobody is
        // credited.
        SyringeItem.markAnalyzed(sample());
        lastSample = sample().copy();
        // If the loader is unset, the level is not a server level, or the loader is not online,
        // the scan completes without any discovery.
        if (loader == null
                || !(level instanceof ServerLevel server)
                || !(server.getServer().getPlayerList().getPlayer(loader) instanceof ServerPlayer player)) {
            setChanged();
            sync();
            return;
        }
        ItemStack sampleStack = sample();
        SyringeContents contents = sampleStack.get(HumanDataComponents.SYRINGE_CONTENTS.get());
        List<ResourceLocation> genes = new ArrayList<>();
        if (contents != null) {
            contents.geneBonusDataEntries().forEach(e -> genes.add(e.id()));
        }
        String donor = SyringeItem.donorOf(sampleStack);
        // An absent or unrecognised donor id gives a null species.
        EntityType<?> species = donor == null ? null : EntityType.byString(donor).orElse(null);
        // discoveries only count for a loader with a profile for this donor
        if (GeneDiscoveries.hasProfile(server.getServer(), player.getUUID(), donor)) {
            GeneDiscoveries.discover(player, genes, species);
        }
        // if the loader has the menu open, re-send the database so the reveal shows live
        if (player.containerMenu instanceof GeneAnalyzerMenu) {
            AnalyzerDatabase.send(player);
        }
        setChanged();
        sync();
    }

    // --- client animation --------------------------------------------------
    //
    // The rig's animation is derived from the synced state (supply,
    // sample, progress). Only state changes dispatch commands; a
    // follow-up clip can be chained after a delay and is cancelled by
    // any newer state change.

    /** The model's base animation track. */
    private static final String BASE_TRACK = "base_controller";
    /** The DNA progress animation track. */
    public static final String DNA_TRACK = "dna";

    /** The machine's render state, computed from synced data. */
    private enum Base { NONE, OFF, IDLE, SCAN, DONE }

    private static AzCommand<GeneAnalyzerBlockEntity> clip(String track, String clip, AzPlayBehavior behavior) {
        return AzCommand.<GeneAnalyzerBlockEntity>idempotent()
                .play(AzTarget.track(track), clip, behavior)
                .build();
    }

    private static final AzCommand<GeneAnalyzerBlockEntity> OFF = clip(BASE_TRACK, "off", AzPlayBehaviors.LOOP);
    private static final AzCommand<GeneAnalyzerBlockEntity> POWER_ON =
            clip(BASE_TRACK, "power_on", AzPlayBehaviors.HOLD_ON_LAST_FRAME);
    private static final AzCommand<GeneAnalyzerBlockEntity> IDLE = clip(BASE_TRACK, "idle", AzPlayBehaviors.LOOP);
    /** Sample loaded. */
    private static final AzCommand<GeneAnalyzerBlockEntity> LOAD =
            clip(BASE_TRACK, "load", AzPlayBehaviors.HOLD_ON_LAST_FRAME);
    /** The scanning loop, played at half speed. */
    private static final AzCommand<GeneAnalyzerBlockEntity> SCAN = AzCommand.<GeneAnalyzerBlockEntity>idempotent()
            .play(AzTarget.track(BASE_TRACK), "scan", AzPlayBehaviors.LOOP)
            .setSpeed(AzTarget.track(BASE_TRACK), 0.5)
            .build();
    /** Scan finished. */
    private static final AzCommand<GeneAnalyzerBlockEntity> FINISH =
            clip(BASE_TRACK, "finish", AzPlayBehaviors.HOLD_ON_LAST_FRAME);
    private static final AzCommand<GeneAnalyzerBlockEntity> DNA_HALF =
            clip(DNA_TRACK, "progress_50", AzPlayBehaviors.HOLD_ON_LAST_FRAME);
    private static final AzCommand<GeneAnalyzerBlockEntity> DNA_FULL =
            clip(DNA_TRACK, "progress_100", AzPlayBehaviors.HOLD_ON_LAST_FRAME);
    private static final AzCommand<GeneAnalyzerBlockEntity> DNA_CLEAR =
            clip(DNA_TRACK, "progress_0", AzPlayBehaviors.HOLD_ON_LAST_FRAME);
    /** Restores normal speed after the slowed scan. */
    private static final AzCommand<GeneAnalyzerBlockEntity> NORMAL_SPEED = AzCommand.<GeneAnalyzerBlockEntity>idempotent()
            .setSpeed(AzTarget.track(BASE_TRACK), 1.0)
            .build();

    /**
     * NONE until the first clientTick that finds an animator. That tick is treated as firstRide.
     */
    private Base shownBase = Base.NONE;
    /**
     * -1 matches no DNA stage, so the first tick always dispatches one.
     */
    private int shownDna = -1;
    /** Ticks until the chained clip fires (-1 = no chain pending). */
    private int chainTimer = -1;
    @Nullable
    private AzCommand<GeneAnalyzerBlockEntity> chained;

    /**
     * Client tick: once the block has an animator, dispatches animation
     * commands only when the displayed state changes, and fires any
     * pending chained clip.
     */
    public void clientTick() {
        // Nothing is recorded as shown until an animator exists, so the full state is dispatched
        // once it appears.
        if (level == null || AzAnimatorAccessor.getOrNull(this) == null) {
            return;
        }
        boolean hasSample = !sample().isEmpty();
        Base base;
        if (!supplied) {
            base = Base.OFF;
        } else if (!hasSample) {
            base = Base.IDLE;
        } else {
            base = progress >= SCAN_TICKS ? Base.DONE : Base.SCAN;
        }
        if (base != shownBase) {
            // On the first shown state, transition clips are skipped or shortened. A rig first
            // seen mid-scan goes almost straight into the loop.
            boolean firstRide = shownBase == Base.NONE;
            chainTimer = -1; // a newer state cancels any pending chained clip
            chained = null;
            // Every state change resets the base track speed, which undoes the half-speed scan.
            NORMAL_SPEED.dispatchForBlockEntity(this);
            switch (base) {
                case OFF -> OFF.dispatchForBlockEntity(this);
                // coming from off: play the power-on clip, then idle
                case IDLE -> {
                    // Power-on plays only when coming from OFF. From DONE or SCAN (sample
                    // removed), idle starts directly.
                    if (firstRide || shownBase == Base.DONE || shownBase == Base.SCAN) {
                        IDLE.dispatchForBlockEntity(this);
                    } else {
                        POWER_ON.dispatchForBlockEntity(this);
                        chain(IDLE, 24);
                    }
                }
                // load clip first, then the scanning loop
                case SCAN -> {
                    LOAD.dispatchForBlockEntity(this);
                    // 2 ticks on the first ride instead of 30, so the load clip barely shows.
                    chain(SCAN, firstRide ? 2 : 30);
                }
                case DONE -> FINISH.dispatchForBlockEntity(this);
                default -> {
                }
            }
            shownBase = base;
        }
        // DNA stage is 0 below 120 ticks, 1 from 120, and 2 at 240. Without supply or a sample it
        // drops back to 0.
        int dna = supplied && hasSample ? progress >= SCAN_TICKS ? 2 : progress >= SCAN_TICKS / 2 ? 1 : 0 : 0;
        if (dna != shownDna) {
            switch (dna) {
                case 1 -> DNA_HALF.dispatchForBlockEntity(this);
                case 2 -> DNA_FULL.dispatchForBlockEntity(this);
                default -> DNA_CLEAR.dispatchForBlockEntity(this);
            }
            shownDna = dna;
        }
        // The countdown runs in the same tick chain() was called. So chain(IDLE, 24) fires on the
        // 24th clientTick, counting that one. A delay of 0 would step past zero and never fire.
        if (chainTimer >= 0 && --chainTimer == 0 && chained != null) {
            chained.dispatchForBlockEntity(this);
            chained = null;
            chainTimer = -1;
        }
    }

    /** Defers {@code next} by {@code ticks}, cancelable by any later state change. */
    private void chain(AzCommand<GeneAnalyzerBlockEntity> next, int ticks) {
        this.chained = next;
        this.chainTimer = ticks;
    }

    public int sampleColour() {
        int c = GeneColours.syringe(sample());
        // Alpha is the top byte. For example, 0x00FF0000 yields 0, while 0x80FF0000 is kept.
        return c >>> 24 == 0 ? 0 : c; // a fully transparent colour reads as none
    }

    // --- synchronization ---------------------------------------------------

    private void sync() {
        if (level != null && !level.isClientSide) {
            // sendBlockUpdated delivers getUpdateTag to clients. On the client this method does
            // nothing.
            level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), Block.UPDATE_CLIENTS);
        }
    }

    @Override
    protected void saveAdditional(@NotNull CompoundTag tag, HolderLookup.@NotNull Provider registries) {
        super.saveAdditional(tag, registries);
        tag.put(NBT_ITEMS, ContainerHelper.saveAllItems(new CompoundTag(), items.getItems(), true, registries));
        tag.putInt(NBT_PROGRESS, progress);
        if (loader != null) {
            tag.putUUID(NBT_LOADER, loader);
        }
    }

    @Override
    protected void loadAdditional(@NotNull CompoundTag tag, HolderLookup.@NotNull Provider registries) {
        super.loadAdditional(tag, registries);
        // clearContent notifies the listener, which can zero progress. Progress is read afterwards
        // so the saved value wins.
        items.clearContent();
        ContainerHelper.loadAllItems(tag.getCompound(NBT_ITEMS), items.getItems(), registries);
        // lastSample is set to the loaded sample so the next slot change does not read it as a
        // swap.
        lastSample = sample().copy();
        progress = tag.getInt(NBT_PROGRESS);
        loader = tag.hasUUID(NBT_LOADER) ? tag.getUUID(NBT_LOADER) : null;
        // Only the update tag carries this key. Saved data lacks it, so on the server it reads
        // false until the next supply check.
        supplied = tag.getBoolean(NBT_SUPPLIED);
    }

    @Override
    public @NotNull CompoundTag getUpdateTag(HolderLookup.@NotNull Provider registries) {
        // the client gets items, progress and supply; the loader id stays server-side
        CompoundTag tag = super.getUpdateTag(registries);
        tag.put(NBT_ITEMS, ContainerHelper.saveAllItems(new CompoundTag(), items.getItems(), true, registries));
        tag.putInt(NBT_PROGRESS, progress);
        tag.putBoolean(NBT_SUPPLIED, supplied);
        return tag;
    }

    @Override
    protected void collectImplicitComponents(DataComponentMap.@NotNull Builder components) {
        super.collectImplicitComponents(components);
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
        // When the block becomes an item, the items travel as the CONTAINER component. Removing
        // the tag copy keeps them from being stored twice.
        tag.remove(NBT_ITEMS);
    }

}
