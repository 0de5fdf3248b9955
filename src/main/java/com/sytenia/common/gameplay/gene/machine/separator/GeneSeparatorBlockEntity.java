/*
 * Turns a gene-carrying syringe into gene tubes over a timed, powered run, using empty tubes from
 * a bay and filling output slots. Server ticks go through poweredTick or unpoweredTick, and both
 * call everySecond, which refreshes the supply flag from the power grid, pushes output tubes into
 * the gene storage network and auto-starts a run when blocker() reports nothing in the way. A run
 * only advances on powered ticks and ends in finish, which swaps empty tubes for filled ones.
 * Clients receive running, progress, supply and lid state through getUpdateTag and sync(), and
 * clientTick turns those into lid, rotor and screen animations.
 */
package com.sytenia.common.gameplay.gene.machine.separator;

import com.blib.api.client.animation.v1.command.AzCommand;
import com.blib.api.client.animation.v1.command.AzTarget;
import com.blib.api.client.animation.v1.command.play_behavior.AzPlayBehavior;
import com.blib.api.client.animation.v1.command.play_behavior.AzPlayBehaviors;
import com.blib.internal.client.animation.AzAnimatorAccessor;
import com.sytenia.common.gameplay.block.entity.power.PowerConsumerBlockEntity;
import com.sytenia.common.gameplay.component.SyringeContents;
import com.sytenia.common.gameplay.gene.machine.GeneSeparation;
import com.sytenia.common.gameplay.gene.machine.MachinePort;
import com.sytenia.common.gameplay.gene.machine.storage.GeneStorageNetwork;
import com.sytenia.common.gameplay.item.SyringeItem;
import com.sytenia.common.gameplay.power.PowerSystem;
import com.sytenia.common.gameplay.power.grid.PowerGrid;
import com.sytenia.common.gameplay.storage.KeptContents;
import com.sytenia.common.registry.init.HumanDataComponents;
import com.sytenia.common.registry.init.HumanGeneSeparator;
import com.sytenia.common.registry.init.HumanGeneTubes;

import java.util.stream.IntStream;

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
import net.minecraft.world.WorldlyContainer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class GeneSeparatorBlockEntity extends PowerConsumerBlockEntity {
	/**
	 * Slot layout: slot 0 is the sample, 1–9 the bay and 10–36 the output, so SLOT_COUNT = 10 + 27
	 * = 37; the loops below walk these ranges by index, so they must stay contiguous.
	 */
	public static final int SAMPLE_SLOT = 0;
	public static final int BAY_START = 1, BAY_SLOTS = 9;
	public static final int OUTPUT_START = 10, OUTPUT_SLOTS = 27;
	public static final int SLOT_COUNT = OUTPUT_START + OUTPUT_SLOTS;

	public static final long RUN_POWER = 40L;
	public static final int BASE_SECONDS = 8;
	public static final int SPIN_TICKS = 40; // how long SPIN_UP plays before SPINNING replaces it

	/**
	 * Ticks per second; secondTimer is reset to this after each once-a-second check.
	 */
	private static final int SECOND = 20;

	/**
	 * Supplied, NetworkFull and Lid are written only by getUpdateTag, so in saved world data they
	 * read back as false.
	 */
	private static final String NBT_ITEMS = "Items", NBT_RUNNING = "Running", NBT_PROGRESS = "Progress",
			NBT_RUN_TICKS = "RunTicks", NBT_TO_NETWORK = "ToNetwork", NBT_AUTO = "AutoStart",
			NBT_SUPPLIED = "Supplied", NBT_NETWORK_FULL = "NetworkFull", NBT_LID = "Lid";

	/**
	 * All slots share one container; the constructor's listener marks the block dirty on every
	 * change.
	 */
	private final SimpleContainer items = new SimpleContainer(SLOT_COUNT);

	private boolean running;
	/**
	 * progress counts powered ticks toward runTicks, which is fixed when the run starts.
	 */
	private int progress, runTicks;
	private boolean toNetwork = true;
	private boolean autoStart = true;
	private boolean supplied;
	private boolean networkFull;
	/**
	 * Starts at 0, so the first tick decrements it to -1 and the once-a-second check runs at once.
	 */
	private int secondTimer;
	/**
	 * Number of open menus; not saved, so it starts at zero after a load.
	 */
	private int viewers;

	public GeneSeparatorBlockEntity(BlockPos pos, BlockState state) {
		super(HumanGeneSeparator.BLOCK_ENTITY.get(), pos, state);
		items.addListener(container -> setChanged());
	}

	public SimpleContainer items() {
		return items;
	}

	//the input accepts only syringes that hold gene data
	public static boolean acceptsSample(ItemStack stack) {
		if (!(stack.getItem() instanceof SyringeItem)) {
			return false;
		}

		// A syringe without the contents component, or with no gene entries, is rejected.
		SyringeContents contents = stack.get(HumanDataComponents.SYRINGE_CONTENTS.get());
		return contents != null && !contents.geneBonusDataEntries().isEmpty();
	}

	public static boolean isEmptyTube(ItemStack stack) {
		return stack.is(HumanGeneTubes.EMPTY_GENE_TUBE.get());
	}

	/** genes extractable from the sample in the input slot. */
	public int genesInSample() {
		ItemStack sample = items.getItem(SAMPLE_SLOT);
		// Returns 0 for anything that is not an accepted sample, which blocker() reports as
		// NO_SAMPLE.
		return acceptsSample(sample) ? GeneSeparation.tubesNeeded(sample) : 0;
	}

	/** empty gene tubes waiting in the bay. */
	public int emptyTubes() {
		int count = 0;
		// Counts tubes, not slots: bay stacks of 3 and 2 empty tubes give 5.
		for (int i = BAY_START; i < BAY_START + BAY_SLOTS; i++) {
			if (isEmptyTube(items.getItem(i))) {
				count += items.getItem(i).getCount();
			}
		}

		return count;
	}

	/** free output slots. */
	public int freeOutputSlots() {
		int free = 0;
		// Counts empty slots, because place() puts each produced tube into a whole empty slot.
		for (int i = OUTPUT_START; i < SLOT_COUNT; i++) {
			if (items.getItem(i).isEmpty()) {
				free++;
			}
		}

		return free;
	}

	/** occupied output slots. */
	public int storedTubes() {
		return OUTPUT_SLOTS - freeOutputSlots();
	}

	//run length in ticks for the given gene count
	public static int runTicksFor(int genes) {
		return GeneSeparation.runTicks(genes);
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

	public boolean isToNetwork() {
		return toNetwork;
	}

	public boolean isAutoStart() {
		return autoStart;
	}

	public boolean isNetworkFull() {
		return networkFull;
	}

	public void setToNetwork(boolean toNetwork) {
		// Clears the full flag until the next push recomputes it; sync() sends the change because
		// networkFull is part of the update tag.
		this.toNetwork = toNetwork;
		networkFull = false;
		setChanged();
		sync();
	}

	public void setAutoStart(boolean autoStart) {
		this.autoStart = autoStart;
		// Only marks the block dirty, so clients see the new autoStart value on the next sync.
		setChanged();
	}

	public enum Blocker {NO_SAMPLE, TUBES, OUTPUT_FULL, NO_POWER}

	/** why a start would fail, null when ready. */
	@Nullable
	public Blocker blocker() {
		// Checks run in this order and the first failure is returned: a sample needing 3 genes
		// with 5 empty tubes but 2 free output slots gives OUTPUT_FULL; NO_POWER is reported only
		// when everything else is ready.
		int genes = genesInSample();
		if (genes == 0) {
			return Blocker.NO_SAMPLE;
		} else if (emptyTubes() < genes) {
			return Blocker.TUBES;
		} else if (freeOutputSlots() < genes) {
			return Blocker.OUTPUT_FULL;
		} else if (!supplied) {
			return Blocker.NO_POWER;
		}

		return null;
	}

	public boolean start() {
		// Refuses a second start while running, so progress is never reset mid-run by this path.
		if (running || blocker() != null) {
			return false;
		}

		running = true;
		progress = 0;
		// The run length is computed once here from the gene count.
		runTicks = runTicksFor(genesInSample());
		if (level != null) {
			level.playSound(null, worldPosition, SoundEvents.PISTON_CONTRACT, SoundSource.BLOCKS, 0.4F, 1.4F);
		}

		setChanged();
		sync();
		return true;
	}

	/**
	 * Progress is discarded, so a run that stops and starts again begins from zero.
	 */
	public void stop() {
		if (!running) {
			return;
		}

		running = false;
		progress = 0;
		setChanged();
		sync();
	}

	@Override
	public boolean canConnectOn(Direction direction) {
		getBlockState();
		// Power connects only on the bottom face.
		return direction == Direction.DOWN;
	}

	@Override
	public long getRequestedPower() {
		// Power is requested only while running, so an idle machine draws nothing.
		return running ? RUN_POWER : 0L;
	}

	@Override
	public void poweredTick(Level level, BlockPos pos, BlockState state) {
		// Runs before the running check so supply, network pushes and auto-start keep working
		// while idle.
		everySecond(level);
		if (!running) {
			return;
		}

		//abort if the sample, the empty tubes or the output room went away mid-run
		if (genesInSample() == 0 || emptyTubes() < genesInSample() || freeOutputSlots() < genesInSample()) {
			// Aborting through stop() resets progress, so taking a tube out mid-run loses the
			// whole run.
			stop();
			return;
		}

		// Advances only on powered ticks, so an unpowered stretch pauses the run without resetting
		// it.
		progress++;
		if (progress >= runTicks) {
			finish(level);
		} else if (progress == runTicks - SPIN_TICKS) {
			sync(); //lets clients begin the spin-down
		}
	}

	@Override
	public void unpoweredTick(Level level, BlockPos pos, BlockState state) {
		//supply and network state stay current without power
		everySecond(level);
	}

	private void everySecond(Level level) {
		// On the server this passes once every 20 ticks; elsewhere it returns without resetting
		// the timer.
		if (--secondTimer > 0 || !(level instanceof ServerLevel serverLevel)) {
			return;
		}

		secondTimer = SECOND;
		PowerGrid grid = PowerSystem.get(serverLevel).gridAt(worldPosition);
		// A position with no grid counts as unsupplied.
		boolean nowSupplied = grid != null && grid.hasSupply();
		boolean changed = nowSupplied != supplied;
		supplied = nowSupplied;

		changed |= pushToNetwork(serverLevel);

		//auto-start as soon as the machine is ready
		if (!running && autoStart && blocker() == null) {
			start();
		}

		if (changed) {
			sync();
		}
	}

	/** moves output tubes into the gene storage network; returns whether the network-full state changed. */
	private boolean pushToNetwork(ServerLevel level) {
		boolean wasFull = networkFull;

		// When pushing is off or there is no power, the full flag is cleared; returning wasFull
		// reports that clearing as a change.
		if (!toNetwork || !supplied) {
			networkFull = false;
			return wasFull;
		}

		boolean held = false;
		for (int i = OUTPUT_START; i < SLOT_COUNT; i++) {
			ItemStack stack = items.getItem(i);
			if (stack.isEmpty()) {
				continue;
			}

			// store returns what the network left over; the slot is written back only when the
			// count changed, so unchanged slots fire no listener.
			ItemStack left = GeneStorageNetwork.store(level, worldPosition, worldPosition, stack);
			if (left.getCount() != stack.getCount()) {
				items.setItem(i, left);
			}

			held |= !left.isEmpty();
		}

		networkFull = held; //tubes left in the machine = the network could not take them all
		return wasFull != networkFull;
	}

	private void finish(Level level) {
		ItemStack sample = items.getItem(SAMPLE_SLOT);

		// Each produced tube uses one empty tube from the bay; poweredTick checked tube and slot
		// counts against tubesNeeded this same tick, and both helpers return without effect when
		// they find nothing.
		for (ItemStack tube : GeneSeparation.tubesFor(sample)) {
			takeEmptyTube();
			place(tube);
		}

		//the emptied syringe stays in the sample slot
		GeneSeparation.emptySyringe(sample);
		// Writing the stack back through setItem notifies the container listener, so the emptied
		// syringe is saved.
		items.setItem(SAMPLE_SLOT, sample);

		running = false;
		progress = 0;
		level.playSound(null, worldPosition, SoundEvents.NOTE_BLOCK_CHIME.value(), SoundSource.BLOCKS, 0.6F, 1.4F);
		if (level instanceof ServerLevel serverLevel) {
			// Pushes at once so new tubes leave without waiting for the next once-a-second check;
			// the sync below sends any full-flag change.
			pushToNetwork(serverLevel);
		}

		setChanged();
		sync();
	}

	private void takeEmptyTube() {
		// Takes from the last bay slot backward, one tube per call.
		for (int i = BAY_START + BAY_SLOTS - 1; i >= BAY_START; i--) {
			if (isEmptyTube(items.getItem(i))) {
				items.removeItem(i, 1);
				return;
			}
		}
	}

	private void place(ItemStack tube) {
		// Fills the first empty output slot, scanning upward from slot 10.
		for (int i = OUTPUT_START; i < SLOT_COUNT; i++) {
			if (items.getItem(i).isEmpty()) {
				items.setItem(i, tube);
				return;
			}
		}
	}

	public void use(Player player) {
		// The menu title comes from the block's description id.
		player.openMenu(new SimpleMenuProvider(
				(id, inventory, opener) -> new GeneSeparatorMenu(id, inventory, this),
				Component.translatable(getBlockState().getBlock().getDescriptionId())
		));
	}

	//reference count of open menus: the lid shows open while anyone is viewing
	void startViewing() {
		// Only the first viewer triggers a sync, because only then does the lid state change.
		if (viewers++ == 0) {
			sync();
		}
	}

	void stopViewing() {
		// The guard keeps the count from going negative; the last viewer leaving triggers a sync.
		if (viewers > 0 && --viewers == 0) {
			sync();
		}
	}

	//the lid stays closed while the machine runs
	public boolean isLidOpen() {
		// Computed on the server and sent as Lid; start() and finish() both sync, so the lid
		// closes when a run starts and can reopen when it ends.
		return viewers > 0 && !running;
	}

	public static final WorldlyContainer NO_PORT = MachinePort.CLOSED;
	/**
	 * Bay slot indices 1 through 9, the only slots the external port exposes.
	 */
	private static final int[] BAY = IntStream.range(BAY_START, BAY_START + BAY_SLOTS).toArray();

	public WorldlyContainer port(@Nullable Direction portFace) {
		// The port gets the bay slots, the empty-tube test and a liveness check built from
		// isRemoved.
		return new MachinePort(items, portFace, BAY, GeneSeparatorBlockEntity::isEmptyTube, () -> !isRemoved());
	}

	//idempotent animation commands, one track each for lid, rotor and screen
	public static final String LID_TRACK = "lid";
	public static final String ROTOR_TRACK = "rotor";
	public static final String SCREEN_TRACK = "screen";

	/**
	 * Builds an idempotent command that plays one clip on one named track.
	 */
	private static AzCommand<GeneSeparatorBlockEntity> clip(String track, String clip, AzPlayBehavior behavior) {
		return AzCommand.<GeneSeparatorBlockEntity>idempotent()
				.play(AzTarget.track(track), clip, behavior)
				.build();
	}

	private static final AzCommand<GeneSeparatorBlockEntity> LID_OPEN = clip(LID_TRACK, "lid_open", AzPlayBehaviors.HOLD_ON_LAST_FRAME);
	private static final AzCommand<GeneSeparatorBlockEntity> LID_CLOSE = clip(LID_TRACK, "lid_close", AzPlayBehaviors.HOLD_ON_LAST_FRAME);
	private static final AzCommand<GeneSeparatorBlockEntity> SPIN_UP = clip(ROTOR_TRACK, "spin_up", AzPlayBehaviors.HOLD_ON_LAST_FRAME);
	private static final AzCommand<GeneSeparatorBlockEntity> SPINNING = clip(ROTOR_TRACK, "spinning", AzPlayBehaviors.LOOP);
	private static final AzCommand<GeneSeparatorBlockEntity> SPIN_DOWN = clip(ROTOR_TRACK, "spin_down", AzPlayBehaviors.HOLD_ON_LAST_FRAME);
	private static final AzCommand<GeneSeparatorBlockEntity> SCREEN_OFF = clip(SCREEN_TRACK, "screen_off", AzPlayBehaviors.LOOP);
	private static final AzCommand<GeneSeparatorBlockEntity> SCREEN_ON = clip(SCREEN_TRACK, "screen_on", AzPlayBehaviors.LOOP);
	private static final AzCommand<GeneSeparatorBlockEntity> SCREEN_WORKING = clip(SCREEN_TRACK, "screen_working", AzPlayBehaviors.LOOP);

	/**
	 * -1 matches no real state, so the first clientTick sends every track's current animation.
	 */
	private int shownLid = -1;
	private int shownRotor = -1;
	private int shownScreen = -1;
	//client ticks left until SPIN_UP hands over to SPINNING, -1 when idle
	private int spinChain = -1;

	//lid state received from the server
	private boolean clientLid;

	//length of one spinning loop in ticks; spin-down starts on a loop seam
	private static final int SPIN_LOOP_TICKS = 10;
	/**
	 * Ticks since SPINNING was dispatched, or -1 when the loop is not playing.
	 */
	private int spinLoopTicks = -1;
	private boolean spinDownPending;

	/** client-side animation driver, called every client tick. */
	public void clientTick() {
		// Without an animator there is nothing to drive, and shown states stay unset until one
		// exists.
		if (level == null || AzAnimatorAccessor.getOrNull(this) == null) {
			return;
		}

		// clientLid is only set from update tags, so the lid follows the server's isLidOpen.
		int lid = clientLid ? 1 : 0;
		if (lid != shownLid) {
			//close only plays after the lid had been shown open
			if (lid == 1) {
				LID_OPEN.dispatchForBlockEntity(this);
			} else if (shownLid == 1) {
				LID_CLOSE.dispatchForBlockEntity(this);
			}

			shownLid = lid;
		}

		//0 idle, 1 spinning, 2 winding down during the last SPIN_TICKS of the run
		int rotor = !running ? 0 : progress >= runTicks - SPIN_TICKS ? 2 : 1;
		if (rotor != shownRotor) {
			switch (rotor) {
				case 1 -> {
					spinDownPending = false;
					spinLoopTicks = -1;
					SPIN_UP.dispatchForBlockEntity(this);
					// Spin-up is given SPIN_TICKS client ticks before the loop takes over.
					spinChain = SPIN_TICKS;
				}
				case 2 -> {
					spinChain = -1;
					spinDownSoon();
				}
				default -> {
					//only spin down if the rotor had been spinning
					spinChain = -1;
					if (shownRotor == 1) {
						spinDownSoon();
					}
				}
			}

			shownRotor = rotor;
		}

		//switch to the spinning loop once spin-up has played
		if (spinChain >= 0 && --spinChain == 0) {
			SPINNING.dispatchForBlockEntity(this);
			spinChain = -1;
			spinLoopTicks = 0;
		} else if (spinLoopTicks >= 0) {
			spinLoopTicks++;
		}

		//a pending spin-down waits for the next loop seam
		if (spinDownPending && (spinLoopTicks < 0 || spinLoopTicks % SPIN_LOOP_TICKS == 0)) {
			spinDownPending = false;
			spinLoopTicks = -1;
			SPIN_DOWN.dispatchForBlockEntity(this);
		}

		// 0 when unpowered, 2 while running with power, otherwise 1.
		int screen = !supplied ? 0 : running ? 2 : 1;
		if (screen != shownScreen) {
			(screen == 0 ? SCREEN_OFF : screen == 2 ? SCREEN_WORKING : SCREEN_ON).dispatchForBlockEntity(this);
			shownScreen = screen;
		}
	}

	/**
	 * plays the spin-down right away, or marks it pending until the next loop seam while the spinning loop runs.
	 */
	private void spinDownSoon() {
		// Used by both the wind-down state and the return to idle, so spin-down lines up with the
		// loop either way.
		if (spinLoopTicks < 0) {
			//no loop in flight - go now
			SPIN_DOWN.dispatchForBlockEntity(this);
		} else {
			spinDownPending = true;
		}
	}

	private void sync() {
		// Only the server asks the level to resend this block to clients; on a client this does
		// nothing.
		if (level != null && !level.isClientSide) {
			level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), Block.UPDATE_CLIENTS);
		}
	}

	@Override
	protected void saveAdditional(@NotNull CompoundTag tag, HolderLookup.@NotNull Provider registries) {
		super.saveAdditional(tag, registries);
		// The true flag writes the item list even when every slot is empty.
		tag.put(NBT_ITEMS, ContainerHelper.saveAllItems(new CompoundTag(), items.getItems(), true, registries));
		// Supply, network-full and viewer state are not saved; once-a-second checks rebuild the
		// first two.
		tag.putBoolean(NBT_RUNNING, running);
		tag.putInt(NBT_PROGRESS, progress);
		tag.putInt(NBT_RUN_TICKS, runTicks);
		tag.putBoolean(NBT_TO_NETWORK, toNetwork);
		tag.putBoolean(NBT_AUTO, autoStart);
	}

	@Override
	protected void loadAdditional(@NotNull CompoundTag tag, HolderLookup.@NotNull Provider registries) {
		super.loadAdditional(tag, registries);
		if (tag.contains(NBT_ITEMS)) {
			// loadAllItems only overwrites the slots listed in the tag, so clearing first stops
			// old stacks from surviving.
			items.clearContent();
			ContainerHelper.loadAllItems(tag.getCompound(NBT_ITEMS), items.getItems(), registries);
		}

		running = tag.getBoolean(NBT_RUNNING);
		progress = tag.getInt(NBT_PROGRESS);
		runTicks = tag.getInt(NBT_RUN_TICKS);
		// A missing key gives true, matching the field defaults, where getBoolean alone would give
		// false.
		toNetwork = !tag.contains(NBT_TO_NETWORK) || tag.getBoolean(NBT_TO_NETWORK);
		autoStart = !tag.contains(NBT_AUTO) || tag.getBoolean(NBT_AUTO);
		supplied = tag.getBoolean(NBT_SUPPLIED);
		networkFull = tag.getBoolean(NBT_NETWORK_FULL);
		clientLid = tag.getBoolean(NBT_LID);
	}

	@Override
	public @NotNull CompoundTag getUpdateTag(HolderLookup.@NotNull Provider registries) {
		// Items are left out, so clients get machine state but no inventory through this tag.
		CompoundTag tag = super.getUpdateTag(registries);
		tag.putBoolean(NBT_RUNNING, running);
		tag.putInt(NBT_PROGRESS, progress);
		tag.putInt(NBT_RUN_TICKS, runTicks);
		tag.putBoolean(NBT_TO_NETWORK, toNetwork);
		tag.putBoolean(NBT_AUTO, autoStart);
		tag.putBoolean(NBT_SUPPLIED, supplied);
		tag.putBoolean(NBT_NETWORK_FULL, networkFull);
		// Sends the computed lid state rather than the viewer count.
		tag.putBoolean(NBT_LID, isLidOpen());
		return tag;
	}

	@Override
	protected void collectImplicitComponents(DataComponentMap.@NotNull Builder components) {
		super.collectImplicitComponents(components);
		// Copies the inventory into item components through KeptContents, and
		// applyImplicitComponents reads the CONTAINER component back into the slots.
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
		// The inventory already travels as a component, so dropping Items here keeps it from being
		// stored twice.
		tag.remove(NBT_ITEMS);
	}
}
