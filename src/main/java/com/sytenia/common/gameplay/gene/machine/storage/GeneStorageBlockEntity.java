package com.sytenia.common.gameplay.gene.machine.storage;

import com.blib.api.client.animation.v1.command.AzCommand;
import com.blib.api.client.animation.v1.command.AzTarget;
import com.blib.api.client.animation.v1.command.play_behavior.AzPlayBehaviors;
import com.blib.internal.client.animation.AzAnimatorAccessor;
import com.sytenia.common.gameplay.block.entity.power.PowerConsumerBlockEntity;
import com.sytenia.common.gameplay.gene.tube.GeneTubeItem;
import com.sytenia.common.gameplay.power.PowerSystem;
import com.sytenia.common.gameplay.power.grid.PowerGrid;
import com.sytenia.common.gameplay.storage.KeptContents;
import com.sytenia.common.registry.init.HumanGeneStorage;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.component.DataComponentMap;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.NotNull;

/**
 * A gene storage unit's block entity — a power consumer holding a rack of gene
 * tubes. It connects to the power grid only through the block below, joins
 * {@link GeneStorageNetwork} on its first tick and leaves it when removed.
 */
public class GeneStorageBlockEntity extends PowerConsumerBlockEntity implements GeneStorageNetwork.Member {

	/**
	 * How often this unit re-checks that its grid is still supplied.
	 */
	private static final int SUPPLY_CHECK_TICKS = 20;

	/**
	 * Ticks between the first and the second stage of the lid opening.
	 */
	public static final int STAGE_TWO_DELAY = 20;

	/**
	 * The rack is the unit's whole interior: one {@value GeneStorageInventory#SIZE}
	 * slot pool.
	 */
	private final GeneStorageInventory rack = new GeneStorageInventory();

	/**
	 * Excluded from the storage network's routing while set.
	 */
	private boolean isolated;

	/**
	 * The order this unit was installed in — a game-time stamp, written when
	 * it joins the network.
	 */
	private int fillOrder;

	/**
	 * Whether this unit's grid had a supply at the last check. The server refreshes it and clients
	 * take it from the update tag. The rack menu only opens while it is set.
	 */
	private boolean supplied;
	/** Whether the lid is up. */
	private boolean open;

	/**
	 * Starts at 0, so the first decrement reaches -1 and supply is checked on the very first tick,
	 * then every SUPPLY_CHECK_TICKS.
	 */
	private int supplyTimer;
	/**
	 * Set on the first tick and cleared in setRemoved, where the unit leaves the network, so a
	 * join is never made twice in a row.
	 */
	private boolean joined;
	/** Players currently looking inside (window open); the lid stays up while this is non-zero. */
	private int viewers;
	/** Counts down to the second-stage lid effects after opening; -1 when none is pending. */
	private int stageTwoTimer = -1;
	/**
	 * The colours of the first {@value GeneStorageInventory#CAROUSEL} rack slots as one ARGB int
	 * each, fully opaque. Derived on the server and synced to clients through the update tag;
	 * empty slots are 0.
	 */
	private final int[] carousel = new int[GeneStorageInventory.CAROUSEL];

	/**
	 * The open state the client animation last showed.
	 */
	private boolean shownOpen;
	/** The transition command for the latest state change is out; until then the animator still holds an older one. */
	private boolean animationSent = true;
	/** Ticks until the client dispatches the second-stage open clip; -1 when there is none waiting. */
	private int clientStageTwo = -1;
	/**
	 * Set by the first client-side load. Until then an incoming open state is shown as it is
	 * rather than animated.
	 */
	private boolean clientSeen;

	public GeneStorageBlockEntity(BlockPos pos, BlockState state) {
		super(HumanGeneStorage.BLOCK_ENTITY.get(), pos, state);
		// Every change to the rack passes through rackChanged, so the entity is marked dirty and
		// the window colours stay current.
		this.rack.addListener(container -> rackChanged());
	}

	// ---- network membership --------------------------------------------

	/** The unit's position in the storage network. */
	@Override
	public BlockPos storagePos() {
		return this.worldPosition;
	}

	/** This unit's own position, used to look up its power grid. */
	@Override
	public BlockPos gridPos() {
		return this.worldPosition;
	}

	@Override
	public boolean isIsolated() {
		return this.isolated;
	}

	public void setIsolated(boolean isolated) {
		this.isolated = isolated;
		this.setChanged();
	}

	@Override
	public int fillOrder() {
		return this.fillOrder;
	}

	/** Stamps the install order from the game time, clamped to int range. */
	void assignFillOrder() {
		if (this.level != null) {
			// Game time is a long. Past int range every stamp clamps to the same value: a game
			// time of 3,000,000,000 stores 2,147,483,647.
			this.fillOrder = (int) Math.min(Integer.MAX_VALUE, this.level.getGameTime());
			this.setChanged();
		}
	}

	@Override
	public GeneStorageInventory rack() {
		return this.rack;
	}

	@Override
	public void rackChanged() {
		this.setChanged();
		// The window's colours follow the tubes — recomputed from the
		// contents, so every path into the rack (insert, take, sort, load)
		// shows at once. Only the server sends them on.
		boolean windowChanged = false;
		for (int i = 0; i < carousel.length; i++) {
			ItemStack slot = rack.getItem(i);
			// The alpha byte forces any tube colour to be non-zero, so 0 always means an empty
			// slot.
			int colour = slot.isEmpty() ? 0 : (0xFF000000 | GeneTubeItem.colour(slot));
			if (carousel[i] != colour) {
				carousel[i] = colour;
				windowChanged = true;
			}
		}
		if (windowChanged) {
			// Only a real colour change is sent, so a change outside the first CAROUSEL slots
			// costs no block update.
			this.sync();
		}
	}

	// ---- removal and grid connection -----------------------------------

	@Override
	public void setRemoved() {
		this.joined = false;
		if (this.level != null) {
			GeneStorageNetwork.leave(this.level, this.worldPosition);
		}
		super.setRemoved();
	}

	/**
	 * Connects to the power grid only through the block below.
	 */
	@Override
	public boolean canConnectOn(Direction direction) {
		this.getBlockState();
		return direction == Direction.DOWN;
	}

	// ---- PowerConsumerBlockEntity ------------------------------------------

	// The unit draws nothing: "supplied" means its grid has a supply.

	@Override
	public long getRequestedPower() {
		return 0L;
	}

	@Override
	public void unpoweredTick(Level level, BlockPos pos, BlockState state) {
		tick(level);
	}

	@Override
	public void poweredTick(Level level, BlockPos pos, BlockState state) {
		tick(level);
	}

	/** Joins the network on the first tick, then re-checks supply slowly. */
	private void tick(Level level) {
		if (!this.joined) {
			this.joined = true;
			GeneStorageNetwork.join(level, this);
		}
		// Server-side countdown. The second-stage effects fire STAGE_TWO_DELAY ticks after
		// opening. setOpen resets it, so a close before then cancels them.
		if (stageTwoTimer >= 0 && --stageTwoTimer == 0) {
			stageTwoTimer = -1;
			lidEffects(level, true);
		}
		// Clients return here and never check supply themselves. Until the timer runs out, only
		// the join and stage-two steps run.
		if (--this.supplyTimer > 0 || !(level instanceof ServerLevel serverLevel)) {
			return;
		}
		this.supplyTimer = SUPPLY_CHECK_TICKS;
		PowerGrid grid = PowerSystem.get(serverLevel).gridAt(this.worldPosition);
		boolean nowSupplied = grid != null && grid.hasSupply();
		// Only a change is synced; a steady state sends nothing.
		if (nowSupplied != this.supplied) {
			this.supplied = nowSupplied;
			// A unit that loses its power closes its lid.
			if (!this.supplied && this.open) {
				setOpen(false);
			}
			this.sync();
		}
	}

	// ---- access ----------------------------------------------------------

	public boolean isSupplied() {
		return this.supplied;
	}

	/** Whether the lid is open. */
	public boolean isOpen() {
		return this.open;
	}

	/** Player interaction — opens the rack menu, or says why it cannot. */
	public void use(Player player) {
		// Read on both sides. On a client it holds whatever the last update tag carried.
		if (!this.supplied) {
			player.displayClientMessage(Component.translatable("gui.avp_human.gene_storage.no_power"), true);
			return;
		}
		player.openMenu(new SimpleMenuProvider(
				(id, inventory, opener) -> new GeneStorageMenu(id, inventory, this),
				Component.translatable(this.getBlockState().getBlock().getDescriptionId())));
	}

	/** A window opened on this unit: the first viewer opens the lid. */
	void startViewing() {
		// The post-increment means only the change from 0 to 1 viewers opens the lid.
		if (this.viewers++ == 0) {
			setOpen(true);
		}
	}

	/** A window closed: the lid closes once the last viewer leaves. */
	void stopViewing() {
		// The guard keeps the count from going below zero when a stop arrives without a matching
		// start.
		if (this.viewers > 0 && --this.viewers == 0) {
			setOpen(false);
		}
	}

	/** Opens or closes the lid for everyone watching. */
	public void setOpen(boolean open) {
		// A repeated state is a no-op, so effects and syncs happen once per real change.
		if (this.open == open || this.level == null) {
			return;
		}
		this.open = open;
		lidEffects(this.level, open);
		// Closing clears any pending second stage.
		stageTwoTimer = open ? STAGE_TWO_DELAY : -1;
		this.setChanged();
		this.sync();
	}

	// ---- effects ---------------------------------------------------------

	/**
	 * The puff of cold vapour and hiss the lid gives when it moves. Server side only.
	 */
	private void lidEffects(Level level, boolean opening) {
		if (!(level instanceof ServerLevel serverLevel)) {
			return;
		}
		Vec3 centre = modelCentre();
		serverLevel.sendParticles(ParticleTypes.CLOUD,
				centre.x, centre.y + 1.2, centre.z, 10, 0.45, 0.1, 0.45, 0.01);
		serverLevel.sendParticles(ParticleTypes.SNOWFLAKE,
				centre.x, centre.y + 1.2, centre.z, 6, 0.4, 0.1, 0.4, 0.0);
		serverLevel.playSound(null, centre.x, centre.y + 1.0, centre.z,
				SoundEvents.FIRE_EXTINGUISH, SoundSource.BLOCKS, 0.5F, 1.4F);
		// Opening also gives a frosty sound.
		if (opening) {
			serverLevel.playSound(null, centre.x, centre.y + 1.0, centre.z,
					SoundEvents.PLAYER_HURT_FREEZE, SoundSource.BLOCKS, 0.4F, 0.8F);
		}
	}

	/**
	 * The model's centre in world space: the bottom centre of this block, moved
	 * half a block to the facing's clockwise side and half a block back.
	 */
	public Vec3 modelCentre() {
		// Example: facing north, the clockwise side is east and the back is south. That gives an
		// offset of (+0.5, 0, +0.5), so a block at (0, 64, 0) has its centre at (1.0, 64, 1.0).
		Direction facing = this.getBlockState().getValue(GeneStorageBlock.FACING);
		Direction side = facing.getClockWise();
		Direction back = facing.getOpposite();
		return Vec3.atBottomCenterOf(this.worldPosition).add(
				(side.getStepX() + back.getStepX()) * 0.5,
				0,
				(side.getStepZ() + back.getStepZ()) * 0.5);
	}

	/** The colours the window draws — 0 for an empty slot. */
	public int[] carouselColours() {
		return this.carousel;
	}

	// ---- the lid's two-stage animation ---------------------------------

	/** The animation track the lid clips play on. */
	private static final String TRACK = "base_controller";

	/** An idempotent clip on the {@code base_controller} track, played from its start and held on its last frame. */
	private static AzCommand<GeneStorageBlockEntity> clip(String name) {
		return AzCommand.idempotent()
				.setStartTickOffset(AzTarget.track(TRACK), 0)
				.play(AzTarget.track(TRACK), name, AzPlayBehaviors.HOLD_ON_LAST_FRAME)
				.build();
	}

	private static final AzCommand<GeneStorageBlockEntity> OPEN_1 = clip("open_1");
	private static final AzCommand<GeneStorageBlockEntity> OPEN_2 = clip("open_2");
	private static final AzCommand<GeneStorageBlockEntity> CLOSE = clip("close");

	/**
	 * Client ticks counted so far; times the rise.
	 */
	private int clientTicks;
	/**
	 * The clientTicks value the current rise started at, -1 when none is
	 * running: a close that interrupts a rise starts from the lid's current
	 * height.
	 */
	private int openStartedAt = -1;

	/** The lid's height after the given ticks of rising: 0.5 over 0.2 s, 8 by 1 s, 16 by 2 s. */
	private static double liftHeight(int ticks) {
		// Example: 10 ticks is 0.5 s, which gives 0.5 + 7.5 × 0.3 / 0.8 = 3.3125.
		double s = ticks / 20.0;
		if (s <= 0.2) {
			return 0.5 * s / 0.2;
		} else if (s <= 1.0) {
			return 0.5 + 7.5 * (s - 0.2) / 0.8;
		} else if (s <= 2.0) {
			return 8.0 + 8.0 * (s - 1.0);
		}
		return 16.0;
	}

	/**
	 * The tick at which the close clip stands at this height: from 16 down to 8
	 * over 0.8 s, then to 0 over a further 0.7 s.
	 */
	private static double closeTicksAt(double height) {
		// This is the inverse of the close clip's descent. Height 12 gives 0.4 s, which is 8
		// ticks. Height 3.3125 gives about 1.21 s, which is about 24.2 ticks.
		double seconds = height >= 8.0
				? 0.8 * ((16.0 - height) / 8.0)
				: 0.8 + 0.7 * ((8.0 - height) / 8.0);
		return Math.max(0, seconds * 20.0);
	}

	/** Client tick: dispatches pending lid animations once level and animator exist, retrying when they are not ready. */
	public void clientTick() {
		clientTicks++;
		// If OPEN_2 cannot be dispatched yet, setting the timer to 1 retries it on the next tick.
		if (clientStageTwo >= 0 && --clientStageTwo == 0) {
			clientStageTwo = -1;
			if (!dispatch(OPEN_2)) {
				clientStageTwo = 1;
			}
		}
		if (!animationSent) {
			if (shownOpen) {
				// animationSent stays false until a dispatch succeeds, so the transition is
				// retried every tick.
				animationSent = dispatch(OPEN_1);
				if (animationSent) {
					clientStageTwo = STAGE_TWO_DELAY;
					openStartedAt = clientTicks;
				}
			} else {
				// Mid-rise the close starts part-way in, at the lid's current
				// height; from the top it plays from the start.
				double partWay = openStartedAt >= 0
						? liftHeight(clientTicks - openStartedAt)
						: 16.0;
				animationSent = dispatch(partWay >= 16.0
						? CLOSE
						: clipFrom("close", closeTicksAt(partWay)));
				if (animationSent) {
					// Stops any OPEN_2 still counting down from firing after the close.
					openStartedAt = -1;
					clientStageTwo = -1;
				}
			}
		}
	}

	/** Dispatches a command on this unit — false when the level or animator is not ready (the caller retries). */
	private boolean dispatch(AzCommand<GeneStorageBlockEntity> command) {
		// Returns false on the server and before the animator exists.
		if (this.level == null || !this.level.isClientSide()
				|| AzAnimatorAccessor.getOrNull(this) == null) {
			return false;
		}
		command.dispatchForBlockEntity(this);
		return true;
	}

	/** An idempotent clip on the lid track, started the given number of ticks in and held on its last frame. */
	private static AzCommand<GeneStorageBlockEntity> clipFrom(String name, double ticksIn) {
		return AzCommand.idempotent()
				.setStartTickOffset(AzTarget.track(TRACK), ticksIn)
				.play(AzTarget.track(TRACK), name, AzPlayBehaviors.HOLD_ON_LAST_FRAME)
				.build();
	}

	/** Sends a block update to clients. */
	private void sync() {
		// Only the server pushes updates. UPDATE_CLIENTS resends the update tag without a
		// block-state change.
		if (this.level != null && !this.level.isClientSide) {
			this.level.sendBlockUpdated(this.worldPosition, this.getBlockState(), this.getBlockState(), Block.UPDATE_CLIENTS);
		}
	}

	// ---- NBT -------------------------------------------------------------

	private static final String NBT_RACK = "Rack";
	private static final String NBT_ISOLATED = "Isolated";
	private static final String NBT_FILL_ORDER = "FillOrder";
	private static final String NBT_SUPPLIED = "Supplied";
	private static final String NBT_OPEN = "Open";
	private static final String NBT_CAROUSEL = "Carousel";

	@Override
	protected void saveAdditional(@NotNull CompoundTag tag, HolderLookup.@NotNull Provider registries) {
		// Only the rack, isolation and fill order go to saved data. Open, supplied and the colours
		// reach clients only through getUpdateTag.
		super.saveAdditional(tag, registries);
		tag.put(NBT_RACK, this.rack.save(new CompoundTag(), registries));
		tag.putBoolean(NBT_ISOLATED, this.isolated);
		tag.putInt(NBT_FILL_ORDER, this.fillOrder);
	}

	@Override
	protected void loadAdditional(@NotNull CompoundTag tag, HolderLookup.@NotNull Provider registries) {
		super.loadAdditional(tag, registries);
		// With no Rack entry, as in an update tag, the rack keeps its current contents.
		if (tag.contains(NBT_RACK)) {
			this.rack.load(tag.getCompound(NBT_RACK), registries);
		}
		this.isolated = tag.getBoolean(NBT_ISOLATED);
		this.fillOrder = tag.getInt(NBT_FILL_ORDER);
		// In saved data these keys are absent and read as false, until the next supply check or
		// viewer sets them.
		this.open = tag.getBoolean(NBT_OPEN);
		this.supplied = tag.getBoolean(NBT_SUPPLIED);
		if (tag.contains(NBT_CAROUSEL)) {
			int[] colours = tag.getIntArray(NBT_CAROUSEL);
			// Copies at most CAROUSEL entries. A shorter array leaves the remaining slots as they
			// were.
			System.arraycopy(colours, 0, this.carousel, 0, Math.min(colours.length, this.carousel.length));
		} else if (this.level == null || !this.level.isClientSide) {
			// Saved data carries no window colours: derive them from the rack,
			// except on the client, which only reads them off the update tag.
			rackChanged();
		}
		// On first sight the client shows the lid as it is, without playing
		// the rise.
		if (this.level != null && this.level.isClientSide && !this.clientSeen) {
			this.clientSeen = true;
			this.shownOpen = this.open;
			// An already open lid goes straight to the second stage.
			this.clientStageTwo = this.open ? 1 : -1;
		} else if (this.level != null && this.level.isClientSide && this.open != this.shownOpen) {
			// A later change on the client flags the transition for clientTick to animate and
			// drops any pending stage two.
			this.shownOpen = this.open;
			this.animationSent = false;
			this.clientStageTwo = -1;
		} else if (this.level == null) {
			this.shownOpen = this.open; // load-time read, no animation yet
		}
	}

	@Override
	public @NotNull CompoundTag getUpdateTag(HolderLookup.@NotNull Provider registries) {
		CompoundTag tag = super.getUpdateTag(registries);
		tag.putBoolean(NBT_SUPPLIED, this.supplied);
		tag.putBoolean(NBT_OPEN, this.open);
		tag.putIntArray(NBT_CAROUSEL, this.carousel);
		return tag;
	}

	// ---- the tubes ride the item (see KeptContents) ---------------------

	@Override
	protected void collectImplicitComponents(DataComponentMap.@NotNull Builder components) {
		super.collectImplicitComponents(components);
		// The rack's tubes ride the block's item components, so they survive breaking and placing
		// the unit.
		KeptContents.collect(components, this.rack);
	}

	@Override
	protected void applyImplicitComponents(BlockEntity.@NotNull DataComponentInput input) {
		super.applyImplicitComponents(input);
		KeptContents.apply(
				input.get(DataComponents.CONTAINER), this.rack);
	}

	@Override
	public void removeComponentsFromTag(@NotNull CompoundTag tag) {
		super.removeComponentsFromTag(tag);
		// The rack travels as a component, so its NBT copy is removed and not kept twice.
		tag.remove(NBT_RACK);
	}
}
