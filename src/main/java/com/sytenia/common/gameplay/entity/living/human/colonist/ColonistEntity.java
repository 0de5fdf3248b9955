/*
 * Runs a trading settler whose server tick drives three independently jittered timers: a
 * workstation scan that takes, keeps or drops a profession, a bed scan that claims a HOME POI, and
 * a pull back to the workstation when the colonist has strayed. A profession is held as
 * professionId plus workstationPos; setProfession and clearProfession keep the outfit, the trade
 * list and professionData in step with them. Trades are built lazily by getOffers, and a list
 * loaded from NBT is topped up once with newly defined offers. Every field that must survive a
 * reload is written and read under the NBT_ keys below.
 */
package com.sytenia.common.gameplay.entity.living.human.colonist;

import com.sytenia.common.gameplay.entity.living.human.AbstractHuman;
import com.sytenia.common.gameplay.entity.living.human.HumanFeatureManager;
import com.sytenia.common.gameplay.util.EyeColorGenerator;
import com.sytenia.common.gameplay.util.HairColorGenerator;
import com.sytenia.common.gameplay.util.SkinColorGenerator;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtOps;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundMerchantOffersPacket;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.SpawnGroupData;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.PanicGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.WaterAvoidingRandomStrollGoal;
import net.minecraft.world.entity.ai.village.poi.PoiTypes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.MerchantMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.trading.Merchant;
import net.minecraft.world.item.trading.MerchantOffer;
import net.minecraft.world.item.trading.MerchantOffers;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.block.BedBlock;
import net.minecraft.world.phys.AABB;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Profession-driven settler. Colonists are born professionless: they seek out a {@link ColonistProfession
 * profession-specific workstation} nearby, claim it, take on that profession's outfit and trade menu,
 * and lose it again if their workstation is destroyed or taken by another colonist.
 */
public class ColonistEntity extends AbstractHuman implements Merchant {

	/**
	 * Used as the horizontal half-width of the workstation search, giving 17 by 17 columns, and
	 * times four (32 blocks) for the horizontal reach of the claim check.
	 */
	public static final int WORKSTATION_SEARCH_RADIUS = 8;
	/**
	 * Squared distance, so the threshold is 6 blocks from the workstation's block center; both
	 * restocking and the walk back compare against it.
	 */
	private static final double RETURN_DISTANCE_SQR = 36.0D;

	/**
	 * Saved-data keys; renaming any of them makes already saved colonists load without that value.
	 */
	private static final String NBT_PROFESSION = "ColonistProfession";
	private static final String NBT_WORKSTATION = "ColonistWorkstation";
	private static final String NBT_OFFERS = "ColonistOffers";
	private static final String NBT_PROFESSION_DATA = "ColonistProfessionData";
	private static final String NBT_LAST_RESTOCK = "ColonistLastRestock";

	/**
	 * Radius searched for a free HOME POI bed.
	 */
	public static final int BED_SEARCH_RADIUS = 32;

	/** Day time at which sleep time begins. */
	private static final long SLEEP_FROM = 12000L;
	/** Day time at which sleep time ends. */
	private static final long SLEEP_UNTIL = 24000L;

	private static final String NBT_BED = "ColonistBed";

	/**
	 * Created in the constructor and handed out by getHumanFeatureManager.
	 */
	private final ColonistFeatureManager colonistFeatureManager;

	/**
	 * Set once a trade menu opens; while it is set, mobInteract turns away every other player, and
	 * clearProfession closes this player's container before clearing it.
	 */
	@Nullable
	private Player tradingPlayer;
	/**
	 * Null means the trade list must be rebuilt; getOffers fills it from the current profession on
	 * its next call.
	 */
	@Nullable
	private MerchantOffers offers;
	/**
	 * Starts false, so the first getOffers on a list that was not built here runs
	 * addMissingOffers; nothing in this class sets it back to false.
	 */
	private boolean offersReconciled;

	/**
	 * May hold an id that no longer resolves after loading; getProfession then returns null and
	 * updateProfession clears it.
	 */
	@Nullable
	private ResourceLocation professionId;
	@Nullable
	private BlockPos workstationPos;
	/**
	 * Reset to an empty tag whenever a profession is taken or dropped.
	 */
	private CompoundTag professionData = new CompoundTag();
	/**
	 * Game time of the last restock; setProfession sets it to the current time, so the first
	 * restock waits a full interval.
	 */
	private long lastRestock;

	/**
	 * Both cooldowns start at 0, so the first server tick scans and checks immediately.
	 */
	private int workstationScanCooldown;
	private int workstationReturnCooldown;
	@Nullable
	private BlockPos bedPos;
	private int bedScanCooldown;

	public ColonistEntity(final EntityType<? extends PathfinderMob> type, final Level level) {
		super(type, level);
		this.colonistFeatureManager = new ColonistFeatureManager(this);
	}

	public static AttributeSupplier.Builder createAttributes() {
		return Mob.createMobAttributes()
			.add(Attributes.MAX_HEALTH, 20.0D)
			.add(Attributes.MOVEMENT_SPEED, 0.26D)
			.add(Attributes.FOLLOW_RANGE, 20.0D)
			.add(Attributes.ARMOR, 0.0D)
			.add(Attributes.ATTACK_DAMAGE, 1.0D);
	}

	/**
	 * Lower numbers win: sleeping at 3 outranks the stroll at 5 and the look goals, while floating
	 * and panicking come first.
	 */
	@Override
	protected void registerGoals() {
		this.goalSelector.addGoal(0, new FloatGoal(this));
		this.goalSelector.addGoal(1, new PanicGoal(this, 1.25D));
		this.goalSelector.addGoal(3, new ColonistSleepGoal(this));
		this.goalSelector.addGoal(5, new WaterAvoidingRandomStrollGoal(this, 0.85D));
		this.goalSelector.addGoal(6, new LookAtPlayerGoal(this, Player.class, 8.0F));
		this.goalSelector.addGoal(7, new RandomLookAroundGoal(this));
	}

	/**
	 * Randomizes the appearance synced data set, so settlers look distinct.
	 */
	@Nullable
	@Override
	public SpawnGroupData finalizeSpawn(
		@NotNull final ServerLevelAccessor level,
		@NotNull final DifficultyInstance difficulty,
		@NotNull final MobSpawnType spawnType,
		@Nullable final SpawnGroupData spawnGroupData
	) {
		// Appearance is rolled before super.finalizeSpawn so the randomized synced values exist
		// when the parent logic runs.
		randomizeAppearance();
		if (spawnType == MobSpawnType.STRUCTURE) {
			// Structure spawns drop any bed and profession they already carry, so such a colonist
			// starts with neither and claims its own.
			forgetSavedWorld();
		}
		return super.finalizeSpawn(level, difficulty, spawnType, spawnGroupData);
	}

	private void forgetSavedWorld() {
		bedPos = null;
		clearProfession();
	}

	private void randomizeAppearance() {
		final var random = getRandom();
		// Beards are only rolled for males (variants 0 to 2); hair variants range 0 to 4 for males
		// and 0 to 5 for females.
		this.isMale.set(random.nextBoolean());
		if (this.isMale.get()) {
			this.setBeardVariant(random.nextInt(3));
		} else {
			this.beardVariant.set(0);
		}
		this.eyeColor.set(EyeColorGenerator.random(random));
		this.hairColor.set(HairColorGenerator.random(random));
		this.hairVariant.set(random.nextInt(this.isMale.get() ? 5 : 6));
		this.skinColor.set(SkinColorGenerator.random(random));
		this.resetTicksUntilBored();
	}

	@Override
	public HumanFeatureManager getHumanFeatureManager() {
		return this.colonistFeatureManager;
	}

	@Override
	public void runAttackAnimations() {
	}

	@Nullable
	public ColonistProfession getProfession() {
		// Resolves the id anew on each call; null when there is no id or it matches no registered
		// profession.
		return ColonistProfessions.byId(professionId);
	}

	@Nullable
	public BlockPos getWorkstationPos() {
		return workstationPos;
	}

	/**
	 * Returns the live tag rather than a copy, so changes made by callers are saved with the
	 * entity.
	 */
	public CompoundTag getProfessionData() {
		return professionData;
	}

	public void rebuildOffers() {
		// The next getOffers builds a fresh list from the profession, which discards the counted
		// uses of the current offers.
		this.offers = null;
	}

	@Override
	public void tick() {
		super.tick();
		if (level() instanceof ServerLevel server) {
			// Pre-decrement then reset to 80 to 119 ticks, so colonists spread their scans over
			// different ticks.
			if (--workstationScanCooldown <= 0) {
				workstationScanCooldown = 80 + getRandom().nextInt(40);
				updateProfession(server);
			}
			tickBedClaim(server);
			// The && binds tighter: during the day the colonist always heads back, at night only
			// when it has neither a claimed bed nor a bunk.
			if (!isSleepTime() || bedPos == null && getBunkPos() == null) {
				tickReturnToWorkstation(server);
			}
		}
	}

	private void updateProfession(final ServerLevel level) {
		final var current = getProfession();
		if (current != null) {
			// A workstation in an unloaded chunk cannot be checked, so the profession is kept
			// untouched until it loads.
			if (workstationPos != null && !level.isLoaded(workstationPos)) {
				return;
			}
			if (workstationPos != null
				&& current.isWorkstation(level.getBlockState(workstationPos))
				&& !isClaimedByAnother(level, workstationPos, this)) {
				tryRestock(level, current);
				return;
			}
			// The workstation block changed or another colonist holds it; the new search happens
			// on a later scan, not in this call.
			clearProfession();
			return;
		}
		this.professionId = null; // drops an id that no longer resolves to a profession
		final var found = findFreeWorkstation(level);
		if (found != null) {
			// The profession comes from the found block's state; findFreeWorkstation only returns
			// blocks that map to one, so this null check is a guard.
			final var assumed = ColonistProfessions.forWorkstation(level.getBlockState(found));
			if (assumed != null) {
				setProfession(assumed, found);
			}
		}
	}

	/**
	 * Outfit items are copies with a drop chance of 0, so they are never dropped on death.
	 */
	private void setProfession(final ColonistProfession assumed, final BlockPos at) {
		this.professionId = assumed.id();
		this.workstationPos = at.immutable();
		this.professionData = new CompoundTag();
		this.offers = null;
		this.lastRestock = level().getGameTime();
		for (final var entry : assumed.outfit().entrySet()) {
			setItemSlot(entry.getKey(), entry.getValue().copy());
			setDropChance(entry.getKey(), 0.0F);
		}
	}

	private void clearProfession() {
		// Read before professionId is nulled below; once it is null the outfit to strip can no
		// longer be looked up.
		final var previous = getProfession();
		if (previous != null) {
			for (final var entry : previous.outfit().entrySet()) {
				// Only slots still holding the outfit's item are emptied, so gear the colonist
				// picked up in their place stays on.
				if (ItemStack.isSameItem(getItemBySlot(entry.getKey()), entry.getValue())) {
					setItemSlot(entry.getKey(), ItemStack.EMPTY);
				}
			}
		}
		if (this.tradingPlayer instanceof ServerPlayer player) {
			player.closeContainer();
		}
		setTradingPlayer(null);
		this.professionId = null;
		this.workstationPos = null;
		this.professionData = new CompoundTag();
		this.offers = null;
	}

	private void tryRestock(final ServerLevel level, final ColonistProfession assumed) {
		// With no built list there are no uses to reset; the list is built on first trade access.
		if (offers == null || workstationPos == null) {
			return;
		}
		// Example: interval 2400, last restock at 1000, game time 3000 gives 2000, below 2400, so
		// nothing happens yet.
		if (level.getGameTime() - lastRestock < assumed.restockIntervalTicks()) {
			return;
		}
		if (distanceToSqr(
			workstationPos.getX() + 0.5D,
			workstationPos.getY() + 0.5D,
			workstationPos.getZ() + 0.5D)
			> RETURN_DISTANCE_SQR) {
			// Restock only at the workstation; wandering colonists restock when they get back.
			return;
		}
		this.lastRestock = level.getGameTime();
		for (final var offer : offers) {
			offer.resetUses();
		}
	}

	@Nullable
	private BlockPos findFreeWorkstation(final ServerLevel level) {
		// Scans 5 layers (dy -2 to 2) of 17 by 17 columns, 1445 positions, returning the first
		// match in dy, dx, dz order rather than the nearest one.
		final var center = blockPosition();
		final var cursor = new BlockPos.MutableBlockPos();
		for (int dy = -2; dy <= 2; dy++) {
			for (int dx = -WORKSTATION_SEARCH_RADIUS; dx <= WORKSTATION_SEARCH_RADIUS; dx++) {
				for (int dz = -WORKSTATION_SEARCH_RADIUS; dz <= WORKSTATION_SEARCH_RADIUS; dz++) {
					cursor.set(center.getX() + dx, center.getY() + dy, center.getZ() + dz);
					if (level.isLoaded(cursor)
						&& ColonistProfessions.forWorkstation(level.getBlockState(cursor)) != null
						&& !isClaimedByAnother(level, cursor, this)) {
						// The cursor is mutable and keeps moving, so the returned position must be
						// an immutable copy.
						return cursor.immutable();
					}
				}
			}
		}
		return null;
	}

	private static boolean isClaimedByAnother(
		final ServerLevel level, final BlockPos pos, @Nullable final ColonistEntity self) {
		// The box reaches 32 blocks horizontally and 8 vertically around the workstation;
		// colonists outside it do not count as holding it.
		final var box = new AABB(pos).inflate(WORKSTATION_SEARCH_RADIUS * 4.0D, 8.0D, WORKSTATION_SEARCH_RADIUS * 4.0D);
		for (final var other : level.getEntitiesOfClass(ColonistEntity.class, box)) {
			// Only a live colonist that both points at this position and still has a profession id
			// counts; self is skipped so a colonist never blocks its own workstation.
			if (other != self
				&& other.isAlive()
				&& pos.equals(other.workstationPos)
				&& other.professionId != null) {
				return true;
			}
		}
		return false;
	}

	// -- Beds / sleeping ----------------------------------------------------

	@Nullable
	public BlockPos getBedPos() {
		return bedPos;
	}

	/**
	 * Colonists only want a bunk while they have no claimed HOME POI bed.
	 */
	@Override
	public boolean wantsBunk() {
		return bedPos == null;
	}

	/**
	 * Whether it is night in a dimension where beds work.
	 */
	public boolean isSleepTime() {
		if (!level().dimensionType().bedWorks()) {
			return false; // no beds in this dimension (nether/end) -> never go to sleep
		}
		// Night spans day times 12000 up to but not including 24000 within each 24000-tick day.
		final var dayTime = level().getDayTime() % 24000L;
		return dayTime >= SLEEP_FROM && dayTime < SLEEP_UNTIL;
	}

	/**
	 * Whether the claimed bed still exists; outside of loaded chunks nothing can be destroyed, so the
	 * claim is trusted there
	 */
	public boolean isBedStillThere() {
		if (bedPos == null) {
			return false;
		}
		// Unloaded beds count as present so the claim is not dropped while the chunk is away.
		if (!level().isLoaded(bedPos)) {
			return true;
		}
		return level().getBlockState(bedPos).getBlock() instanceof BedBlock;
	}

	/**
	 * Verifies/claims the assigned bed via the shared HOME POI registry
	 */
	private void tickBedClaim(ServerLevel level) {
		if (--bedScanCooldown > 0) {
			return;
		}
		// Bed scans run every 100 to 199 ticks.
		bedScanCooldown = 100 + getRandom().nextInt(100);
		// A held bed is only checked and forgotten if its block is no longer a bed; no new bed is
		// taken on the same pass.
		if (bedPos != null) {
			if (!isBedStillThere()) {
				bedPos = null;
			}
			return;
		}
		// take marks the nearest free HOME POI within 32 blocks as occupied, so other colonists'
		// searches skip it; the position filter accepts every candidate.
		level.getPoiManager().take(
			state -> state.is(PoiTypes.HOME),
			(poiType, pos) -> true,
			blockPosition(),
			BED_SEARCH_RADIUS).ifPresent(pos -> bedPos = pos.immutable());
	}

	/**
	 * Gives the bed POI claim back - on death or removal - so that another settler can
	 * choose that bed
	 */
	private void releaseBed() {
		if (bedPos != null && level() instanceof ServerLevel server) {
			final var poiManager = server.getPoiManager();
			// Releases only while a POI is still registered at the position; when the bed block is
			// gone there may be none to release.
			if (poiManager.getType(bedPos).isPresent()) {
				poiManager.release(bedPos);
			}
		}
		this.bedPos = null;
	}

	@Override
	public void die(@NotNull final DamageSource damageSource) {
		releaseBed();
		super.die(damageSource);
	}

	@Override
	public void remove(@NotNull final Entity.RemovalReason removalReason) {
		// Only server-side removals that destroy the entity release the bed; chunk unloads keep
		// the claim for when it loads again.
		if (!level().isClientSide && removalReason.shouldDestroy()) {
			releaseBed();
		}
		super.remove(removalReason);
	}

	/**
	 * Walks back to the workstation if idle wandering carried the colonist too far away.
	 */
	private void tickReturnToWorkstation(final ServerLevel level) {
		if (workstationPos == null || getProfession() == null) {
			return;
		}
		// This cooldown only counts down while a profession is held; once it expires it resets to
		// 60 to 119 ticks.
		if (--workstationReturnCooldown > 0) {
			return;
		}
		workstationReturnCooldown = 60 + getRandom().nextInt(60);
		final var distance = distanceToSqr(
			workstationPos.getX() + 0.5D,
			workstationPos.getY() + 0.5D,
			workstationPos.getZ() + 0.5D);
		if (distance > RETURN_DISTANCE_SQR) {
			// Walks at 0.7 speed toward the block center horizontally and the block's own Y.
			getNavigation().moveTo(
				workstationPos.getX() + 0.5D, workstationPos.getY(), workstationPos.getZ() + 0.5D, 0.7D);
		}
	}

	// -- Trading -------------------------------------------------------------

	@Override
	@NotNull
	protected InteractionResult mobInteract(@NotNull final Player player, @NotNull final InteractionHand hand) {
		final var assumed = getProfession();
		// No profession, dead, asleep or already trading with someone else falls back to the
		// normal interaction.
		if (assumed == null
			|| !isAlive()
			|| isSleeping()
			|| (tradingPlayer != null && tradingPlayer != player)) {
			return super.mobInteract(player, hand);
		}
		if (level().isClientSide) {
			// The client reports success at once; the menu itself is opened only by the server.
			return InteractionResult.SUCCESS;
		}
		// With no offers the click is consumed without opening a menu.
		if (!(player instanceof ServerPlayer serverPlayer) || getOffers().isEmpty()) {
			return InteractionResult.CONSUME;
		}
		serverPlayer.openMenu(new SimpleMenuProvider(
			(containerId, inventory, ignored) -> new MerchantMenu(containerId, inventory, this),
			assumed.title()))
			.ifPresent(containerId -> {
				setTradingPlayer(serverPlayer);
				serverPlayer.connection.send(new ClientboundMerchantOffersPacket(
					containerId, getOffers(), 1, getVillagerXp(), showProgressBar(), canRestock()));
			});
		return InteractionResult.CONSUME;
	}

	@Override
	public void setTradingPlayer(@Nullable final Player player) {
		this.tradingPlayer = player;
	}

	@Nullable
	@Override
	public Player getTradingPlayer() {
		return tradingPlayer;
	}

	@NotNull
	@Override
	public MerchantOffers getOffers() {
		if (offers == null) {
			final var assumed = getProfession();
			// Without a profession an empty list is built and cached, and stays until it is set to
			// null again.
			offers = assumed == null ? new MerchantOffers() : assumed.createOffers(this);
			offersReconciled = true;
		} else if (!offersReconciled) {
			// Saved offer lists may lack offers the profession defines; add them once.
			offersReconciled = true;
			addMissingOffers();
		}
		return offers;
	}

	/**
	 * Adds freshly defined offers the saved trade list does not contain yet, preserving saved uses.
	 */
	private void addMissingOffers() {
		final var assumed = getProfession();
		if (assumed == null || offers == null) {
			return;
		}
		// A fresh offer is new only if no saved offer has the same result item and components and
		// the same first cost item; matched saved offers keep their uses. Example: a saved
		// emerald-for-bread offer blocks a fresh one with the same result and first cost even if
		// the amounts differ.
		for (final var fresh : assumed.createOffers(this)) {
			boolean known = false;
			for (final var saved : offers) {
				if (ItemStack.isSameItemSameComponents(saved.getResult(), fresh.getResult())
					&& saved.getItemCostA().item().equals(fresh.getItemCostA().item())) {
					known = true;
					break;
				}
			}
			if (!known) {
				offers.add(fresh);
			}
		}
	}

	@Override
	public void overrideOffers(@NotNull final MerchantOffers offers) {
		// Replaces the list without touching offersReconciled.
		this.offers = offers;
	}

	@Override
	public void notifyTrade(@NotNull final MerchantOffer offer) {
		// Uses are counted before the profession's own trade hook runs.
		offer.increaseUses();
		final var assumed = getProfession();
		if (assumed != null) {
			assumed.onTrade(this, offer);
		}
	}

	@Override
	public void notifyTradeUpdated(@NotNull final ItemStack stack) {
	}

	@Override
	public int getVillagerXp() {
		return 0;
	}

	@Override
	public void overrideXp(final int xp) {
	}

	@Override
	public boolean showProgressBar() {
		return false;
	}

	@Override
	@NotNull
	public SoundEvent getNotifyTradeSound() {
		return SoundEvents.VILLAGER_YES;
	}

	@Override
	public boolean isClientSide() {
		return level().isClientSide;
	}

	@Override
	public boolean canRestock() {
		return getProfession() != null;
	}

	// -- Persistence ---------------------------------------------------------

	@Override
	public void addAdditionalSaveData(@NotNull final CompoundTag compound) {
		super.addAdditionalSaveData(compound);
		// Optional values are written only when set, so loading sees a missing key as null.
		if (professionId != null) {
			compound.putString(NBT_PROFESSION, professionId.toString());
		}
		if (workstationPos != null) {
			compound.putLong(NBT_WORKSTATION, workstationPos.asLong());
		}
		compound.put(NBT_PROFESSION_DATA, professionData.copy());
		compound.putLong(NBT_LAST_RESTOCK, lastRestock);
		if (bedPos != null) {
			compound.putLong(NBT_BED, bedPos.asLong());
		}
		// Offers are saved only once built; if encoding fails the key is left out and the list is
		// rebuilt fresh after loading.
		if (offers != null) {
			MerchantOffers.CODEC.encodeStart(registryAccess().createSerializationContext(NbtOps.INSTANCE), offers)
				.result()
				.ifPresent(offersTag -> compound.put(NBT_OFFERS, offersTag));
		}
	}

	@Override
	public void readAdditionalSaveData(@NotNull final CompoundTag compound) {
		super.readAdditionalSaveData(compound);
		// tryParse yields null for an invalid id string, leaving the colonist without a
		// profession.
		this.professionId = compound.contains(NBT_PROFESSION)
			? ResourceLocation.tryParse(compound.getString(NBT_PROFESSION))
			: null;
		this.workstationPos = compound.contains(NBT_WORKSTATION)
			? BlockPos.of(compound.getLong(NBT_WORKSTATION))
			: null;
		// A missing key gives an empty compound and a missing restock key gives 0.
		this.professionData = compound.getCompound(NBT_PROFESSION_DATA).copy();
		this.lastRestock = compound.getLong(NBT_LAST_RESTOCK);
		this.bedPos = compound.contains(NBT_BED) ? BlockPos.of(compound.getLong(NBT_BED)) : null;
		// Cleared first so a missing or unparsable list leaves null and getOffers builds a fresh
		// one.
		this.offers = null;
		if (compound.contains(NBT_OFFERS)) {
			MerchantOffers.CODEC.parse(registryAccess().createSerializationContext(NbtOps.INSTANCE), compound.get(NBT_OFFERS))
				.result()
				.ifPresent(loaded -> this.offers = loaded);
		}
	}

	@Override
	@NotNull
	public Component getTypeName() {
		final var assumed = getProfession();
		// Shows the profession's title as the name while a profession is held.
		return assumed != null ? assumed.title() : super.getTypeName();
	}
}
