/*
 * A fixed, powered turret mob that spends stored energy and loadout ammo to shoot either at
 * enemies it picks itself or where a remote player aims it. Each server tick, in `tick`, it
 * refills power, then runs a chain of gates (power, manual control, redstone, overheat, ammo,
 * heat, fire cooldown) before `targetAndFire` searches and shoots. A 16-slot loadout container
 * recomputes range, cone, heat limit, card flags, skin and lens whenever it changes. The static
 * `CAMERA_SESSIONS` map links players to controlled turrets, and `startControl` and `stopControl`
 * pair the session with a chunk region ticket. Loadout, battery, filter and redstone mode survive
 * saving, packing into the dropped item and unpacking.
 */
package com.sytenia.common.gameplay.entity.machine;

import com.sytenia.Human;
import com.sytenia.common.data.HumanTooltipTranslationKeys;
import com.sytenia.common.gameplay.entity.living.human.marine.ai.MarineGOAP;
import com.sytenia.common.gameplay.entity.living.human.marine.sentry.SentryTargetFilter;
import com.sytenia.common.gameplay.item.SkinKitItem;
import com.sytenia.common.gameplay.item.WiringToolItem;
import com.sytenia.common.gameplay.item.power.BatteryItem;
import com.sytenia.common.gameplay.machine.MachineUpgrades;
import com.sytenia.common.gameplay.menu.sentry.SentryTurretMenu;
import com.sytenia.common.gameplay.power.fuse.FusePanelBlockEntity;
import com.sytenia.common.gameplay.power.upgrade.UpgradeCard;
import com.sytenia.common.network.packet.S2CMarineSentryFilterPayload;
import com.sytenia.common.network.packet.S2CSentryViewPayload;
import com.sytenia.common.property.HumanProperties;
import com.sytenia.common.property.HumanPropertyAccess;
import com.sytenia.common.registry.init.HumanBlocks;
import com.sytenia.common.registry.init.HumanDataComponents;
import com.sytenia.common.registry.init.HumanSoundEvents;
import com.sytenia.common.registry.init.item.HumanItems;
import com.sytenia.common.registry.key.HumanDamageTypeKeys;
import com.sytenia.common.registry.tag.HumanDamageTypesTags;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.NonNullList;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.level.TicketType;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.OwnableEntity;
import net.minecraft.world.entity.TraceableEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.ProjectileUtil;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.item.component.ItemContainerContents;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Explosion;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class SentryTurret extends Mob implements TraceableEntity, MenuProvider {
	/**
	 * Energy is kept within 0 to this value by loading, `setEnergy` and `receivePanelPower`, so a
	 * full turret holds 2,000 shots at `SHOT_COST`.
	 */
	public static final long CAPACITY = 100_000L;
	/**
	 * Each shot subtracts this amount, and `hasShotPower` needs at least this much before the tick
	 * does anything else.
	 */
	public static final long SHOT_COST = 50L;
	/**
	 * Caps what `getPanelRequest` asks for per tick; at energy 99,000 the request is min(2,000,
	 * 1,000) = 1,000.
	 */
	public static final long PANEL_REFILL_PER_TICK = 2_000L;

	private static final String ENERGY_KEY = "Energy";
	private static final String BATTERY_KEY = "Battery";

	private static final String FUSE_PANEL_KEY = "FusePanel";

	private long energy;

	/**
	 * When set, `tickPower` draws nothing from the battery slot and only checks the link every 40
	 * game ticks.
	 */
	@Nullable
	private BlockPos fusePanel;

	/**
	 * Reports whether any living turret's bounding box touches the full block cube at `pos`.
	 */
	public static boolean standsIn(Level level, BlockPos pos) {
		AABB space = new AABB(pos);

		return !level.getEntitiesOfClass(SentryTurret.class, space, LivingEntity::isAlive).isEmpty();
	}

	/**
	 * Single-slot container that accepts only `BatteryItem` stacks, one item at a time.
	 */
	private final SimpleContainer battery = new SimpleContainer(1) {
		@Override
		public boolean canPlaceItem(int slot, @NotNull ItemStack stack) {
			return stack.getItem() instanceof BatteryItem;
		}

		@Override
		public int getMaxStackSize() {
			return 1;
		}
	};

	/**
	 * Read once when the class loads; `RANGE` also sets the `FOLLOW_RANGE` attribute, and `FOV` is
	 * used as a half-cone angle in degrees.
	 */
	public static float DAMAGE = HumanPropertyAccess.INSTANCE.get(HumanProperties.Blocks.SentryTurret.DAMAGE).floatValue();
	public static int RANGE = HumanPropertyAccess.INSTANCE.get(HumanProperties.Blocks.SentryTurret.RANGE).intValue();
	protected static int FOV = HumanPropertyAccess.INSTANCE.get(HumanProperties.Blocks.SentryTurret.FOV).intValue();

	/**
	 * After a bullet the auto tick spends two ticks counting this down and fires on the third, so
	 * about one shot every 3 ticks. `tickManual` decrements before checking, so manual fire gives
	 * one shot every 2 ticks.
	 */
	private static final int MAX_TURRET_FIRE_COOLDOWN_IN_TICKS = 2;
	/**
	 * Base heat limit in ticks of engagement; the cooling card doubles it to 400 in
	 * `recountLoadout`.
	 */
	public static final int OVERHEAT_TICKS = 200;

	/**
	 * Length of the overheat lockout, and the denominator of `getHeatFraction` while locked out.
	 */
	public static final int COOLDOWN_TICKS = 100;
	public static final int ROCKET_INTERVAL = 50;
	public static final float ROCKET_POWER = 2f;
	public static final float CASELESS_MULTIPLIER = 1.5f;
	/**
	 * Auto search only runs on ticks where `tickCount` is a multiple of this, and only while there
	 * is no target.
	 */
	private static final int TARGET_SEARCH_INTERVAL = 10;

	private static final int MOTION_SCAN_INTERVAL = 20;
	/**
	 * Hearing distance is min(80, `range` + 16); with range 48 it is 64, and with range 70 it is
	 * 80.
	 */
	private static final int MOTION_EXTRA_RANGE = 16;
	private static final int MOTION_MAX_RANGE = 80;
	private static final String LOADOUT_KEY = "Loadout";
	private static final String FILTER_KEY = "TargetFilter";
	private static final String HEAT_KEY = "Heat";
	private static final String OVERHEAT_KEY = "Overheat";
	private static final String REDSTONE_KEY = "Redstone";
	private static final String BASE_YAW_KEY = "BaseYaw";

	/**
	 * Animation state byte synced to clients; `setAnimState` writes it only on the server and only
	 * when it differs.
	 */
	private static final EntityDataAccessor<Byte> DATA_ANIM = SynchedEntityData.defineId(SentryTurret.class, EntityDataSerializers.BYTE);
	/**
	 * Skin id as a string, where the empty string means no skin; `getSkin` parses it back.
	 */
	private static final EntityDataAccessor<String> DATA_SKIN = SynchedEntityData.defineId(SentryTurret.class, EntityDataSerializers.STRING);

	private static final int NETWORK_REFRESH_INTERVAL = 40;
	private static final int CAMERA_TICKET_RADIUS = 2;

	/**
	 * Region ticket that keeps chunks around a controlled turret loaded at radius 2; the
	 * comparator orders tickets by packed chunk position.
	 */
	private static final TicketType<ChunkPos> CAMERA_TICKET = TicketType.create("avp_human_sentry_camera", Comparator.comparingLong(ChunkPos::toLong));

	// Player UUID -> UUID of the turret that player is looking through
	private static final Map<UUID, UUID> CAMERA_SESSIONS = new HashMap<>();

	/**
	 * Non-null while a player controls the turret; `tick` then runs `tickManual` and skips the
	 * automatic logic.
	 */
	@Nullable
	private UUID controller;

	/**
	 * Chunk the ticket was added at, kept so `stopControl` removes the ticket with the same key it
	 * was added under.
	 */
	@Nullable
	private ChunkPos ticketChunk;

	/**
	 * Aim set by `applyControl` and written onto the entity rotation each `tickManual`.
	 */
	private float manualYaw;
	private float manualPitch;
	private boolean trigger;

	/**
	 * NaN until the first powered server tick records the current yaw. Manual yaw is clamped
	 * around it, and `stopControl` turns back to it.
	 */
	private float baseYaw = Float.NaN;

	/**
	 * Records whether an entry was put into `SentryNetwork`, so removing the card removes the
	 * entry only once.
	 */
	private boolean onNetwork;

	private MachineUpgrades.RedstoneMode redstoneMode = MachineUpgrades.RedstoneMode.IGNORE;

	/**
	 * Slots 13, 14 and 15 are read as skin kit, network card and lens. Any change recomputes the
	 * derived fields below through `setChanged`.
	 */
	private final SimpleContainer loadout = new SimpleContainer(16) {
		@Override
		public boolean canPlaceItem(int slot, @NotNull ItemStack stack) {
			return SentryLoadout.mayPlace(this, slot, stack);
		}

		@Override
		public void setChanged() {
			super.setChanged();
			recountLoadout();
		}
	};

	private SentryTargetFilter targetFilter = new SentryTargetFilter();

	/**
	 * Derived fields, assigned only by `recountLoadout`.
	 */
	private int range;
	private double coneCosine;
	private int heatLimit;
	private boolean defense;
	private boolean caseless;
	private boolean rockets;

	private boolean emLens;
	private boolean motionLens;

	/**
	 * `heat` counts ticks spent engaging toward `heatLimit`; `overheat` counts down the lockout
	 * that follows.
	 */
	private int heat;
	private int overheat;

	/**
	 * Rebuilds every value that depends on loadout cards. Example: FOV 60 with a wide-cone card
	 * gives a 105° half cone and `coneCosine` ≈ -0.26, so targets up to 105° off the look
	 * direction pass. The half cone is capped at 180°, where the cosine is -1.
	 */
	private void recountLoadout() {
		range = RANGE + (SentryLoadout.hasCard(loadout, UpgradeCard.RANGE) ? 32 : 0);

		int halfCone = FOV + (SentryLoadout.hasCard(loadout, UpgradeCard.WIDE_CONE) ? 45 : 0);

		coneCosine = Math.cos(Math.toRadians(Math.min(180, halfCone)));
		heatLimit = (int) (OVERHEAT_TICKS * (SentryLoadout.hasCard(loadout, UpgradeCard.COOLING) ? 2.0 : 1.0));

		defense = SentryLoadout.hasCard(loadout, UpgradeCard.DEFENSE);
		caseless = SentryLoadout.hasCard(loadout, UpgradeCard.CASELESS_AMMO);
		rockets = SentryLoadout.hasCard(loadout, UpgradeCard.ROCKET_AMMO);

		// The skin is only written on the server; clients read it through the synced field.
		if (!level().isClientSide) {
			ResourceLocation skin = SkinKitItem.skinOf(loadout.getItem(13));

			entityData.set(DATA_SKIN, skin == null ? "" : skin.toString());
		}

		// Slot 15 holds a single lens. An EM lens lets `isEnemy` see invisible or concealed
		// entities, and a motion lens turns on `listenForMotion`.
		ItemStack lens = loadout.getItem(15);

		emLens = lens.is(HumanItems.EM_SENSOR.get());
		motionLens = lens.is(HumanItems.MOTION_SENSOR.get());
	}

	/**
	 * Rocket cards take priority over caseless, and medium bullets are the fallback.
	 */
	public Item ammoType() {
		return rockets ? HumanItems.ROCKET.get() : caseless ? HumanItems.CASELESS_BULLET.get() : HumanItems.MEDIUM_BULLET.get();
	}

	private static final String FIRE_COOLDOWN_KEY = "FireCooldown";

	private static final String OWNER_KEY = "Owner";

	private int fireCooldown = 0;

	@Nullable
	private UUID ownerUUID;

	@Nullable
	private Entity cachedOwner;

	protected final SentryTurretAnimDispatcher animDispatcher;

	// Index of the battery stack in the packed container contents, after the 16 loadout slots
	private static final int PACKED_BATTERY = 16;

	/**
	 * Recounting here gives range, cone and heat limit real values before the first tick or load;
	 * otherwise they would sit at zero.
	 */
	public SentryTurret(EntityType<? extends Mob> entityType, Level level) {
		super(entityType, level);

		this.animDispatcher =  new SentryTurretAnimDispatcher(this);

		recountLoadout();
	}

	/**
	 * A null owner is ignored, so this can never clear an existing owner.
	 */
	public void setOwner(@Nullable Entity owner) {
		if (owner != null) {
			ownerUUID = owner.getUUID();
			cachedOwner = owner;
		}
	}

	/**
	 * Returns the cached entity while it is still present; otherwise the server looks the owner up
	 * by UUID and caches the result, which may be null if that entity is not loaded. On the client
	 * with no cache this returns null.
	 */
	@Nullable
	@Override
	public Entity getOwner() {
		if (cachedOwner != null && !cachedOwner.isRemoved()) {
			return cachedOwner;
		}

		if (ownerUUID != null && level() instanceof ServerLevel serverLevel) {
			cachedOwner = serverLevel.getEntity(ownerUUID);

			return cachedOwner;
		}

		return null;
	}

	public static AttributeSupplier.Builder createSentryTurretAttributes() {
		return LivingEntity.createLivingAttributes()
				.add(Attributes.MAX_HEALTH, 16.0D)
				.add(Attributes.MOVEMENT_SPEED, 0.0D)
				.add(Attributes.KNOCKBACK_RESISTANCE, 100.0D)
				.add(Attributes.FOLLOW_RANGE, RANGE);
	}

	/**
	 * The order of the gates matters. Power is refilled first so a fresh battery counts this tick.
	 * With too little power everything stops, including heat, overheat and cooldown countdowns.
	 * Manual control skips the redstone, ammo and auto-target gates.
	 */
	@Override
	public void tick() {
		super.tick();

		if (level().isClientSide) {
			animDispatcher.applyOnClient();
		}

		if (!level().isClientSide) {
			tickPower();

			if (!hasShotPower()) {
				animDispatcher.unpowered();
				return;
			}

			if (getTarget() == null) {
				animDispatcher.idle();
			}

			if (Float.isNaN(baseYaw)) {
				baseYaw = getYRot();
			}

			if (tickCount % NETWORK_REFRESH_INTERVAL == 0) {
				updateNetwork();
			}

			if (controller != null) {
				tickManual();
				return;
			}

			// With `IGNORE` the neighbour signal is never read; otherwise a signal the mode
			// rejects idles the turret and lets it cool.
			if (redstoneMode != MachineUpgrades.RedstoneMode.IGNORE && !redstoneMode.allows(level().hasNeighborSignal(blockPosition()))) {
				setTarget(null);
				coolDown();
				animDispatcher.idle();

				return;
			}

			// The lockout only counts down on powered ticks, so an unpowered turret stays
			// overheated.
			if (overheat > 0) {
				overheat--;

				setTarget(null);
				animDispatcher.idle();

				return;
			}

			// This runs before the ammo check, so a turret with no ammo still chirps.
			if (motionLens && tickCount % MOTION_SCAN_INTERVAL == 0) {
				listenForMotion();
			}

			if (!SentryLoadout.hasAmmo(loadout, ammoType())) {
				setTarget(null);
				coolDown();
				animDispatcher.idle();

				return;
			}

			if (getTarget() != null && !getTarget().isAlive()) {
				setTarget(null);
				animDispatcher.idle();
				return;
			}

			// Heat rises on every tick that has a target, even while the fire cooldown runs. With
			// a 200 limit, 200 such ticks trigger a 100-tick lockout; idle ticks shed 2 heat each.
			if (getTarget() != null) {
				if (++heat >= heatLimit) {
					heat = 0;
					overheat = COOLDOWN_TICKS;

					setTarget(null);

					level().playSound(null, blockPosition(), SoundEvents.FIRE_EXTINGUISH, SoundSource.BLOCKS, 0.8f, 1.2f);
					return;
				}
			} else {
				coolDown();
			}

			if (fireCooldown > 0) {
				fireCooldown--;
				return;
			}

			targetAndFire();
		}
	}

	/**
	 * Sheds 2 heat per call and never goes below zero.
	 */
	private void coolDown() {
		heat = Math.max(0, heat - 2);
	}

	// Plays a warning chirp when a moving enemy is heard that the turret cannot currently engage
	private void listenForMotion() {
		// The filter needs horizontal speed squared above 1.0E-4, which is about 0.01 blocks per
		// tick, and `isEnemy` must accept the entity.
		int hearing = Math.min(MOTION_MAX_RANGE, range + MOTION_EXTRA_RANGE);

		List<LivingEntity> heard = level().getEntitiesOfClass(LivingEntity.class, getBoundingBox().inflate(hearing), candidate -> candidate != this && candidate.isAlive() && candidate.getDeltaMovement().horizontalDistanceSqr() > 1.0E-4 && isEnemy(candidate) && distanceTo(candidate) <= hearing);

		for (LivingEntity entity : heard) {
			// It chirps at most once per scan, and only for a heard enemy beyond `range` or
			// outside the cone. Line of sight is not checked, so an enemy in range and in the cone
			// but behind a wall stays silent.
			if (distanceTo(entity) > range || !isFacingTarget(entity)) {
				level().playSound(null, blockPosition(), SoundEvents.NOTE_BLOCK_BIT.value(), SoundSource.BLOCKS, 1.0f, 1.6f);

				return;
			}
		}
	}

	/**
	 * Missing keys read back as zero, so fire cooldown, energy, heat and overheat become 0 and
	 * redstone mode becomes ordinal 0. A missing filter key keeps the current filter. The final
	 * recount makes the derived fields match the loaded slots.
	 */
	@Override
	public void readAdditionalSaveData(CompoundTag compound) {
		super.readAdditionalSaveData(compound);

		if (compound.hasUUID(OWNER_KEY)) {
			ownerUUID = compound.getUUID(OWNER_KEY);

			// Clearing the cache forces `getOwner` to resolve the loaded UUID again.
			cachedOwner = null;
		}

		this.fireCooldown = compound.getInt(FIRE_COOLDOWN_KEY);

		this.energy = Math.clamp(compound.getLong(ENERGY_KEY), 0L, CAPACITY);

		this.fusePanel = compound.contains(FUSE_PANEL_KEY) ? BlockPos.of(compound.getLong(FUSE_PANEL_KEY)) : null;

		this.battery.fromTag(compound.getList(BATTERY_KEY, Tag.TAG_COMPOUND), registryAccess());

		loadSlots(this.loadout, compound.getList(LOADOUT_KEY, Tag.TAG_COMPOUND), registryAccess());

		if (compound.contains(FILTER_KEY)) {
			this.targetFilter = SentryTargetFilter.load(compound.getCompound(FILTER_KEY));
		}

		this.heat = compound.getInt(HEAT_KEY);

		this.redstoneMode = MachineUpgrades.RedstoneMode.byOrdinal(compound.getInt(REDSTONE_KEY));

		this.baseYaw = compound.contains(BASE_YAW_KEY) ? compound.getFloat(BASE_YAW_KEY) : Float.NaN;

		this.overheat = compound.getInt(OVERHEAT_KEY);

		recountLoadout();
	}

	/**
	 * Mirrors `readAdditionalSaveData`. `baseYaw` is left out while it is NaN, so it loads back as
	 * NaN and is recaptured on the next powered tick.
	 */
	@Override
	public void addAdditionalSaveData(@NotNull CompoundTag compound) {
		super.addAdditionalSaveData(compound);

		if (ownerUUID != null) {
			compound.putUUID(OWNER_KEY, ownerUUID);
		}

		compound.putInt(FIRE_COOLDOWN_KEY, this.fireCooldown);

		compound.putLong(ENERGY_KEY, this.energy);

		if (fusePanel != null) {
			compound.putLong(FUSE_PANEL_KEY, fusePanel.asLong());
		}

		compound.put(BATTERY_KEY, this.battery.createTag(registryAccess()));

		compound.put(LOADOUT_KEY, saveSlots(this.loadout, registryAccess()));

		compound.put(FILTER_KEY, this.targetFilter.save());

		compound.putInt(HEAT_KEY, this.heat);
		compound.putInt(REDSTONE_KEY, this.redstoneMode.ordinal());

		if (!Float.isNaN(baseYaw)) {
			compound.putFloat(BASE_YAW_KEY, baseYaw);
		}

		compound.putInt(OVERHEAT_KEY, this.overheat);
	}

	/**
	 * Writes only non-empty stacks, each tagged with its slot index as a byte.
	 */
	private static ListTag saveSlots(SimpleContainer container, HolderLookup.Provider registries) {
		ListTag list = new ListTag();

		for (int slot = 0; slot < container.getContainerSize(); slot++) {
			ItemStack stack = container.getItem(slot);

			if (!stack.isEmpty()) {
				CompoundTag entry = new CompoundTag();

				entry.putByte("Slot", (byte) slot);
				list.add(stack.save(registries, entry));
			}
		}

		return list;
	}

	/**
	 * Clears the container first. Entries without a `Slot` go through `addItem` into the first
	 * free place. The slot byte is read unsigned, so -1 becomes 255 and is dropped because it is
	 * not below 16. Stacks that fail to parse become empty.
	 */
	private static void loadSlots(SimpleContainer container, ListTag list, HolderLookup.Provider registries) {
		container.clearContent();

		for (int index = 0; index < list.size(); index++) {
			CompoundTag entry = list.getCompound(index);
			ItemStack stack = ItemStack.parse(registries, entry).orElse(ItemStack.EMPTY);
			int slot = entry.getByte("Slot") & 255;

			if (!entry.contains("Slot")) {
				container.addItem(stack);
			} else if (slot < container.getContainerSize()) {
				container.setItem(slot, stack);
			}
		}
	}

	/**
	 * The turret item carries stored power only when energy is above zero.
	 */
	@Nullable
	@Override
	public ItemStack getPickResult() {
		ItemStack stack = HumanBlocks.SENTRY_TURRET.get().asItem().getDefaultInstance();

		if (this.energy > 0L) {
			stack.set(HumanDataComponents.STORED_POWER.get(), this.energy);
		}

		return stack;
	}

	@Override
	public boolean displayFireAnimation() {
		return false;
	}

	@Override
	public boolean canBeAffected(@NotNull MobEffectInstance effectInstance) {
		return false;
	}

	/**
	 * Checks run in order: the immunity tag, then damage the turret caused itself. With the
	 * defense card, explosions are refused and any other hit is halved, so 10 becomes 5.
	 */
	@Override
	public boolean hurt(DamageSource source, float amount) {
		if (source.is(HumanDamageTypesTags.DOES_NOT_HURT_SENTRY_TURRETS)) {
			return false;
		}

		if (source.getEntity() == this || source.getDirectEntity() == this) {
			return false;
		}

		if (this.defense) {
			if (source.is(DamageTypeTags.IS_EXPLOSION)) {
				return false;
			}

			amount *= 0.5f;
		}

		return super.hurt(source, amount);
	}

	@Override
	public boolean ignoreExplosion(@NotNull Explosion explosion) {
		// The turret's own rockets never move it, and the defense card makes it ignore every
		// explosion.
		return explosion.getDirectSourceEntity() == this || explosion.getIndirectSourceEntity() == this || this.defense;
	}

	@Override
	public boolean isPersistenceRequired() {
		return true;
	}

	/**
	 * A wiring tool passes so that item's own use can run. On the server, the owner sneaking packs
	 * the turret into its item and removes it; anyone else opens the menu, and a copy of the
	 * filter is sent for the screen.
	 */
	@NotNull
	@Override
	protected InteractionResult mobInteract(@NotNull Player player, @NotNull InteractionHand hand) {
		if (player.getItemInHand(hand).getItem() instanceof WiringToolItem) {
			return InteractionResult.PASS;
		}

		if (level().isClientSide) {
			return InteractionResult.SUCCESS;
		}

		boolean isOwner = this.getOwner() != null && this.getOwner().is(player);

		if (isOwner && player.isShiftKeyDown()) {

			this.dropTurretItem();
			discard();

			return InteractionResult.SUCCESS;
		}

		player.openMenu(this);

		if (player instanceof ServerPlayer serverPlayer) {
			Human.MOD.networking().sendToClient(serverPlayer, new S2CMarineSentryFilterPayload(targetFilter.copy()));
		}

		return InteractionResult.SUCCESS;
	}

	@Override
	public boolean canBeCollidedWith() {
		return this.isAlive();
	}

	@Override
	public boolean isPushable() {
		return false;
	}

	@Override
	public boolean isPushedByFluid() {
		return false;
	}

	private void dropTurretItem() {
		ItemStack turretItem = packIntoItem();

		this.spawnAtLocation(turretItem, 0.5f);
	}

	/**
	 * Packs 17 stacks into the item: loadout slots 0 to 15, then the battery at index 16, which
	 * `unpackFromItem` reads as `PACKED_BATTERY`. `removeItemNoUpdate` empties those slots, and
	 * the closing `setChanged` recounts the now-empty loadout. Filter and redstone mode go into
	 * custom data.
	 */
	private ItemStack packIntoItem() {
		ItemStack stack = getPickResult();

		if (stack == null) {
			stack = HumanBlocks.SENTRY_TURRET.get().asItem().getDefaultInstance();
		}

		ArrayList<ItemStack> contents = new ArrayList<>();

		for (int slot = 0; slot < 16; slot++) {
			contents.add(loadout.removeItemNoUpdate(slot));
		}

		contents.add(battery.removeItemNoUpdate(0));

		stack.set(DataComponents.CONTAINER, ItemContainerContents.fromItems(contents));

		CompoundTag settings = new CompoundTag();

		settings.put(FILTER_KEY, targetFilter.save());
		settings.putInt(REDSTONE_KEY, redstoneMode.ordinal());

		stack.set(DataComponents.CUSTOM_DATA, CustomData.of(settings));

		loadout.setChanged();

		return stack;
	}

	/**
	 * Copies the packed contents into a 17-slot list, so missing entries stay empty. Settings are
	 * applied only when the filter key is present, so the redstone mode is read only alongside a
	 * filter.
	 */
	public void unpackFromItem(ItemStack stack) {
		ItemContainerContents contents = stack.get(DataComponents.CONTAINER);

		if (contents != null) {
			NonNullList<ItemStack> items = NonNullList.withSize(17, ItemStack.EMPTY);

			contents.copyInto(items);

			for (int slot = 0; slot < 16; slot++) {
				loadout.setItem(slot, items.get(slot));
			}

			battery.setItem(0, items.get(PACKED_BATTERY));
		}

		CustomData data = stack.get(DataComponents.CUSTOM_DATA);

		if (data != null && data.contains(FILTER_KEY)) {
			CompoundTag settings = data.copyTag();

			this.targetFilter = SentryTargetFilter.load(settings.getCompound(FILTER_KEY));
			this.redstoneMode = MachineUpgrades.RedstoneMode.byOrdinal(settings.getInt(REDSTONE_KEY));
		}

		recountLoadout();
	}

	/**
	 * Empties every loadout slot, drops what is not empty, then recounts once at the end.
	 */
	private void dropLoadout() {
		for (int slot = 0; slot < 16; slot++) {
			ItemStack stack = loadout.removeItemNoUpdate(slot);

			if (!stack.isEmpty()) {
				spawnAtLocation(stack, 0.5f);
			}
		}

		loadout.setChanged();
	}

	public SimpleContainer getLoadout() {
		return loadout;
	}

	public SentryTargetFilter getTargetFilter() {
		return targetFilter;
	}

	public void setTargetFilter(SentryTargetFilter filter) {
		this.targetFilter = filter;
	}

	public MachineUpgrades.RedstoneMode getRedstoneMode() {
		return redstoneMode;
	}

	public void setRedstoneMode(MachineUpgrades.RedstoneMode mode) {
		this.redstoneMode = mode;
	}

	/**
	 * An unowned turret can be configured by anyone.
	 */
	public boolean canConfigure(Player player) {
		return ownerUUID == null || ownerUUID.equals(player.getUUID());
	}

	@Override
	protected void defineSynchedData(SynchedEntityData.@NotNull Builder builder) {
		super.defineSynchedData(builder);

		builder.define(DATA_SKIN, "");
		builder.define(DATA_ANIM, (byte) 0);
	}

	void setAnimState(byte state) {
		if (!level().isClientSide && entityData.get(DATA_ANIM) != state) {
			entityData.set(DATA_ANIM, state);
		}
	}

	byte getAnimState() {
		return entityData.get(DATA_ANIM);
	}

	/**
	 * Returns null for the empty string, and also when the stored text does not parse.
	 */
	@Nullable
	public ResourceLocation getSkin() {
		String skin = entityData.get(DATA_SKIN);

		return skin.isEmpty() ? null : ResourceLocation.tryParse(skin);
	}

	/**
	 * The camera shares slot 15 with the EM and motion lenses, so only one of them can be fitted
	 * at a time.
	 */
	public boolean hasCamera() {
		return loadout.getItem(15).is(HumanItems.CAMERA_SENSOR.get());
	}

	/**
	 * Any non-empty stack in slot 14 counts as a network card.
	 */
	public boolean hasNetworkCard() {
		return !loadout.getItem(14).isEmpty();
	}

	/**
	 * The entry is put again on every refresh, so name, position and camera flag stay current.
	 * Without a custom name, a UUID starting with "3f9a" gives "Sentry 3F9A".
	 */
	private void updateNetwork() {
		if (!(level() instanceof ServerLevel serverLevel)) {
			return;
		}

		SentryNetwork network = SentryNetwork.get(serverLevel.getServer());

		if (!hasNetworkCard()) {
			if (onNetwork) {
				network.remove(getUUID());
				onNetwork = false;
			}

			return;
		}

		String name = hasCustomName() ? getCustomName().getString() : "Sentry " + getUUID().toString().substring(0, 4).toUpperCase(Locale.ROOT);

		network.put(new SentryNetwork.Entry(getUUID(), ownerUUID, serverLevel.dimension().location().toString(), blockPosition(), name, hasCamera()));
		onNetwork = true;
	}

	/**
	 * Returns the first failed condition as a message, or null when control is allowed;
	 * `tickManual` also re-checks it every tick. Distance uses the larger chunk offset on either
	 * axis: with a view distance of 10, the turret must be within 9 chunks of the player.
	 */
	@Nullable
	public Component cameraRefusal(ServerPlayer player) {
		if (!(hasCamera() && hasNetworkCard())) {
			return Component.translatable("message.avp_human.sentry.camera.needs_parts");
		}

		if (!canConfigure(player)) {
			return Component.translatable("message.avp_human.sentry.camera.not_owner");
		}

		if (!hasShotPower()) {
			return Component.translatable("message.avp_human.sentry.camera.no_power");
		}

		if (player.level() != level()) {
			return Component.translatable("message.avp_human.sentry.camera.too_far");
		}

		int viewChunks = Math.min(player.server.getPlayerList().getViewDistance(), player.requestedViewDistance());

		ChunkPos playerChunk = player.chunkPosition();
		ChunkPos turretChunk = this.chunkPosition();

		if (Math.max(Math.abs(playerChunk.x - turretChunk.x), Math.abs(playerChunk.z - turretChunk.z)) > viewChunks - 1) {
			return Component.translatable("message.avp_human.sentry.camera.too_far");
		}

		return null;
	}

	/**
	 * Ends any session the player has on another turret, then any session on this turret, so each
	 * player controls at most one turret and each turret has one controller and one ticket. Aim
	 * starts from the current rotation, and the client is sent this turret's entity id.
	 */
	public void startControl(ServerPlayer player) {
		if (!(level() instanceof ServerLevel serverLevel)) {
			return;
		}
		UUID previous = CAMERA_SESSIONS.get(player.getUUID());
		if (previous != null && serverLevel.getEntity(previous) instanceof SentryTurret other) {
			other.stopControl();
		}

		stopControl();

		controller = player.getUUID();
		CAMERA_SESSIONS.put(controller, this.getUUID());

		manualYaw = this.getYRot();
		manualPitch = this.getXRot();
		trigger = false;

		ticketChunk = this.chunkPosition();
		serverLevel.getChunkSource().addRegionTicket(CAMERA_TICKET, ticketChunk, CAMERA_TICKET_RADIUS, ticketChunk);

		Human.MOD.networking().sendToClient(player, new S2CSentryViewPayload(this.getId()));
	}

	/**
	 * Does nothing without a controller. `remove(key, value)` drops the session only if it still
	 * points at this turret. The rotation returns to `baseYaw` with level pitch, and -1 is sent in
	 * place of an entity id if the player is online.
	 */
	public void stopControl() {
		if (controller == null) {
			return;
		}

		ServerPlayer player = level() instanceof ServerLevel serverLevel ? serverLevel.getServer().getPlayerList().getPlayer(controller) : null;

		CAMERA_SESSIONS.remove(controller, getUUID());

		controller = null;
		trigger = false;

		if (ticketChunk != null && level() instanceof ServerLevel turretLevel) {
			turretLevel.getChunkSource().removeRegionTicket(CAMERA_TICKET, ticketChunk, CAMERA_TICKET_RADIUS, ticketChunk);

			ticketChunk = null;
		}

		if (!Float.isNaN(baseYaw)) {
			setYRot(baseYaw);
			setYHeadRot(baseYaw);
			setXRot(0f);
		}

		if (player != null) {
			Human.MOD.networking().sendToClient(player, new S2CSentryViewPayload(-1));
		}
	}

	/**
	 * The half cone is recovered from `coneCosine`. Example: with a 60° half cone, base 90 and
	 * requested yaw -170, the wrapped offset is 100, clamped to 60, giving `manualYaw` 150. Pitch
	 * is limited to ±60°, and the values take effect on the next `tickManual`.
	 */
	public void applyControl(float yaw, float pitch, boolean trigger) {
		float halfCone = (float) Math.toDegrees(Math.acos(coneCosine));
		float base = Float.isNaN(baseYaw) ? this.getYRot() : baseYaw;
		float offset = Mth.wrapDegrees(yaw - base);

		manualYaw = base + Mth.clamp(offset, -halfCone, halfCone);
		manualPitch = Mth.clamp(pitch, -60f, 60f);

		this.trigger = trigger;
	}

	/**
	 * Both the session map and the turret's own `controller` must name this player, and the lookup
	 * only searches the player's current level.
	 */
	@Nullable
	public static SentryTurret controlledBy(ServerPlayer player) {
		UUID turret = CAMERA_SESSIONS.get(player.getUUID());

		return turret != null && player.serverLevel().getEntity(turret) instanceof SentryTurret sentry && player.getUUID().equals(sentry.controller) ? sentry : null;
	}

	/**
	 * The controller is re-validated every tick, and failing any refusal check ends control. The
	 * overheat lockout still applies. Heat rises only while the trigger is held, and an empty ammo
	 * check stops the shot but not the heat.
	 */
	private void tickManual() {
		ServerPlayer player = ((ServerLevel) level()).getServer().getPlayerList().getPlayer(controller);

		if (player == null || !player.isAlive() || cameraRefusal(player) != null) {
			stopControl();
			return;
		}

		this.setYRot(manualYaw);
		this.setYHeadRot(manualYaw);
		this.setXRot(manualPitch);

		if (overheat > 0) {
			overheat--;
			return;
		}

		if (fireCooldown > 0) {
			fireCooldown--;
		}

		if (!this.trigger) {
			coolDown();
			return;
		}

		if (++heat >= heatLimit) {
			heat = 0;
			overheat = COOLDOWN_TICKS;

			level().playSound(null, blockPosition(), SoundEvents.FIRE_EXTINGUISH, SoundSource.BLOCKS, 0.8f, 1.2f);

			return;
		}

		if (fireCooldown == 0 && SentryLoadout.consumeAmmo(loadout, ammoType())) {
			fireManually();
		}
	}

	/**
	 * Casts a ray of length `range` from the eye and shortens it at the first solid block. It then
	 * takes the first living entity along that segment, excluding itself, the owner and
	 * spectators. Rockets explode at the entity hit or at the ray end, even in open air; bullets
	 * only do damage when an entity was hit.
	 */
	private void fireManually() {
		Vec3 eye = this.getEyePosition();
		Vec3 look = Vec3.directionFromRotation(manualPitch, manualYaw);
		Vec3 end = eye.add(look.scale(range));

		BlockHitResult blockHit = level().clip(new ClipContext(eye, end, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, this));

		if (blockHit.getType() != HitResult.Type.MISS) {
			end = blockHit.getLocation();
		}

		EntityHitResult entityHit = ProjectileUtil.getEntityHitResult(level(), this, eye, end, getBoundingBox().expandTowards(look.scale(range)).inflate(1.0), entity -> entity instanceof LivingEntity living && living.isAlive() && entity != this && !entity.isSpectator() && entity != getOwner());

		Vec3 at = entityHit != null ? entityHit.getLocation() : end;

		animDispatcher.firing();

		energy -= SHOT_COST;

		if (rockets) {
			level().playSound(null, blockPosition(), SoundEvents.FIREWORK_ROCKET_LAUNCH, SoundSource.BLOCKS, 1.0f, 0.8f);
			// The rocket explodes at the aim point without setting fires; the flag passed here
			// means no block damage, and ignoreExplosion confirms that.
			level().explode(this, damageSources().explosion(this, this), null, at.x, at.y, at.z, ROCKET_POWER, false, Level.ExplosionInteraction.NONE);
			fireCooldown = ROCKET_INTERVAL;
		} else {
			level().playSound(null, blockPosition(), HumanSoundEvents.WEAPON_GENERIC_SHOOT.get(), SoundSource.BLOCKS, 1.0f, 1.0f);

			fireCooldown = MAX_TURRET_FIRE_COOLDOWN_IN_TICKS;

			if (entityHit != null && entityHit.getEntity() instanceof LivingEntity target) {
				target.hurt(damageSources().source(HumanDamageTypeKeys.BULLET, this), caseless ? DAMAGE * CASELESS_MULTIPLIER : DAMAGE);
				// Resetting `invulnerableTime` stops the target's post-hit immunity from absorbing
				// the next rapid shot.
				target.invulnerableTime = 0;
			}
		}
	}

	public boolean isOverheated() {
		return overheat > 0;
	}

	/**
	 * During lockout this falls from 1 as `overheat` counts down; otherwise it is heat over the
	 * limit, such as 50/200 = 0.25. `Math.max` prevents division by zero.
	 */
	public float getHeatFraction() {
		return overheat > 0 ? overheat / (float) COOLDOWN_TICKS : (float) heat / Math.max(1, heatLimit);
	}

	/**
	 * Lists problems in a fixed order: power, ammo (naming the item the current cards need), then
	 * overheat.
	 */
	public List<Component> getStatusReport() {
		ArrayList<Component> report = new ArrayList<>();

		if (!hasShotPower()) {
			report.add(Component.translatable("tooltip.avp_human.sentry.needs_power"));
		}

		if (!SentryLoadout.hasAmmo(loadout, ammoType())) {
			report.add(Component.translatable("tooltip.avp_human.sentry.needs_ammo", ammoType().getDescription()));
		}

		if (overheat > 0) {
			report.add(Component.translatable("tooltip.avp_human.sentry.overheated"));
		}

		return report;
	}

	/**
	 * With no problems it shows the ready text; otherwise it joins the problems with a separator
	 * into one action-bar message.
	 */
	public void sendStatusReport(Player player) {
		List<Component> report = this.getStatusReport();

		if (report.isEmpty()) {
			player.displayClientMessage(Component.translatable(HumanTooltipTranslationKeys.STATUS_READY), true);

			return;
		}

		MutableComponent message = Component.empty();

		for (int index = 0; index < report.size(); index++) {
			if (index > 0) {
				message.append(Component.literal("  |  "));
			}

			message.append(report.get(index));
		}

		player.displayClientMessage(message, true);
	}

	/**
	 * A bitmask of the constants below; no power and overheated gives 1 | 8 = 9.
	 */
	public int getStatusFlags() {
		int flags = hasShotPower() ? 0 : STATUS_NO_POWER;

		if (!SentryLoadout.hasAmmo(this.loadout, ammoType())) {
			flags |= STATUS_NO_BULLETS;
		}

		if (overheat > 0) {
			flags |= STATUS_OVERHEATED;
		}

		return flags;
	}

	public static final int STATUS_NO_POWER = 1;
	public static final int STATUS_NO_CHEST = 2;
	public static final int STATUS_NO_BULLETS = 4;
	public static final int STATUS_OVERHEATED = 8;

	public long getEnergy() {
		return energy;
	}

	public void setEnergy(long energy) {
		this.energy = Math.clamp(energy, 0L, CAPACITY);
	}

	public boolean hasShotPower() {
		return energy >= SHOT_COST;
	}

	public SimpleContainer getBattery() {
		return battery;
	}

	@Nullable
	public BlockPos getFusePanel() {
		return fusePanel;
	}

	public void setFusePanel(@Nullable BlockPos panel) {
		this.fusePanel = panel == null ? null : panel.immutable();
	}

	/**
	 * Zero without a linked panel; otherwise the smaller of the per-tick cap and the free room.
	 */
	public long getPanelRequest() {
		return fusePanel == null ? 0L : Math.min(PANEL_REFILL_PER_TICK, CAPACITY - energy);
	}

	/**
	 * Accepts at most the free room, treats a negative amount as zero, and returns how much was
	 * taken.
	 */
	public long receivePanelPower(long amount) {
		long taken = Math.max(0L, Math.min(amount, CAPACITY - energy));

		this.energy = this.energy + taken;

		return taken;
	}

	/**
	 * A linked panel replaces the battery entirely. The link is checked every 40 game ticks and
	 * only when the panel's position is loaded, so an unloaded panel keeps its link. Otherwise the
	 * battery is asked for up to the free room, and whatever it returns is added.
	 */
	private void tickPower() {
		Level level = level();

		if (fusePanel != null) {
			// Periodically drop the link if the panel is gone or no longer bound to this turret
			if (level.getGameTime() % 40L == 0 && level.isLoaded(fusePanel) && (!(level.getBlockEntity(fusePanel) instanceof FusePanelBlockEntity panel) || !panel.isBoundSentry(getUUID()))) {
				fusePanel = null;
			}

			return;
		}

		ItemStack cell = battery.getItem(0);

		if (energy < CAPACITY && cell.getItem() instanceof BatteryItem batteryItem) {
			energy += batteryItem.extract(cell, CAPACITY - energy, false);
			battery.setChanged();
		}
	}

	private void dropBattery() {
		ItemStack cell = battery.removeItemNoUpdate(0);

		if (!cell.isEmpty()) {
			spawnAtLocation(cell, 0.5f);
		}
	}

	/**
	 * Control is released for every removal reason, unloading included, so the session and ticket
	 * never outlive the entity. The network entry and the panel binding are only removed when the
	 * reason destroys the turret.
	 */
	@Override
	public void remove(@NotNull Entity.RemovalReason reason) {
		if (!level().isClientSide) {
			stopControl();

			if (reason.shouldDestroy() && level() instanceof ServerLevel serverLevel) {
				SentryNetwork.get(serverLevel.getServer()).remove(getUUID());
			}
		}

		if (reason.shouldDestroy() && fusePanel != null && level() instanceof ServerLevel serverLevel && serverLevel.isLoaded(fusePanel) && serverLevel.getBlockEntity(fusePanel) instanceof FusePanelBlockEntity panel) {
			panel.unbindSentry(getUUID());
		}

		super.remove(reason);
	}

	/**
	 * Battery and loadout are dropped on the server before the normal death handling runs.
	 */
	@Override
	public void die(@NotNull DamageSource source) {
		if (!level().isClientSide) {
			dropBattery();
			dropLoadout();
		}

		super.die(source);
	}

	@Nullable
	@Override
	public AbstractContainerMenu createMenu(int containerId, @NotNull Inventory inventory, @NotNull Player player) {
		return new SentryTurretMenu(containerId, inventory, this);
	}

	/**
	 * Clearing a dead or removed target also resets the cooldown. A target found on a search tick
	 * is fired at in the same tick.
	 */
	private void targetAndFire() {
		LivingEntity target = getTarget();

		if (target != null && (!target.isAlive() || target.isRemoved())) {
			setTarget(null);
			fireCooldown = 0;

			animDispatcher.idle();

			return;
		}

		if (getTarget() == null && tickCount % TARGET_SEARCH_INTERVAL == 0) {
			findTarget();
		}

		if (getTarget() != null) {
			fireAtTarget();
		}
	}

	/**
	 * Picks the nearest candidate by squared distance inside a box grown by `range`; on a tie the
	 * first one found is kept.
	 */
	private void findTarget() {
		List<LivingEntity> candidates = level().getEntitiesOfClass(LivingEntity.class, getBoundingBox().inflate(range), this::canTarget);

		LivingEntity best = null;

		double bestDistance = Double.MAX_VALUE;

		for (LivingEntity candidate : candidates) {
			double distance = distanceToSqr(candidate);

			if (distance < bestDistance) {
				best = candidate;
				bestDistance = distance;
			}
		}

		if (best != null) {
			setTarget(best);
		}
	}

	/**
	 * `canTarget` is re-checked before every shot, so a target that leaves range, cone or sight is
	 * dropped. Ammo is consumed before energy is charged. Rockets burst at the target's
	 * mid-height.
	 */
	private void fireAtTarget() {
		LivingEntity target = getTarget();

		if (target == null || !canTarget(target)) {
			setTarget(null);

			return;
		}

		if (!SentryLoadout.consumeAmmo(loadout, ammoType())) {
			setTarget(null);

			return;
		}

		animDispatcher.firing();

		energy -= SHOT_COST;

		if (rockets) {
			level().playSound(null, blockPosition(), SoundEvents.FIREWORK_ROCKET_LAUNCH, SoundSource.BLOCKS, 1f, 0.8f);
			level().explode(this, damageSources().explosion(this, this), null, target.getX(), target.getY(0.5), target.getZ(), ROCKET_POWER, false, Level.ExplosionInteraction.NONE);

			fireCooldown = ROCKET_INTERVAL;
		} else {
			level().playSound(null, blockPosition(), HumanSoundEvents.WEAPON_GENERIC_SHOOT.get(), SoundSource.BLOCKS, 1f, 1f);

			target.hurt(damageSources().source(HumanDamageTypeKeys.BULLET, this), caseless ? DAMAGE * CASELESS_MULTIPLIER : DAMAGE);
			target.invulnerableTime = 0;

			fireCooldown = MAX_TURRET_FIRE_COOLDOWN_IN_TICKS;
		}

		target.setLastHurtMob(this);
	}

	private boolean canTarget(LivingEntity entity) {
		// Runs the cheap checks first and the line-of-sight query last. The distance check removes
		// entities that sit in the corners of the search box but beyond `range`.
		return entity.isAlive() && isEnemy(entity) && distanceTo(entity) <= range && isFacingTarget(entity) && getSensing().hasLineOfSight(entity);
	}

	/**
	 * Other turrets are never enemies. Owner-based exclusions apply only when the owner resolves,
	 * and creative or spectator players are always spared. The target filter decides whatever
	 * remains.
	 */
	private boolean isEnemy(LivingEntity entity) {
		// Without an EM lens, invisible or concealed entities cannot be detected
		if (entity == this || entity instanceof SentryTurret || (!emLens && (entity.isInvisible() || MarineGOAP.isConcealedFrom(this, entity)))) {
			return false;
		}

		Entity owner = getOwner();

		if (owner != null) {
			if (entity == owner || entity.isAlliedTo(owner)) {
				return false;
			}

			if (entity instanceof OwnableEntity ownable && owner.getUUID().equals(ownable.getOwnerUUID())) {
				return false;
			}
		}

		if (entity instanceof Player player && (player.isCreative() || player.isSpectator())) {
			return false;
		}

		return targetFilter.shouldEngage(entity);
	}

	// True when the target lies inside the turret's firing cone around its look direction
	private boolean isFacingTarget(LivingEntity target) {
		Vec3 turretCenter = Vec3.atCenterOf(blockPosition());
		Vec3 directionToEntity = target.position().add(0.0, target.getBbHeight() * 0.5, 0.0).subtract(turretCenter).normalize();

		return directionToEntity.dot(this.getLookAngle().normalize()) > coneCosine;
	}
}
