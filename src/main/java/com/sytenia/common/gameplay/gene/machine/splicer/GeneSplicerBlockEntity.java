package com.sytenia.common.gameplay.gene.machine.splicer;

import com.blib.api.client.animation.v1.command.AzCommand;
import com.blib.api.client.animation.v1.command.AzTarget;
import com.blib.api.client.animation.v1.command.play_behavior.AzPlayBehavior;
import com.blib.api.client.animation.v1.command.play_behavior.AzPlayBehaviors;
import com.blib.internal.client.animation.AzAnimatorAccessor;
import com.sytenia.Human;
import com.sytenia.common.gameplay.block.entity.power.PowerConsumerBlockEntity;
import com.sytenia.common.gameplay.component.SyringeContents;
import com.sytenia.common.gameplay.gene.GeneColours;
import com.sytenia.common.gameplay.gene.machine.GeneSplicing;
import com.sytenia.common.gameplay.gene.machine.MachinePort;
import com.sytenia.common.gameplay.gene.machine.storage.GeneStorageNetwork;
import com.sytenia.common.gameplay.gene.tube.GeneTubeItem;
import com.sytenia.common.gameplay.item.SyringeItem;
import com.sytenia.common.gameplay.power.PowerSystem;
import com.sytenia.common.gameplay.power.grid.PowerGrid;
import com.sytenia.common.gameplay.storage.KeptContents;
import com.sytenia.common.network.packet.S2CSplicerLabelPayload;
import com.sytenia.common.registry.init.HumanDataComponents;
import com.sytenia.common.registry.init.HumanGeneSplicer;
import com.sytenia.common.registry.init.HumanGeneTubes;

import java.util.ArrayList;
import java.util.List;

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
import net.minecraft.world.WorldlyContainer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The gene splicer: slots 0-4 hold up to five gene tubes; current is only drawn while it runs.
 */
public class GeneSplicerBlockEntity extends PowerConsumerBlockEntity {

    /**
     * Tube slots are 0 to 4. IN_SLOT equals TUBE_SLOTS, so loops over the tubes stop before the
     * syringe slot.
     */
    public static final int TUBE_SLOTS = 5;
    /** The syringe input slot. */
    public static final int IN_SLOT = 5;
    /** The syringe output slot. */
    public static final int OUT_SLOT = 6;
    /** Where the spent, empty gene tubes collect. */
    public static final int EMPTIES_SLOT = 7;
    public static final int SLOT_COUNT = 8;

    public static final long RUN_POWER = 40L;
    /** Longest label held. */
    public static final int MAX_LABEL = 24;

    /**
     * One second in game ticks.
     */
    private static final int SECOND = 20;
    private static final String NBT_ITEMS = "Items";
    private static final String NBT_RUNNING = "Running";
    private static final String NBT_PROGRESS = "Progress";
    private static final String NBT_RUN_TICKS = "RunTicks";
    private static final String NBT_AUTO = "AutoStart";
    private static final String NBT_LABEL = "Label";
    private static final String NBT_SUPPLIED = "Supplied";

    private final SimpleContainer items = new SimpleContainer(SLOT_COUNT);

    private boolean running;
    private int progress;
    private int runTicks;
    /** The stored auto-start setting; treated as on when a saved tag lacks it. */
    private boolean autoStart = false;
    /** The operator-set name given to the finished syringe; may be empty. */
    private String label = "";
    /** Whether the power grid has supply; synced to the client. */
    private boolean supplied;
    private int secondTimer;
    private static final String TRACK = "base_controller";

    public GeneSplicerBlockEntity(BlockPos pos, BlockState state) {
        super(HumanGeneSplicer.BLOCK_ENTITY.get(), pos, state);
        // Any slot change marks the entity dirty and pushes an update to clients.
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

    public int runTicks() {
        return runTicks;
    }

    public boolean isSupplied() {
        return supplied;
    }

    public boolean isAutoStart() {
        return autoStart;
    }

    public void setAutoStart(boolean autoStart) {
        this.autoStart = autoStart;
        setChanged();
    }

    public String label() {
        return label;
    }

    /**
     * Labels longer than MAX_LABEL are cut to its first 24 characters; a null label throws.
     */
    public void setLabel(String label) {
        this.label = label.length() > MAX_LABEL ? label.substring(0, MAX_LABEL) : label;
        setChanged();
    }

    // --- tubes ---

    /** True when {@code stack} is a syringe with nothing mixed - no contents, or no gene entries. */
    public static boolean isEmptySyringe(ItemStack stack) {
        if (!(stack.getItem() instanceof SyringeItem)) {
            return false;
        }
        SyringeContents contents = stack.get(HumanDataComponents.SYRINGE_CONTENTS.get());
        // A syringe with no contents component counts as empty.
        return contents == null || contents.geneBonusDataEntries().isEmpty();
    }

    public List<ItemStack> tubes() {
        List<ItemStack> list = new ArrayList<>();
        for (int i = 0; i < TUBE_SLOTS; i++) {
            list.add(items.getItem(i));
        }
        return list;
    }

    public GeneSplicing.Plan plan() {
        return GeneSplicing.plan(tubes());
    }

    // --- controls ---

    /** Fills the next free tube slot from {@code stack}; refused while it runs or if the gene is already held. */
    public boolean loadByHand(ItemStack stack) {
        GeneTubeItem.Contents contents = GeneTubeItem.read(stack);
        // A second tube of a gene already held is refused, so each gene is loaded at most once.
        if (contents == null || running || holds(contents.gene())) {
            return false;
        }
        for (int i = 0; i < TUBE_SLOTS; i++) {
            if (items.getItem(i).isEmpty()) {
                // Only one item is taken from the offered stack. With no free tube slot the stack
                // is left untouched and false is returned.
                items.setItem(i, stack.split(1));
                if (level != null) {
                    level.playSound(null, worldPosition, SoundEvents.ITEM_FRAME_ADD_ITEM,
                            SoundSource.BLOCKS, 0.6f, 1.5f);
                }
                return true;
            }
        }
        return false;
    }

    private boolean holds(ResourceLocation gene) {
        for (int i = 0; i < TUBE_SLOTS; i++) {
            GeneTubeItem.Contents held = GeneTubeItem.read(items.getItem(i));
            if (held != null && held.gene().equals(gene)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Moves one gene tube from the member's rack slot into the first free tube slot; refused
     * while it runs, or if a tube of that gene is already held.
     */
    public boolean pullFrom(GeneStorageNetwork.Member member, int slot) {
        GeneTubeItem.Contents contents = GeneTubeItem.read(member.rack().getItem(slot));
        if (contents == null || running || holds(contents.gene())) {
            return false;
        }
        for (int i = 0; i < TUBE_SLOTS; i++) {
            if (items.getItem(i).isEmpty()) {
                items.setItem(i, member.rack().removeItem(slot, 1));
                // The rack is told of the removal so it can save and sync its own contents.
                member.rackChanged();
                return true;
            }
        }
        return false;
    }

    /** Why a run cannot begin; null means it can. */
    public @Nullable String blocker() {
        GeneSplicing.Plan plan = plan();
        if (!plan.ok()) {
            return plan.refusal().name();
        }
        if (!isEmptySyringe(items.getItem(IN_SLOT))) {
            return "NO_SYRINGE";
        }
        if (!items.getItem(OUT_SLOT).isEmpty()) {
            return "OUT_FULL";
        }
        ItemStack emptiesSlot = items.getItem(EMPTIES_SLOT);
        int spent = plan.entries().size();
        // The spent tubes must fit on top of what is already there. With a limit of 64, 62 held
        // and three entries, 62 + 3 > 64 refuses the run.
        if (!emptiesSlot.isEmpty() && (!emptiesSlot.is(HumanGeneTubes.EMPTY_GENE_TUBE.get())
                || emptiesSlot.getCount() + spent > emptiesSlot.getMaxStackSize())) {
            return "EMPTIES_FULL";
        }

        if (!supplied) {
            return "NO_POWER";
        }
        return null;
    }

    public boolean start() {
        if (running || blocker() != null) {
            return false;
        }
        running = true;
        progress = 0;
        // Run length depends on how many entries the plan holds.
        runTicks = GeneSplicing.runTicks(plan().entries().size());
        if (level != null) {
            level.playSound(null, worldPosition, SoundEvents.PISTON_CONTRACT, SoundSource.BLOCKS, 0.4f, 1.8f);
        }
        setChanged();
        sync();
        return true;
    }

    public void stop() {
        if (running) {
            running = false;
            // A stopped run loses its progress, so a restart begins from zero.
            progress = 0;
            setChanged();
            sync();
        }
    }

    // --- power ---

    @Override
    public boolean canConnectOn(Direction face) {
        getBlockState();
        return face == Direction.DOWN;
    }

    @Override
    public long getRequestedPower() {
        // Power is requested only while a run is active; an idle splicer asks for none.
        return running ? RUN_POWER : 0L;
    }

    @Override
    public void poweredTick(Level level, BlockPos pos, BlockState state) {
        everySecond(level);
        if (!running) {
            return;
        }
        // Each running tick rechecks the plan, input and output, so removing a tube or syringe or
        // filling the output cancels the run and drops its progress.
        if (!plan().ok() || !isEmptySyringe(items.getItem(IN_SLOT))
                || !items.getItem(OUT_SLOT).isEmpty()) {
            stop();
            return;
        }
        if (++progress >= runTicks) {
            finish(level);
        }
    }

    @Override
    public void unpoweredTick(Level level, BlockPos pos, BlockState state) {
        everySecond(level);
    }

    private void everySecond(Level level) {
        /* Resolve supply once a second on the server, syncing only when it changes. */
        if (--secondTimer <= 0 && level instanceof ServerLevel serverLevel) {
            secondTimer = SECOND;
            PowerGrid grid = PowerSystem.get(serverLevel).gridAt(this.worldPosition);
            boolean nowSupplied = grid != null && grid.hasSupply();
            if (nowSupplied != supplied) {
                supplied = nowSupplied;
                sync();
            }
        }
    }

    private void finish(Level level) {
        // The plan is read before the tube slots are cleared below, since it is derived from them.
        GeneSplicing.Plan plan = plan();
        running = false;
        progress = 0;
        if (plan.ok()) {
            /* One blank syringe is filled with the plan and named with the label, if any. */
            ItemStack done = items.getItem(IN_SLOT).split(1);
            GeneSplicing.fill(done, plan);
            // A blank label leaves the syringe unnamed; otherwise the surrounding whitespace is
            // trimmed off.
            if (!label.isBlank()) {
                done.set(DataComponents.CUSTOM_NAME, Component.literal(label.trim()));
            }
            items.setItem(OUT_SLOT, done);
            for (int i = 0; i < TUBE_SLOTS; i++) {
                items.setItem(i, ItemStack.EMPTY);
            }
            /* The spent tubes become empty gene tubes in the empties slot - one per gene used. */
            int spent = plan.entries().size();
            ItemStack emptiesSlot = items.getItem(EMPTIES_SLOT);
            if (emptiesSlot.isEmpty()) {
                items.setItem(EMPTIES_SLOT, new ItemStack(HumanGeneTubes.EMPTY_GENE_TUBE.get(), spent));
            } else {
                // grow changes the held stack in place without going through setItem, so
                // setChanged is called to fire the container listener.
                emptiesSlot.grow(spent);
                items.setChanged();
            }
            level.playSound(null, worldPosition, SoundEvents.BREWING_STAND_BREW, SoundSource.BLOCKS, 0.6f, 1.5f);
        }
        setChanged();
        sync();
    }

    // --- menu, ports ---

    public void use(Player player) {
        player.openMenu(new SimpleMenuProvider(
                (id, playerInventory, opener) -> new GeneSplicerMenu(id, playerInventory, this),
                Component.translatable(getBlockState().getBlock().getDescriptionId())));
        if (player instanceof ServerPlayer serverPlayer) {
            // The label is not in the update tag, so it reaches the opening client through this
            // packet.
            Human.MOD.networking().sendToClient(serverPlayer, new S2CSplicerLabelPayload(label));
        }
    }

    public WorldlyContainer port(@Nullable Direction side) {
        // Automation sees only the syringe input, and only empty syringes are accepted there. The
        // port stops working once this entity is removed.
        return new MachinePort(items, side, new int[]{IN_SLOT}, GeneSplicerBlockEntity::isEmptySyringe,
                () -> !isRemoved());
    }

    // --- rendering ---

    /** A tube's fill tint, opaque, or 0 when the slot holds no gene tube. */
    public int tubeColour(int slotIndex) {
        ItemStack tube = items.getItem(slotIndex);
        // The OR sets the alpha byte to full, so a loaded tube is never drawn transparent.
        return GeneTubeItem.read(tube) == null ? 0 : GeneTubeItem.colour(tube) | 0xFF000000;
    }

    /**
     * What the needle shows: the finished syringe's own colour, mid-run the blend of the
     * planned mix; anything else renders untinted.
     */
    public int syringeColour() {
        ItemStack done = items.getItem(OUT_SLOT);
        if (!done.isEmpty()) {
            int colour = GeneColours.syringe(done);
            // A colour with zero alpha is returned as 0, so the needle renders untinted.
            return colour >>> 24 == 0 ? 0 : colour;
        }

        if (running) {
            GeneSplicing.Plan plan = plan();
            if (plan.ok()) {
                int colour = GeneColours.blend(new SyringeContents(plan.entries()));
                return colour >>> 24 == 0 ? 0 : colour;
            }
        }
        return 0;
    }

    /** A clip played in the base_controller track. */
    private static AzCommand<GeneSplicerBlockEntity> clip(String name, AzPlayBehavior behavior) {
        return AzCommand.idempotent()
                .play(AzTarget.track(TRACK), name, behavior)
                .build();
    }

    private static final AzCommand<GeneSplicerBlockEntity> IDLE = clip("idle", AzPlayBehaviors.LOOP);
    /* Move to the next target: home, then over each loaded slot, then park. They hold
       their last frame rather than looping. */
    private static final AzCommand<GeneSplicerBlockEntity> HOME = clip("home", AzPlayBehaviors.HOLD_ON_LAST_FRAME);
    private static final AzCommand<GeneSplicerBlockEntity> PARK = clip("park", AzPlayBehaviors.HOLD_ON_LAST_FRAME);
    private static final AzCommand<GeneSplicerBlockEntity>[] PIPETTE = new AzCommand[]{
            clip("pipette_slot1", AzPlayBehaviors.HOLD_ON_LAST_FRAME),
            clip("pipette_slot2", AzPlayBehaviors.HOLD_ON_LAST_FRAME),
            clip("pipette_slot3", AzPlayBehaviors.HOLD_ON_LAST_FRAME),
            clip("pipette_slot4", AzPlayBehaviors.HOLD_ON_LAST_FRAME),
            clip("pipette_slot5", AzPlayBehaviors.HOLD_ON_LAST_FRAME),
    };

    /** Ticks given to the home and park moves; the slot passes divide what remains. */
    private static final int HOME_TICKS = 10;
    /** The stage last dispatched: -1 idle, 0 home, 1 + the index into the loaded slots, 100 park; -2 before any. */
    private int shownStage = -2;

    /**
     * Ticks into the shown cycle while it runs on the client, crawling up to the same
     * runTicks the server counted with. -1 when no motion clip is playing. The crawl waits
     * for power, so a brownout stretches the animation with the real progress.
     */
    private int clientRunTick = -1;

    /**
     * Drives the animation clips. Does nothing without a level or before the animator exists.
     */
    public void clientTick() {
        if (level == null || AzAnimatorAccessor.getOrNull(this) == null) {
            return;
        }

        int stage;
        List<Integer> loaded = new ArrayList<>();
        if (running && runTicks > 0) {
            // The first running tick starts at 0; later ticks advance only while supplied and stop
            // at runTicks.
            if (clientRunTick < 0) {
                clientRunTick = 0;
            } else if (supplied && clientRunTick < runTicks) {
                clientRunTick++;
            }

            for (int i = 0; i < TUBE_SLOTS; i++) {
                if (GeneTubeItem.read(items.getItem(i)) != null) {
                    loaded.add(i);
                }
            }

            /* Home and park each take HOME_TICKS; whatever is left of the run is split
               between the slot passes, so the stage climbs home -> each loaded slot -> park. */
            if (clientRunTick < HOME_TICKS || loaded.isEmpty()) {
                stage = 0;
            } else if (clientRunTick >= runTicks - HOME_TICKS) {
                stage = 100;
            } else {
                // Home and park take HOME_TICKS each and the rest is shared between the slot
                // passes. With runTicks 100 and three loaded slots, perSlot is (100 - 20) / 3 =
                // 26: ticks 10-35 are pass 0, 36-61 pass 1, 62-89 pass 2 (the min clamps 88 and
                // 89), and 90 onward parks.
                int perSlot = (runTicks - HOME_TICKS * 2) / loaded.size();
                int passIndex = Math.min(loaded.size() - 1,
                        (clientRunTick - HOME_TICKS) / Math.max(1, perSlot));
                stage = 1 + passIndex;
            }
        } else {
            // Leaving the run resets the crawl, so the next run starts from home.
            clientRunTick = -1;
            stage = -1; // idle
        }
        // Commands are dispatched only when the stage changes. The initial -2 matches no stage, so
        // the first tick always dispatches.
        if (stage == shownStage) {
            return;
        }
        shownStage = stage;
        if (stage == -1) {
            IDLE.dispatchForBlockEntity(this);
        } else if (stage == 0) {
            HOME.dispatchForBlockEntity(this);
        } else if (stage == 100) {
            PARK.dispatchForBlockEntity(this);
        } else {
            // The clip is picked by the real slot index, so with tubes only in slots 0 and 3 the
            // second pass plays pipette_slot4. Stages 1 and above only occur while running with a
            // non-empty list, so this lookup has an entry.
            PIPETTE[loaded.get(stage - 1)].dispatchForBlockEntity(this);
        }
    }

    // --- sync and NBT ---

    private void sync() {
        if (level != null && !level.isClientSide) {
            // Clients only receive updates sent from the server.
            level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), Block.UPDATE_CLIENTS);
        }
    }

    @Override
    protected void saveAdditional(@NotNull CompoundTag tag, HolderLookup.@NotNull Provider registries) {
        super.saveAdditional(tag, registries);
        // With the always-write flag the list is saved even when every slot is empty, so a reload
        // also clears slots.
        tag.put(NBT_ITEMS, ContainerHelper.saveAllItems(new CompoundTag(), items.getItems(), true, registries));
        tag.putBoolean(NBT_RUNNING, running);
        tag.putInt(NBT_PROGRESS, progress);
        tag.putInt(NBT_RUN_TICKS, runTicks);
        tag.putBoolean(NBT_AUTO, autoStart);
        tag.putString(NBT_LABEL, label);
    }

    @Override
    protected void loadAdditional(@NotNull CompoundTag tag, HolderLookup.@NotNull Provider registries) {
        super.loadAdditional(tag, registries);
        if (tag.contains(NBT_ITEMS)) {
            // Every slot is reset to empty first, so a slot absent from the tag does not keep its
            // old stack.
            items.getItems().clear();
            ContainerHelper.loadAllItems(tag.getCompound(NBT_ITEMS), items.getItems(), registries);
        }
        running = tag.getBoolean(NBT_RUNNING);
        progress = tag.getInt(NBT_PROGRESS);
        runTicks = tag.getInt(NBT_RUN_TICKS);
        // A missing key reads as on, while a false value written by saveAdditional stays off.
        autoStart = !tag.contains(NBT_AUTO) || tag.getBoolean(NBT_AUTO);
        label = tag.getString(NBT_LABEL);
        // Only getUpdateTag writes this key and saveAdditional never does, so a world load starts
        // unsupplied until everySecond next resolves it; on the client it carries the server's
        // value.
        supplied = tag.getBoolean(NBT_SUPPLIED);
    }

    @Override
    public @NotNull CompoundTag getUpdateTag(HolderLookup.@NotNull Provider registries) {
        CompoundTag tag = super.getUpdateTag(registries);
        // autoStart and the label are left out; the client gets the label from the menu packet.
        tag.put(NBT_ITEMS, ContainerHelper.saveAllItems(new CompoundTag(), items.getItems(), true, registries));
        tag.putBoolean(NBT_RUNNING, running);
        tag.putInt(NBT_PROGRESS, progress);
        tag.putInt(NBT_RUN_TICKS, runTicks);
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
        // The items travel on the item as a container component through KeptContents, so they are
        // dropped from the tag to avoid storing them twice.
        tag.remove(NBT_ITEMS);
    }
}
