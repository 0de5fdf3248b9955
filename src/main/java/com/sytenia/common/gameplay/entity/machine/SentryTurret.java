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

import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1277;
import net.minecraft.class_1282;
import net.minecraft.class_1293;
import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1308;
import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_1661;
import net.minecraft.class_1675;
import net.minecraft.class_1703;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1923;
import net.minecraft.class_1927;
import net.minecraft.class_1937;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2371;
import net.minecraft.class_238;
import net.minecraft.class_239;
import net.minecraft.class_243;
import net.minecraft.class_2487;
import net.minecraft.class_2561;
import net.minecraft.class_2940;
import net.minecraft.class_2943;
import net.minecraft.class_2945;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3230;
import net.minecraft.class_3414;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_3532;
import net.minecraft.class_3908;
import net.minecraft.class_3959;
import net.minecraft.class_3965;
import net.minecraft.class_3966;
import net.minecraft.class_5132;
import net.minecraft.class_5134;
import net.minecraft.class_5250;
import net.minecraft.class_6025;
import net.minecraft.class_8046;
import net.minecraft.class_8103;
import net.minecraft.class_9279;
import net.minecraft.class_9288;
import net.minecraft.class_9331;
import net.minecraft.class_9334;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Stationary powered turret entity that stores energy, holds a 16-slot loadout plus one battery
 * slot, and either aims on its own or follows a player through the camera sensor.
 */
public class SentryTurret extends class_1308 implements class_8046, class_3908 {
	/**
	 * Energy is kept in the range 0..CAPACITY by every loader and setter shown, and each shot
	 * subtracts SHOT_COST, so a full store lasts 100000 / 50 = 2000 shots.
	 */
	public static final long CAPACITY = 100_000L;
	public static final long SHOT_COST = 50L;
	/**
	 * Upper bound on what a bound fuse panel may push in one tick; at 2000 per tick an empty
	 * turret fills in 50 ticks.
	 */
	public static final long PANEL_REFILL_PER_TICK = 2_000L;

	private static final String ENERGY_KEY = "Energy";
	private static final String BATTERY_KEY = "Battery";

	private static final String FUSE_PANEL_KEY = "FusePanel";

	private long energy;

	@Nullable
	private class_2338 fusePanel;

	/**
	 * True when at least one living turret's bounding box meets the one-block box at pos; dead
	 * turrets still in the world are not counted.
	 */
	public static boolean standsIn(class_1937 level, class_2338 pos) {
		class_238 space = new class_238(pos);

		return !level.method_8390(SentryTurret.class, space, class_1309::method_5805).isEmpty();
	}

	/**
	 * Single-slot container that only accepts battery items and never holds more than one item.
	 */
	private final class_1277 battery = new class_1277(1) {
		@Override
		public boolean method_5437(int slot, @NotNull class_1799 stack) {
			return stack.method_7909() instanceof BatteryItem;
		}

		@Override
		public int method_5444() {
			return 1;
		}
	};

	/**
	 * These static values are read from the property store once, when the class loads.
	 */
	public static float DAMAGE = HumanPropertyAccess.INSTANCE.get(HumanProperties.Blocks.SentryTurret.DAMAGE).floatValue();
	public static int RANGE = HumanPropertyAccess.INSTANCE.get(HumanProperties.Blocks.SentryTurret.RANGE).intValue();
	protected static int FOV = HumanPropertyAccess.INSTANCE.get(HumanProperties.Blocks.SentryTurret.FOV).intValue();

	private static final int MAX_TURRET_FIRE_COOLDOWN_IN_TICKS = 2;
	public static final int OVERHEAT_TICKS = 200;

	public static final int COOLDOWN_TICKS = 100;
	public static final int ROCKET_INTERVAL = 50;
	public static final float ROCKET_POWER = 2f;
	public static final float CASELESS_MULTIPLIER = 1.5f;
	private static final int TARGET_SEARCH_INTERVAL = 10;

	private static final int MOTION_SCAN_INTERVAL = 20;
	private static final int MOTION_EXTRA_RANGE = 16;
	private static final int MOTION_MAX_RANGE = 80;
	private static final String LOADOUT_KEY = "Loadout";
	private static final String FILTER_KEY = "TargetFilter";
	private static final String HEAT_KEY = "Heat";
	private static final String OVERHEAT_KEY = "Overheat";
	private static final String REDSTONE_KEY = "Redstone";
	private static final String BASE_YAW_KEY = "BaseYaw";

	private static final class_2940<Byte> DATA_ANIM = class_2945.method_12791(SentryTurret.class, class_2943.field_13319);
	private static final class_2940<String> DATA_SKIN = class_2945.method_12791(SentryTurret.class, class_2943.field_13326);

	private static final int NETWORK_REFRESH_INTERVAL = 40;
	private static final int CAMERA_TICKET_RADIUS = 2;

	/**
	 * Chunk ticket that keeps the turret's chunks loaded while someone looks through its camera,
	 * ordered by packed chunk position.
	 */
	private static final class_3230<class_1923> CAMERA_TICKET = class_3230.method_14291("avp_human_sentry_camera", Comparator.comparingLong(class_1923::method_8324));

	// Player UUID -> UUID of the turret that player is looking through
	private static final Map<UUID, UUID> CAMERA_SESSIONS = new HashMap<>();

	@Nullable
	private UUID controller;

	@Nullable
	private class_1923 ticketChunk;

	private float manualYaw;
	private float manualPitch;
	private boolean trigger;

	/**
	 * NaN means the rest heading is still unknown; the first powered server tick fills it from the
	 * current yaw.
	 */
	private float baseYaw = Float.NaN;

	private boolean onNetwork;

	private MachineUpgrades.RedstoneMode redstoneMode = MachineUpgrades.RedstoneMode.IGNORE;

	/**
	 * Sixteen slots: index 13 holds the skin kit, 14 the network card and 15 the lens. Any change
	 * recomputes the derived stats.
	 */
	private final class_1277 loadout = new class_1277(16) {
		@Override
		public boolean method_5437(int slot, @NotNull class_1799 stack) {
			return SentryLoadout.mayPlace(this, slot, stack);
		}

		@Override
		public void method_5431() {
			super.method_5431();
			recountLoadout();
		}
	};

	private SentryTargetFilter targetFilter = new SentryTargetFilter();

	private int range;
	private double coneCosine;
	private int heatLimit;
	private boolean defense;
	private boolean caseless;
	private boolean rockets;

	private boolean emLens;
	private boolean motionLens;

	private int heat;
	private int overheat;

	/**
	 * Recomputes the stats the loadout decides. With no cards this gives range = RANGE and half
	 * cone = FOV. With a wide cone card and FOV 60, the half cone is 105 degrees and the cosine is
	 * about -0.26. The half cone is capped at 180, where the cosine is -1 and the cone covers
	 * every direction.
	 */
	private void recountLoadout() {
		range = RANGE + (SentryLoadout.hasCard(loadout, UpgradeCard.RANGE) ? 32 : 0);

		int halfCone = FOV + (SentryLoadout.hasCard(loadout, UpgradeCard.WIDE_CONE) ? 45 : 0);

		coneCosine = Math.cos(Math.toRadians(Math.min(180, halfCone)));
		heatLimit = (int) (OVERHEAT_TICKS * (SentryLoadout.hasCard(loadout, UpgradeCard.COOLING) ? 2.0 : 1.0));

		defense = SentryLoadout.hasCard(loadout, UpgradeCard.DEFENSE);
		caseless = SentryLoadout.hasCard(loadout, UpgradeCard.CASELESS_AMMO);
		rockets = SentryLoadout.hasCard(loadout, UpgradeCard.ROCKET_AMMO);

		// Only the server writes the skin to synced data; clients read it through getSkin. An
		// empty string stands for no skin.
		if (!method_37908().field_9236) {
			class_2960 skin = SkinKitItem.skinOf(loadout.method_5438(13));

			field_6011.method_12778(DATA_SKIN, skin == null ? "" : skin.toString());
		}

		class_1799 lens = loadout.method_5438(15);

		emLens = lens.method_31574(HumanItems.EM_SENSOR.get());
		motionLens = lens.method_31574(HumanItems.MOTION_SENSOR.get());
	}

	/**
	 * Rockets take priority over caseless, and caseless over the medium bullet, when more than one
	 * ammo card is fitted.
	 */
	public class_1792 ammoType() {
		return rockets ? HumanItems.ROCKET.get() : caseless ? HumanItems.CASELESS_BULLET.get() : HumanItems.MEDIUM_BULLET.get();
	}

	private static final String FIRE_COOLDOWN_KEY = "FireCooldown";

	private static final String OWNER_KEY = "Owner";

	private int fireCooldown = 0;

	@Nullable
	private UUID ownerUUID;

	@Nullable
	private class_1297 cachedOwner;

	protected final SentryTurretAnimDispatcher animDispatcher;

	// Index of the battery stack in the packed container contents, after the 16 loadout slots
	private static final int PACKED_BATTERY = 16;

	public SentryTurret(class_1299<? extends class_1308> entityType, class_1937 level) {
		super(entityType, level);

		this.animDispatcher =  new SentryTurretAnimDispatcher(this);

		// Runs once here so range, cone and heat limit are never left at zero before any load.
		recountLoadout();
	}

	/**
	 * A null owner leaves the current owner unchanged; it does not clear it.
	 */
	public void setOwner(@Nullable class_1297 owner) {
		if (owner != null) {
			ownerUUID = owner.method_5667();
			cachedOwner = owner;
		}
	}

	@Nullable
	@Override
	public class_1297 method_24921() {
		// A cached owner that has been removed is ignored and looked up again by UUID. This lookup
		// only works on a server level, so clients get null unless the cache is set.
		if (cachedOwner != null && !cachedOwner.method_31481()) {
			return cachedOwner;
		}

		if (ownerUUID != null && method_37908() instanceof class_3218 serverLevel) {
			cachedOwner = serverLevel.method_14190(ownerUUID);

			return cachedOwner;
		}

		return null;
	}

	public static class_5132.class_5133 createSentryTurretAttributes() {
		return class_1309.method_26827()
				.method_26868(class_5134.field_23716, 16.0D)
				.method_26868(class_5134.field_23719, 0.0D)
				.method_26868(class_5134.field_23718, 100.0D)
				.method_26868(class_5134.field_23717, RANGE);
	}

	/**
	 * The server tick runs its gates in order: power, then manual control, then redstone, then
	 * overheat, then ammo, then target health, then heat, then fire cooldown. Each gate that fails
	 * ends the tick, so a later step never runs when an earlier one stops.
	 */
	@Override
	public void method_5773() {
		super.method_5773();

		if (method_37908().field_9236) {
			animDispatcher.applyOnClient();
		}

		if (!method_37908().field_9236) {
			tickPower();

			if (!hasShotPower()) {
				animDispatcher.unpowered();
				// Without enough energy for one shot, nothing else runs. Heat and cooldown freeze,
				// and network refresh and camera upkeep stop too.
				return;
			}

			if (method_5968() == null) {
				animDispatcher.idle();
			}

			if (Float.isNaN(baseYaw)) {
				baseYaw = method_36454();
			}

			if (field_6012 % NETWORK_REFRESH_INTERVAL == 0) {
				updateNetwork();
			}

			// While a player controls the turret, redstone and the automatic targeting are skipped
			// completely.
			if (controller != null) {
				tickManual();
				return;
			}

			if (redstoneMode != MachineUpgrades.RedstoneMode.IGNORE && !redstoneMode.allows(method_37908().method_49803(method_24515()))) {
				method_5980(null);
				coolDown();
				animDispatcher.idle();

				return;
			}

			// Overheat counts down only here and in the manual path, so a turret that is unpowered
			// or disabled by redstone keeps its overheat.
			if (overheat > 0) {
				overheat--;

				method_5980(null);
				animDispatcher.idle();

				return;
			}

			if (motionLens && field_6012 % MOTION_SCAN_INTERVAL == 0) {
				listenForMotion();
			}

			if (!SentryLoadout.hasAmmo(loadout, ammoType())) {
				method_5980(null);
				coolDown();
				animDispatcher.idle();

				return;
			}

			// A target that has died is dropped without heating the barrel.
			if (method_5968() != null && !method_5968().method_5805()) {
				method_5980(null);
				animDispatcher.idle();
				return;
			}

			// Heat rises by 1 for every tick a target is held, even during fire cooldown. It falls
			// by 2 for every tick without one. With the default limit of 200, about 200 ticks on a
			// target trigger a 100-tick lockout.
			if (method_5968() != null) {
				if (++heat >= heatLimit) {
					heat = 0;
					overheat = COOLDOWN_TICKS;

					method_5980(null);

					method_37908().method_8396(null, method_24515(), class_3417.field_15102, class_3419.field_15245, 0.8f, 1.2f);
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

	private void coolDown() {
		heat = Math.max(0, heat - 2);
	}

	// Plays a warning chirp when a moving enemy is heard that the turret cannot currently engage
	private void listenForMotion() {
		int hearing = Math.min(MOTION_MAX_RANGE, range + MOTION_EXTRA_RANGE);

		// A squared velocity of 1.0E-4 means a speed of 0.01 blocks per tick; anything slower is
		// treated as standing still.
		List<class_1309> heard = method_37908().method_8390(class_1309.class, method_5829().method_1014(hearing), candidate -> candidate != this && candidate.method_5805() && candidate.method_18798().method_37268() > 1.0E-4 && isEnemy(candidate) && method_5739(candidate) <= hearing);

		for (class_1309 entity : heard) {
			if (method_5739(entity) > range || !isFacingTarget(entity)) {
				method_37908().method_8396(null, method_24515(), (class_3414) class_3417.field_18311.comp_349(), class_3419.field_15245, 1.0f, 1.6f);

				return;
			}
		}
	}

	@Override
	public void method_5749(class_2487 compound) {
		if (compound.method_25928(OWNER_KEY)) {
			ownerUUID = compound.method_25926(OWNER_KEY);

			cachedOwner = null;
		}

		this.fireCooldown = compound.method_10550(FIRE_COOLDOWN_KEY);

		// Clamped so that a stored value cannot go over capacity or below zero.
		this.energy = Math.clamp(compound.method_10537(ENERGY_KEY), 0L, CAPACITY);

		this.fusePanel = compound.method_10545(FUSE_PANEL_KEY) ? class_2338.method_10092(compound.method_10537(FUSE_PANEL_KEY)) : null;

		this.battery.method_7659(compound.method_10554(BATTERY_KEY, 10), method_56673());

		this.loadout.method_7659(compound.method_10554(LOADOUT_KEY, 10), method_56673());

		if (compound.method_10545(FILTER_KEY)) {
			this.targetFilter = SentryTargetFilter.load(compound.method_10562(FILTER_KEY));
		}

		this.heat = compound.method_10550(HEAT_KEY);

		// The redstone mode is stored by ordinal, so reordering the enum changes what saved
		// turrets load as.
		this.redstoneMode = MachineUpgrades.RedstoneMode.byOrdinal(compound.method_10550(REDSTONE_KEY));

		this.baseYaw = compound.method_10545(BASE_YAW_KEY) ? compound.method_10583(BASE_YAW_KEY) : Float.NaN;

		this.overheat = compound.method_10550(OVERHEAT_KEY);

		// Derived stats depend on the loadout that was just read, so this must come last.
		recountLoadout();
	}

	@Override
	public void method_5652(@NotNull class_2487 compound) {
		if (ownerUUID != null) {
			compound.method_25927(OWNER_KEY, ownerUUID);
		}

		compound.method_10569(FIRE_COOLDOWN_KEY, this.fireCooldown);

		compound.method_10544(ENERGY_KEY, this.energy);

		if (fusePanel != null) {
			compound.method_10544(FUSE_PANEL_KEY, fusePanel.method_10063());
		}

		compound.method_10566(BATTERY_KEY, this.battery.method_7660(method_56673()));

		compound.method_10566(LOADOUT_KEY, this.loadout.method_7660(method_56673()));

		compound.method_10566(FILTER_KEY, this.targetFilter.save());

		compound.method_10569(HEAT_KEY, this.heat);
		compound.method_10569(REDSTONE_KEY, this.redstoneMode.ordinal());

		if (!Float.isNaN(baseYaw)) {
			compound.method_10548(BASE_YAW_KEY, baseYaw);
		}

		compound.method_10569(OVERHEAT_KEY, this.overheat);
	}

	@Nullable
	@Override
	public class_1799 method_31480() {
		// The dropped item records stored energy but not the contents; packIntoItem adds those.
		class_1799 stack = HumanBlocks.SENTRY_TURRET.get().method_8389().method_7854();

		if (this.energy > 0L) {
			stack.method_57379(HumanDataComponents.STORED_POWER.get(), this.energy);
		}

		return stack;
	}

	@Override
	public boolean method_5862() {
		return false;
	}

	@Override
	public boolean method_6049(@NotNull class_1293 effectInstance) {
		return false;
	}

	@Override
	public boolean method_5643(class_1282 source, float amount) {
		if (source.method_48789(HumanDamageTypesTags.DOES_NOT_HURT_SENTRY_TURRETS)) {
			return false;
		}

		if (source.method_5529() == this || source.method_5526() == this) {
			return false;
		}

		// The defense card makes the turret immune to the damage tag checked here and halves all
		// other damage. Damage from its own shots or rockets never hurts it.
		if (this.defense) {
			if (source.method_48789(class_8103.field_42249)) {
				return false;
			}

			amount *= 0.5f;
		}

		return super.method_5643(source, amount);
	}

	@Override
	public boolean method_5659(@NotNull class_1927 explosion) {
		// Returning true here makes explosions spare blocks. The turret's own rockets never break
		// blocks, and with the defense card no explosion near it does.
		return explosion.method_46406() == this || explosion.method_8347() == this || this.defense;
	}

	@Override
	public boolean method_5947() {
		return true;
	}

	@NotNull
	@Override
	protected class_1269 method_5992(@NotNull class_1657 player, @NotNull class_1268 hand) {
		// Wiring tools get a pass so that the tool's own interaction can handle the click.
		if (player.method_5998(hand).method_7909() instanceof WiringToolItem) {
			return class_1269.field_5811;
		}

		if (method_37908().field_9236) {
			return class_1269.field_5812;
		}

		boolean isOwner = this.method_24921() != null && this.method_24921().method_5779(player);

		// An owner who sneaks picks the turret up as an item with its contents. The turret is
		// discarded, not killed, so the death drops do not also spill the contents.
		if (isOwner && player.method_5715()) {

			this.dropTurretItem();
			method_31472();

			return class_1269.field_5812;
		}

		player.method_17355(this);

		if (player instanceof class_3222 serverPlayer) {
			// The client gets its own copy of the filter for the menu that was just opened.
			Human.MOD.networking().sendToClient(serverPlayer, new S2CMarineSentryFilterPayload(targetFilter.copy()));
		}

		return class_1269.field_5812;
	}

	@Override
	public boolean method_30948() {
		return this.method_5805();
	}

	@Override
	public boolean method_5810() {
		return false;
	}

	@Override
	public boolean method_5675() {
		return false;
	}

	private void dropTurretItem() {
		class_1799 turretItem = packIntoItem();

		this.method_5699(turretItem, 0.5f);
	}

	/**
	 * Packs the 16 loadout slots and then the battery, in that order, into the item's container
	 * data. The filter and redstone mode go into custom data. Every slot is emptied by removal, so
	 * the turret holds nothing afterwards.
	 */
	private class_1799 packIntoItem() {
		class_1799 stack = method_31480();

		if (stack == null) {
			stack = HumanBlocks.SENTRY_TURRET.get().method_8389().method_7854();
		}

		ArrayList<class_1799> contents = new ArrayList<>();

		for (int slot = 0; slot < 16; slot++) {
			contents.add(loadout.method_5441(slot));
		}

		contents.add(battery.method_5441(0));

		stack.method_57379(class_9334.field_49622, class_9288.method_57493(contents));

		class_2487 settings = new class_2487();

		settings.method_10566(FILTER_KEY, targetFilter.save());
		settings.method_10569(REDSTONE_KEY, redstoneMode.ordinal());

		stack.method_57379(class_9334.field_49628, class_9279.method_57456(settings));

		loadout.method_5431();

		return stack;
	}

	public void unpackFromItem(class_1799 stack) {
		class_9288 contents = stack.method_57824(class_9334.field_49622);

		if (contents != null) {
			// Always 17 entries long. A shorter packed list leaves the missing slots empty.
			class_2371<class_1799> items = class_2371.method_10213(17, class_1799.field_8037);

			contents.method_57492(items);

			for (int slot = 0; slot < 16; slot++) {
				loadout.method_5447(slot, items.get(slot));
			}

			battery.method_5447(0, items.get(PACKED_BATTERY));
		}

		class_9279 data = stack.method_57824(class_9334.field_49628);

		// The redstone mode is restored only when a filter was saved too.
		if (data != null && data.method_57450(FILTER_KEY)) {
			class_2487 settings = data.method_57461();

			this.targetFilter = SentryTargetFilter.load(settings.method_10562(FILTER_KEY));
			this.redstoneMode = MachineUpgrades.RedstoneMode.byOrdinal(settings.method_10550(REDSTONE_KEY));
		}

		recountLoadout();
	}

	/**
	 * The battery is dropped separately in dropBattery.
	 */
	private void dropLoadout() {
		for (int slot = 0; slot < 16; slot++) {
			class_1799 stack = loadout.method_5441(slot);

			if (!stack.method_7960()) {
				method_5699(stack, 0.5f);
			}
		}

		loadout.method_5431();
	}

	public class_1277 getLoadout() {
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

	public boolean canConfigure(class_1657 player) {
		class_1297 owner = method_24921();

		return owner == null || owner.method_5779(player);
	}

	@Override
	protected void method_5693(class_2945.@NotNull class_9222 builder) {
		super.method_5693(builder);

		builder.method_56912(DATA_SKIN, "");
		builder.method_56912(DATA_ANIM, (byte) 0);
	}

	/**
	 * Only the server writes this, and only when the value changes, so no sync is sent for a
	 * repeated state.
	 */
	void setAnimState(byte state) {
		if (!method_37908().field_9236 && field_6011.method_12789(DATA_ANIM) != state) {
			field_6011.method_12778(DATA_ANIM, state);
		}
	}

	byte getAnimState() {
		return field_6011.method_12789(DATA_ANIM);
	}

	@Nullable
	public class_2960 getSkin() {
		String skin = field_6011.method_12789(DATA_SKIN);

		return skin.isEmpty() ? null : class_2960.method_12829(skin);
	}

	public boolean hasCamera() {
		return loadout.method_5438(15).method_31574(HumanItems.CAMERA_SENSOR.get());
	}

	public boolean hasNetworkCard() {
		return !loadout.method_5438(14).method_7960();
	}

	private void updateNetwork() {
		if (!(method_37908() instanceof class_3218 serverLevel)) {
			return;
		}

		SentryNetwork network = SentryNetwork.get(serverLevel.method_8503());

		if (!hasNetworkCard()) {
			if (onNetwork) {
				network.remove(method_5667());
				onNetwork = false;
			}

			return;
		}

		// With no custom name, the first four characters of the UUID give a short label, for
		// example "Sentry 1A2B".
		String name = method_16914() ? method_5797().getString() : "Sentry " + method_5667().toString().substring(0, 4).toUpperCase(Locale.ROOT);

		// Refreshed every 40 ticks so that the shared network entry follows position, name and
		// camera state.
		network.put(new SentryNetwork.Entry(method_5667(), ownerUUID, serverLevel.method_27983().method_29177().toString(), method_24515(), name, hasCamera()));
		onNetwork = true;
	}

	/**
	 * Returns the reason a player may not use the camera, or null if they may. The checks run in a
	 * fixed order, so the first one that fails decides which message is shown. The tick also uses
	 * this to end sessions that are no longer valid.
	 */
	@Nullable
	public class_2561 cameraRefusal(class_3222 player) {
		if (!(hasCamera() && hasNetworkCard())) {
			return class_2561.method_43471("message.avp_human.sentry.camera.needs_parts");
		}

		if (!canConfigure(player)) {
			return class_2561.method_43471("message.avp_human.sentry.camera.not_owner");
		}

		if (!hasShotPower()) {
			return class_2561.method_43471("message.avp_human.sentry.camera.no_power");
		}

		if (player.method_37908() != method_37908()) {
			return class_2561.method_43471("message.avp_human.sentry.camera.too_far");
		}

		// Uses the smaller of the server view distance and the player's own. The turret must be
		// within that distance minus one chunk, measured as Chebyshev distance. For example, with
		// a distance of 8 the chunk offset may be at most 7 on each axis.
		int viewChunks = Math.min(player.field_13995.method_3760().method_14568(), player.method_52371());

		class_1923 playerChunk = player.method_31476();
		class_1923 turretChunk = this.method_31476();

		if (Math.max(Math.abs(playerChunk.field_9181 - turretChunk.field_9181), Math.abs(playerChunk.field_9180 - turretChunk.field_9180)) > viewChunks - 1) {
			return class_2561.method_43471("message.avp_human.sentry.camera.too_far");
		}

		return null;
	}

	public void startControl(class_3222 player) {
		if (!(method_37908() instanceof class_3218 serverLevel)) {
			return;
		}
		// A player can look through only one turret at a time, so any earlier session is ended
		// first.
		UUID previous = CAMERA_SESSIONS.get(player.method_5667());
		if (previous != null && serverLevel.method_14190(previous) instanceof SentryTurret other) {
			other.stopControl();
		}

		// Ends this turret's own session, if any, so its ticket is released before a new one is
		// added.
		stopControl();

		controller = player.method_5667();
		CAMERA_SESSIONS.put(controller, this.method_5667());

		manualYaw = this.method_36454();
		manualPitch = this.method_36455();
		trigger = false;

		ticketChunk = this.method_31476();
		// The level and radius passed here must match the ones used to remove the ticket in
		// stopControl, or the ticket is left behind.
		serverLevel.method_14178().method_17297(CAMERA_TICKET, ticketChunk, CAMERA_TICKET_RADIUS, ticketChunk);

		Human.MOD.networking().sendToClient(player, new S2CSentryViewPayload(this.method_5628()));
	}

	public void stopControl() {
		if (controller == null) {
			return;
		}

		class_3222 player = method_37908() instanceof class_3218 serverLevel ? serverLevel.method_8503().method_3760().method_14602(controller) : null;

		// Removes the entry only if it still points at this turret, so a newer session on another
		// turret is left alone.
		CAMERA_SESSIONS.remove(controller, method_5667());

		controller = null;
		trigger = false;

		if (ticketChunk != null && method_37908() instanceof class_3218 turretLevel) {
			turretLevel.method_14178().method_17300(CAMERA_TICKET, ticketChunk, CAMERA_TICKET_RADIUS, ticketChunk);

			ticketChunk = null;
		}

		// Turns the turret back to its rest heading and a level pitch for automatic mode.
		if (!Float.isNaN(baseYaw)) {
			method_36456(baseYaw);
			method_5847(baseYaw);
			method_36457(0f);
		}

		if (player != null) {
			// An id of -1 tells the client to leave the camera view.
			Human.MOD.networking().sendToClient(player, new S2CSentryViewPayload(-1));
		}
	}

	/**
	 * Yaw is limited to the firing cone around the base heading. The offset is wrapped first, so
	 * for example base 170 with a requested yaw of -170 gives an offset of 20, not -340. Pitch is
	 * limited to plus or minus 60 degrees.
	 */
	public void applyControl(float yaw, float pitch, boolean trigger) {
		float halfCone = (float) Math.toDegrees(Math.acos(coneCosine));
		float base = Float.isNaN(baseYaw) ? this.method_36454() : baseYaw;
		float offset = class_3532.method_15393(yaw - base);

		manualYaw = base + class_3532.method_15363(offset, -halfCone, halfCone);
		manualPitch = class_3532.method_15363(pitch, -60f, 60f);

		this.trigger = trigger;
	}

	@Nullable
	public static SentryTurret controlledBy(class_3222 player) {
		UUID turret = CAMERA_SESSIONS.get(player.method_5667());

		// The session map alone is not trusted; the turret must still name this player as its
		// controller.
		return turret != null && player.method_51469().method_14190(turret) instanceof SentryTurret sentry && player.method_5667().equals(sentry.controller) ? sentry : null;
	}

	private void tickManual() {
		// Only reached from the server tick, so this cast always holds.
		class_3222 player = ((class_3218) method_37908()).method_8503().method_3760().method_14602(controller);

		if (player == null || !player.method_5805() || cameraRefusal(player) != null) {
			stopControl();
			return;
		}

		this.method_36456(manualYaw);
		this.method_5847(manualYaw);
		this.method_36457(manualPitch);

		if (overheat > 0) {
			overheat--;
			return;
		}

		// The cooldown is counted down even when the trigger is not held, so firing can resume at
		// once.
		if (fireCooldown > 0) {
			fireCooldown--;
		}

		if (!this.trigger) {
			coolDown();
			return;
		}

		// Heat rises only while the trigger is held, by the same rules as in automatic mode.
		if (++heat >= heatLimit) {
			heat = 0;
			overheat = COOLDOWN_TICKS;

			method_37908().method_8396(null, method_24515(), class_3417.field_15102, class_3419.field_15245, 0.8f, 1.2f);

			return;
		}

		if (fireCooldown == 0 && SentryLoadout.consumeAmmo(loadout, ammoType())) {
			fireManually();
		}
	}

	/**
	 * Casts a ray out to range along the aim. Blocks shorten the ray first, and then the nearest
	 * living entity along it, other than the owner and spectators, is taken as the hit.
	 */
	private void fireManually() {
		class_243 eye = this.method_33571();
		class_243 look = class_243.method_1030(manualPitch, manualYaw);
		class_243 end = eye.method_1019(look.method_1021(range));

		class_3965 blockHit = method_37908().method_17742(new class_3959(eye, end, class_3959.class_3960.field_17558, class_3959.class_242.field_1348, this));

		if (blockHit.method_17783() != class_239.class_240.field_1333) {
			end = blockHit.method_17784();
		}

		class_3966 entityHit = class_1675.method_18077(method_37908(), this, eye, end, method_5829().method_18804(look.method_1021(range)).method_1014(1.0), entity -> entity instanceof class_1309 living && living.method_5805() && entity != this && !entity.method_7325() && entity != method_24921());

		class_243 at = entityHit != null ? entityHit.method_17784() : end;

		animDispatcher.firing();

		energy -= SHOT_COST;

		if (rockets) {
			method_37908().method_8396(null, method_24515(), class_3417.field_14702, class_3419.field_15245, 1.0f, 0.8f);
			// The rocket explodes at the aim point without setting fires; the flag passed here
			// means no block damage, and method_5659 confirms that.
			method_37908().method_55117(this, method_48923().method_48819(this, this), null, at.field_1352, at.field_1351, at.field_1350, ROCKET_POWER, false, class_1937.class_7867.field_40888);
			fireCooldown = ROCKET_INTERVAL;
		} else {
			method_37908().method_8396(null, method_24515(), (class_3414) HumanSoundEvents.WEAPON_GENERIC_SHOOT.get(), class_3419.field_15245, 1.0f, 1.0f);

			fireCooldown = MAX_TURRET_FIRE_COOLDOWN_IN_TICKS;

			if (entityHit != null && entityHit.method_17782() instanceof class_1309 target) {
				target.method_5643(method_48923().method_48796(HumanDamageTypeKeys.BULLET, this), caseless ? DAMAGE * CASELESS_MULTIPLIER : DAMAGE);
				// Clears hurt invulnerability so that the next bullet, 2 ticks later, can hit
				// again.
				target.field_6008 = 0;
			}
		}
	}

	public boolean isOverheated() {
		return overheat > 0;
	}

	public float getHeatFraction() {
		// While overheated this shows the cooldown left, from 1 down to 0. Otherwise it shows heat
		// over the limit, with a divisor of at least 1.
		return overheat > 0 ? overheat / (float) COOLDOWN_TICKS : (float) heat / Math.max(1, heatLimit);
	}

	public List<class_2561> getStatusReport() {
		ArrayList<class_2561> report = new ArrayList<>();

		if (!hasShotPower()) {
			report.add(class_2561.method_43471("tooltip.avp_human.sentry.needs_power"));
		}

		if (!SentryLoadout.hasAmmo(loadout, ammoType())) {
			report.add(class_2561.method_43469("tooltip.avp_human.sentry.needs_ammo", ammoType().method_7848()));
		}

		if (overheat > 0) {
			report.add(class_2561.method_43471("tooltip.avp_human.sentry.overheated"));
		}

		return report;
	}

	public void sendStatusReport(class_1657 player) {
		List<class_2561> report = this.getStatusReport();

		if (report.isEmpty()) {
			player.method_7353(class_2561.method_43471(HumanTooltipTranslationKeys.STATUS_READY), true);

			return;
		}

		class_5250 message = class_2561.method_43473();

		for (int index = 0; index < report.size(); index++) {
			if (index > 0) {
				message.method_10852(class_2561.method_43470("  |  "));
			}

			message.method_10852(report.get(index));
		}

		player.method_7353(message, true);
	}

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

	/**
	 * Bit flags combined in getStatusFlags; STATUS_NO_CHEST is never set there.
	 */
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

	public class_1277 getBattery() {
		return battery;
	}

	@Nullable
	public class_2338 getFusePanel() {
		return fusePanel;
	}

	public void setFusePanel(@Nullable class_2338 panel) {
		// Stores an immutable copy so that a mutable position passed in cannot change later.
		this.fusePanel = panel == null ? null : panel.method_10062();
	}

	public long getPanelRequest() {
		// Returns nothing when no panel is bound. Otherwise it asks for the free space, up to
		// 2000; for example, energy 99000 gives a request of 1000.
		return fusePanel == null ? 0L : Math.min(PANEL_REFILL_PER_TICK, CAPACITY - energy);
	}

	public long receivePanelPower(long amount) {
		// Takes at most the free space and never a negative amount; the return value is what was
		// actually accepted.
		long taken = Math.max(0L, Math.min(amount, CAPACITY - energy));

		this.energy = this.energy + taken;

		return taken;
	}

	private void tickPower() {
		class_1937 level = method_37908();

		// A bound panel replaces the battery. While the link exists, the battery is not drained.
		if (fusePanel != null) {
			// Periodically drop the link if the panel is gone or no longer bound to this turret
			if (level.method_8510() % 40L == 0 && level.method_8477(fusePanel) && (!(level.method_8321(fusePanel) instanceof FusePanelBlockEntity panel) || !panel.isBoundSentry(method_5667()))) {
				fusePanel = null;
			}

			return;
		}

		class_1799 cell = battery.method_5438(0);

		if (energy < CAPACITY && cell.method_7909() instanceof BatteryItem batteryItem) {
			energy += batteryItem.extract(cell, CAPACITY - energy, false);
			battery.method_5431();
		}
	}

	private void dropBattery() {
		class_1799 cell = battery.method_5441(0);

		if (!cell.method_7960()) {
			method_5699(cell, 0.5f);
		}
	}

	@Override
	public void method_5650(@NotNull class_1297.class_5529 reason) {
		if (!method_37908().field_9236) {
			stopControl();

			if (reason.method_31486() && method_37908() instanceof class_3218 serverLevel) {
				SentryNetwork.get(serverLevel.method_8503()).remove(method_5667());
			}
		}

		// Only on a real removal, such as death or discard, and not when unloading for save.
		if (reason.method_31486() && fusePanel != null && method_37908() instanceof class_3218 serverLevel && serverLevel.method_8477(fusePanel) && serverLevel.method_8321(fusePanel) instanceof FusePanelBlockEntity panel) {
			panel.unbindSentry(method_5667());
		}

		super.method_5650(reason);
	}

	@Override
	public void method_6078(@NotNull class_1282 source) {
		if (!method_37908().field_9236) {
			dropBattery();
			dropLoadout();
		}

		super.method_6078(source);
	}

	@Nullable
	@Override
	public class_1703 createMenu(int containerId, @NotNull class_1661 inventory, @NotNull class_1657 player) {
		return new SentryTurretMenu(containerId, inventory, this);
	}

	private void targetAndFire() {
		class_1309 target = method_5968();

		if (target != null && (!target.method_5805() || target.method_31481())) {
			method_5980(null);
			fireCooldown = 0;

			animDispatcher.idle();

			return;
		}

		// Searches only every 10 ticks to limit entity queries.
		if (method_5968() == null && field_6012 % TARGET_SEARCH_INTERVAL == 0) {
			findTarget();
		}

		if (method_5968() != null) {
			fireAtTarget();
		}
	}

	private void findTarget() {
		List<class_1309> candidates = method_37908().method_8390(class_1309.class, method_5829().method_1014(range), this::canTarget);

		class_1309 best = null;

		double bestDistance = Double.MAX_VALUE;

		// Picks the nearest candidate by squared distance; on a tie the first one found is kept.
		for (class_1309 candidate : candidates) {
			double distance = method_5858(candidate);

			if (distance < bestDistance) {
				best = candidate;
				bestDistance = distance;
			}
		}

		if (best != null) {
			method_5980(best);
		}
	}

	private void fireAtTarget() {
		class_1309 target = method_5968();

		if (target == null || !canTarget(target)) {
			method_5980(null);

			return;
		}

		// Running out of ammo in the middle of an engagement drops the target instead of firing a
		// shot for free.
		if (!SentryLoadout.consumeAmmo(loadout, ammoType())) {
			method_5980(null);

			return;
		}

		animDispatcher.firing();

		energy -= SHOT_COST;

		if (rockets) {
			method_37908().method_8396(null, method_24515(), class_3417.field_14702, class_3419.field_15245, 1f, 0.8f);
			method_37908().method_55117(this, method_48923().method_48819(this, this), null, target.method_23317(), target.method_23323(0.5), target.method_23321(), ROCKET_POWER, false, class_1937.class_7867.field_40888);

			fireCooldown = ROCKET_INTERVAL;
		} else {
			method_37908().method_8396(null, method_24515(), HumanSoundEvents.WEAPON_GENERIC_SHOOT.get(), class_3419.field_15245, 1f, 1f);

			target.method_5643(method_48923().method_48796(HumanDamageTypeKeys.BULLET, this), caseless ? DAMAGE * CASELESS_MULTIPLIER : DAMAGE);
			target.field_6008 = 0;

			fireCooldown = MAX_TURRET_FIRE_COOLDOWN_IN_TICKS;
		}

		// Makes the target treat the turret as its attacker.
		target.method_6114(this);
	}

	private boolean canTarget(class_1309 entity) {
		// Cheap checks come first, and the line-of-sight query runs last.
		return entity.method_5805() && isEnemy(entity) && method_5739(entity) <= range && isFacingTarget(entity) && method_5985().method_6369(entity);
	}

	private boolean isEnemy(class_1309 entity) {
		// Without an EM lens, invisible or concealed entities cannot be detected
		if (entity == this || entity instanceof SentryTurret || (!emLens && (entity.method_5767() || MarineGOAP.isConcealedFrom(this, entity)))) {
			return false;
		}

		class_1297 owner = method_24921();

		if (owner != null) {
			if (entity == owner || entity.method_5722(owner)) {
				return false;
			}

			// Pets and other owned mobs belonging to the owner are spared.
			if (entity instanceof class_6025 ownable && owner.method_5667().equals(ownable.method_6139())) {
				return false;
			}
		}

		if (entity instanceof class_1657 player && (player.method_7337() || player.method_7325())) {
			return false;
		}

		return targetFilter.shouldEngage(entity);
	}

	// True when the target lies inside the turret's firing cone around its look direction
	private boolean isFacingTarget(class_1309 target) {
		class_243 turretCenter = class_243.method_24953(method_24515());
		// Aims at the middle of the target's height, measured from the centre of the turret's
		// block.
		class_243 directionToEntity = target.method_19538().method_1031(0.0, target.method_17682() * 0.5, 0.0).method_1020(turretCenter).method_1029();

		// The test is strict, so a target exactly on the cone edge does not count.
		return directionToEntity.method_1026(this.method_5720().method_1029()) > coneCosine;
	}
}
