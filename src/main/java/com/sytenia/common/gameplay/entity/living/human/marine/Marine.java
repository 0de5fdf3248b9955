package com.sytenia.common.gameplay.entity.living.human.marine;

import com.blib.api.common.goap.v1.action.impl.EquipItemAction;
import com.blib.api.common.inventory.v1.BLibInventory;
import com.blib.api.common.inventory.v1.BLibInventoryHolder;
import com.just.core.functional.option.Option;
import com.sytenia.HumanResources;
import com.sytenia.common.gameplay.entity.living.human.AbstractHuman;
import com.sytenia.common.gameplay.entity.living.human.HumanFeatureManager;
import com.sytenia.common.gameplay.entity.living.human.marine.ai.MarineAiLod;
import com.sytenia.common.gameplay.entity.living.human.marine.ai.MarineGOAP;
import com.sytenia.common.gameplay.entity.living.human.marine.ai.MarineTargetScan;
import com.sytenia.common.gameplay.entity.living.human.marine.ai.fall_back.MarineEngagement;
import com.sytenia.common.gameplay.entity.living.human.marine.squad.MarineSquads;
import com.sytenia.common.gameplay.entity.living.human.soldier.HumanFactionRelations;
import com.sytenia.common.gameplay.entity.living.human.soldier.SoldierHiring;
import com.sytenia.common.gameplay.entity.living.human.soldier.SoldierProfiles;
import com.sytenia.common.gameplay.fabrication.Faction;
import com.sytenia.common.gameplay.item.GunItem;
import com.sytenia.common.gameplay.item.ItemCooldownUser;
import com.sytenia.common.gameplay.item.gun.GunConfig;
import com.sytenia.common.gameplay.item.gun.pipeline.GunShootResult;
import com.sytenia.common.gameplay.util.EyeColorGenerator;
import com.sytenia.common.gameplay.util.HairColorGenerator;
import com.sytenia.common.gameplay.util.SkinColorGenerator;
import com.sytenia.common.registry.init.HumanDataComponents;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.TagKey;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.SpawnGroupData;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemCooldowns;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A soldier: USCM marines and the Weyland-Yutani troopers share this class, their faction and kit
 * coming from their entity type's soldier profile. Marines hunt what they hate on sight (through
 * a throttled target scan) and what their squad calls out, fire the gun in hand while it has rounds
 * (else fight in melee), coordinate in squads (by allegiance or by camp home), follow their
 * leader in formation, and plan their upkeep (healing, fire resistance, water breathing, ammunition,
 * armour, cutting netted mates free, idling) through the GOAP agent of {@link MarineGOAP}, budgeted
 * by {@link MarineAiLod}.
 */
public class Marine extends AbstractHuman implements BLibInventoryHolder, ItemCooldownUser {

    public static final int INVENTORY_SIZE = 27;
    /** Radius of the entity and biome sense caches. */
    public static final double SENSE_RADIUS = 24.0D;
    /** Ticks between refreshes of the sense caches. */
    private static final int SENSE_REFRESH_TICKS = 10;
    /** A marine further than this from its camp home counts as away from home. */
    public static final double HOME_RADIUS = 16.0D;
    /** Home path failures after which the marine stops trying to walk home for a while. */
    private static final int HOME_PATH_FAILURES_TO_REST = 3;

    private final BLibInventory inventory = new BLibInventory(INVENTORY_SIZE);
    /** The fire interval, reloads and overheat lockouts of the guns the marine fires. */
    private final ItemCooldowns itemCooldowns = new ItemCooldowns();
    private final MarineTargetScan targetScan = new MarineTargetScan();
    private final EntitySenseCache entitySenseCache = new EntitySenseCache();
    private final BiomeSenseCache biomeSenseCache = new BiomeSenseCache();
    private final MarineGOAP goap;
    private final HumanFeatureManager featureManager;

    @Nullable
    private MarineSquads.Squad squad;
    private MarineMode mode = MarineMode.IDLE;
    @Nullable
    private UUID allegianceUUID;
    @Nullable
    private UUID leaderUUID;
    @Nullable
    private BlockPos campHome;
    private int aiLodInterval;
    private long alienTruceUntil;
    private int homePathFailures;

    public Marine(EntityType<? extends PathfinderMob> type, Level level) {
        super(type, level);
        this.goap = new MarineGOAP(this);
        this.featureManager = new MarineFeatureManager(this);
    }

    public static AttributeSupplier.Builder createAttributes() {
        return Mob.createMobAttributes()
                .add(Attributes.MAX_HEALTH, 20.0D)
                .add(Attributes.MOVEMENT_SPEED, 0.3D)
                .add(Attributes.FOLLOW_RANGE, 32.0D)
                .add(Attributes.ARMOR, 0.0D)
                .add(Attributes.ATTACK_DAMAGE, 3.0D);
    }

    @Override
    protected void registerGoals() {
        this.goalSelector.addGoal(0, new FloatGoal(this));
        this.goalSelector.addGoal(1, new GunAttackGoal(this));
        this.goalSelector.addGoal(2, new MeleeAttackGoal(this, 1.0D, true));
        this.goalSelector.addGoal(6, new LookAtPlayerGoal(this, Player.class, 8.0F));
        this.goalSelector.addGoal(7, new RandomLookAroundGoal(this));
    }

    @Nullable
    @Override
    public SpawnGroupData finalizeSpawn(@NotNull ServerLevelAccessor level, @NotNull DifficultyInstance difficulty,
                                        @NotNull MobSpawnType spawnType, @Nullable SpawnGroupData spawnGroupData) {
        var random = getRandom();
        this.isMale.set(random.nextBoolean());
        this.setBeardVariant(this.isMale.get() && random.nextBoolean() ? random.nextInt(3) : -1);
        this.eyeColor.set(EyeColorGenerator.random(random));
        this.hairColor.set(HairColorGenerator.random(random));
        this.hairVariant.set(random.nextInt(this.isMale.get() ? 5 : 6));
        this.skinColor.set(SkinColorGenerator.random(random));
        this.resetTicksUntilBored();
        // Spawn eggs and natural spawns (not patrols, whose decorator sets a squad home) camp where
        // they appear.
        if (spawnType != MobSpawnType.PATROL && this.campHome == null) {
            this.campHome = blockPosition();
        }
        return super.finalizeSpawn(level, difficulty, spawnType, spawnGroupData);
    }

    // -- Ticking --------------------------------------------------------------

    @Override
    public void tick() {
        super.tick();
        if (!(level() instanceof ServerLevel) || !isAlive()) {
            return;
        }
        this.itemCooldowns.tick();
        // The gun in hand cools as a carried gun does.
        getMainHandItem().inventoryTick(level(), this, 0, true);
        MarineSquads.tick(this);
        MarineAlienTruce.tick(this);
        if (!MarineAiLod.shouldRunAi(this)) {
            return;
        }
        if ((this.tickCount + getId()) % SENSE_REFRESH_TICKS == 0 || !this.entitySenseCache.filled) {
            this.entitySenseCache.refresh(this);
            this.biomeSenseCache.refresh(this);
        }
        updateTarget();
        // A target that keeps most of its health through a sustained engagement is tough: the
        // marine calls its squad to cover it (fall back).
        LivingEntity target = getTarget();
        if (target != null && MarineEngagement.isTough(this, target)) {
            MarineSquads.requestCover(this);
        }
        this.goap.tick();
        if (getTarget() != null && !canFireGun(getMainHandItem()) && !this.goap.holdsMainHand()) {
            drawGun();
        }
        if (getTarget() == null && !this.goap.isBusy()) {
            followLeaderOrRetreat();
        }
    }

    /** Picks the squad's preferred visible target among those this marine may engage. */
    private void updateTarget() {
        LivingEntity current = getTarget();
        if (current != null && (!current.isAlive() || current.isRemoved() || MarineAlienTruce.spares(this, current))) {
            setTarget(null);
        }
        List<LivingEntity> visible = this.targetScan.sense(this, Marine::isEnemy);
        LivingEntity attacker = getLastHurtByMob();
        if (attacker != null && attacker.isAlive() && this.tickCount - getLastHurtByMobTimestamp() < 100
                && !MarineAllyUtil.isMarineAlly(this, attacker) && !(attacker instanceof Player)) {
            MarineSquads.callout(this, attacker);
            if (getTarget() == null) {
                setTarget(attacker);
            }
        }
        if (visible.isEmpty()) {
            return;
        }
        List<LivingEntity> ordered = MarineSquads.prioritise(this, visible);
        if (!ordered.isEmpty() && (getTarget() == null || getTarget() != ordered.get(0) && !visible.contains(getTarget()))) {
            setTarget(ordered.get(0));
        }
    }

    /**
     * Who a marine engages: what it hunts on sight, unless spared by the truce, hostile-faction
     * soldiers and what a squadmate called out.
     */
    private static boolean isEnemy(Marine marine, LivingEntity candidate) {
        if (candidate == marine || MarineAllyUtil.isMarineAlly(marine, candidate)) {
            return false;
        }
        if (HumanFactionRelations.areHostile(marine, candidate) || MarineSquads.isCalledOut(marine, candidate)) {
            return true;
        }
        return MarineHuntRules.isHuntedOnSight(candidate) && !MarineAlienTruce.spares(marine, candidate);
    }

    private void followLeaderOrRetreat() {
        Vec3 retreat = MarineSquads.retreatPoint(this);
        if (retreat != null) {
            getNavigation().moveTo(retreat.x, retreat.y, retreat.z, 1.2D);
            return;
        }
        Option<LivingEntity> leader = getLeader();
        if (this.mode == MarineMode.FOLLOW && leader.isSome()) {
            LivingEntity followed = leader.unwrap();
            Vec3 slot = MarineSquads.formationSlot(this, followed);
            if (slot != null && !MarineSquads.isAtFormationSlot(this, followed)) {
                getNavigation().moveTo(slot.x, slot.y, slot.z, 1.0D);
            } else if (slot == null && distanceToSqr(followed) > 16.0D) {
                getNavigation().moveTo(followed, 1.0D);
            }
        }
    }

    // -- Squads, leaders, camp --------------------------------------------------

    @Nullable
    public MarineSquads.Squad getSquad() {
        return squad;
    }

    public void setSquad(@Nullable MarineSquads.Squad squad) {
        this.squad = squad;
    }

    public MarineMode getMode() {
        return mode;
    }

    public void setMode(MarineMode mode) {
        this.mode = mode;
    }

    /** The faction of this soldier's entity type. */
    public Faction faction() {
        return SoldierProfiles.of(getType()).faction();
    }

    /** The player this marine was hired by, if any. */
    public Option<UUID> getAllegianceUUID() {
        return Option.ofNullable(allegianceUUID);
    }

    public void setAllegianceUUID(@Nullable UUID allegianceUUID) {
        this.allegianceUUID = allegianceUUID;
    }

    /** A player's use on a soldier nobody has hired yet hires it, if its faction works for players. */
    @Override
    protected InteractionResult mobInteract(@NotNull Player player, @NotNull InteractionHand hand) {
        if (this.allegianceUUID != null || level().isClientSide()) {
            return super.mobInteract(player, hand);
        }
        if (!SoldierHiring.canHire(this, player)) {
            player.displayClientMessage(Component.translatable(SoldierHiring.CONTRACT_ONLY), true);
            return InteractionResult.CONSUME;
        }
        setAllegianceUUID(player.getUUID());
        setMode(MarineMode.FOLLOW);
        return InteractionResult.SUCCESS;
    }

    /** The leader this marine follows: its squad leader, else the player it is allied to. */
    public Option<LivingEntity> getLeader() {
        if (level() instanceof ServerLevel serverLevel) {
            if (leaderUUID != null && serverLevel.getEntity(leaderUUID) instanceof LivingEntity leader && leader.isAlive()) {
                return Option.some(leader);
            }
            if (allegianceUUID != null) {
                Player player = serverLevel.getPlayerByUUID(allegianceUUID);
                if (player != null && player.isAlive()) {
                    return Option.some(player);
                }
            }
        }
        return Option.none();
    }

    public boolean hasLeader() {
        return getLeader().isSome();
    }

    public void setLeader(@Nullable LivingEntity leader) {
        this.leaderUUID = leader == null ? null : leader.getUUID();
    }

    @Nullable
    @Override
    public LivingEntity getWaterMovementLeaderOrNull() {
        Option<LivingEntity> leader = getLeader();
        return leader.isSome() ? leader.unwrap() : null;
    }

    @Nullable
    public BlockPos getCampHome() {
        return campHome;
    }

    public void setCampHome(@Nullable BlockPos campHome) {
        this.campHome = campHome == null ? null : campHome.immutable();
        this.homePathFailures = 0;
    }

    public boolean isAwayFromHome() {
        return campHome != null && homePathFailures < HOME_PATH_FAILURES_TO_REST
                && distanceToSqr(Vec3.atBottomCenterOf(campHome)) > HOME_RADIUS * HOME_RADIUS;
    }

    public void homePathFailed() {
        this.homePathFailures++;
    }

    public void homePathFound() {
        this.homePathFailures = 0;
    }

    // -- AI budget and truce ----------------------------------------------------

    public int aiLodInterval() {
        return aiLodInterval;
    }

    public void setAiLodInterval(int aiLodInterval) {
        this.aiLodInterval = aiLodInterval;
    }

    public long alienTruceUntil() {
        return alienTruceUntil;
    }

    public void setAlienTruceUntil(long alienTruceUntil) {
        this.alienTruceUntil = alienTruceUntil;
    }

    // -- Senses -------------------------------------------------------------------

    public EntitySenseCache getEntitySenseCache() {
        return entitySenseCache;
    }

    public BiomeSenseCache getBiomeSenseCache() {
        return biomeSenseCache;
    }

    // -- Inventory and ammunition -------------------------------------------------

    @Override
    public BLibInventory getInventory() {
        return inventory;
    }

    /** The ammunition of the guns the marine holds or carries. */
    public List<Item> getUsableAmmunition() {
        Set<Item> ammunition = new LinkedHashSet<>();
        for (ItemStack stack : gunStacks()) {
            if (stack.getItem() instanceof GunItem gun && gun.getGunConfig().ammunitionItemSupplier() != null) {
                ammunition.add(gun.getGunConfig().ammunitionItemSupplier().get().asItem());
            }
        }
        return List.copyOf(ammunition);
    }

    /** Armed with a gun but carrying none of the ammunition any of its guns takes. */
    public boolean isOutOfAmmunition() {
        List<Item> ammunition = getUsableAmmunition();
        if (gunStacks().isEmpty() || ammunition.isEmpty()) {
            return false;
        }
        for (Item item : ammunition) {
            if (inventory.countItem(item) > 0) {
                return false;
            }
        }
        return true;
    }

    private List<ItemStack> gunStacks() {
        List<ItemStack> guns = new ArrayList<>();
        if (getMainHandItem().getItem() instanceof GunItem) {
            guns.add(getMainHandItem());
        }
        for (BLibInventory.Entry entry : inventory.getEntries()) {
            if (entry.stack().getItem() instanceof GunItem) {
                guns.add(entry.stack());
            }
        }
        return guns;
    }

    @Override
    public ItemCooldowns getItemCooldowns() {
        return itemCooldowns;
    }

    /** A gun that is loaded or whose rounds the marine carries. */
    private boolean canFireGun(ItemStack gun) {
        return gun.getItem() instanceof GunItem gunItem && gunItem.getGunConfig().ammunitionItemSupplier() != null
                && (GunItem.getAmmunition(gun) > 0
                || inventory.countItem(gunItem.getGunConfig().ammunitionItemSupplier().get().asItem()) > 0);
    }

    /**
     * Draws a gun it can fire from the pack (where an upkeep plan put it away); what the hand held
     * goes into the pack.
     */
    private void drawGun() {
        List<BLibInventory.Entry> guns = inventory.filterEntriesByStack(this::canFireGun);
        if (!guns.isEmpty()) {
            EquipItemAction.perform(this, guns.getFirst(), EquipmentSlot.MAINHAND);
        }
    }

    /**
     * One tick of a gunfight: walks to the squad's flank spot, else into range and sight of the
     * target; there it fires, aimed at the target's middle, through the gun's shot path and tells
     * the squad of each shot. An empty gun is reloaded from the pack on the way.
     */
    private void fightWithGun(LivingEntity target) {
        ItemStack gun = getMainHandItem();
        GunItem gunItem = (GunItem) gun.getItem();
        int range = gunItem.getGunConfig().getDefaultFireMode().range();
        boolean inSight = distanceToSqr(target) <= range * range && getSensing().hasLineOfSight(target);
        Vec3 flank = MarineSquads.flankPosition(this);
        // A path to the spot that has ended short of it (the spot walled off) ends the flanking.
        boolean flanking = flank != null && distanceToSqr(flank) > 2.0D && !(getNavigation().isDone()
                && BlockPos.containing(flank).equals(getNavigation().getTargetPos()));
        getLookControl().setLookAt(target, 30.0F, 30.0F);
        if (flanking) {
            getNavigation().moveTo(flank.x, flank.y, flank.z, 1.2D);
        } else if (!inSight) {
            getNavigation().moveTo(target, 1.0D);
        } else {
            getNavigation().stop();
        }
        if (GunItem.getAmmunition(gun) <= 0) {
            reloadGun(gun, gunItem.getGunConfig());
        } else if (inSight && !flanking) {
            Vec3 aim = target.getBoundingBox().getCenter().subtract(getEyePosition());
            setYRot((float) Math.toDegrees(Math.atan2(aim.z, aim.x)) - 90.0F);
            setXRot((float) -Math.toDegrees(Math.atan2(aim.y, Math.sqrt(aim.horizontalDistanceSqr()))));
            if (gunItem.shoot(this, gun) == GunShootResult.SHOT) {
                MarineSquads.onShot(this, target);
            }
        }
    }

    /** Loads the gun from the rounds in the pack, as a player's reload does; the reload keeps the gun busy. */
    private void reloadGun(ItemStack gun, GunConfig config) {
        if (itemCooldowns.isOnCooldown(gun.getItem())) {
            return;
        }
        int loaded = GunItem.getAmmunition(gun);
        for (BLibInventory.Entry entry : inventory.selectEntries(config.ammunitionItemSupplier().get().asItem())) {
            int taken = Math.min(entry.stack().getCount(), config.maximumAmmunition() - loaded);
            entry.stack().shrink(taken);
            loaded += taken;
        }
        gun.set(HumanDataComponents.AMMUNITION.get(), loaded);
        itemCooldowns.addCooldown(gun.getItem(), config.getDefaultFireMode().reloadTicks());
    }

    @Override
    public HumanFeatureManager getHumanFeatureManager() {
        return featureManager;
    }

    @Override
    public void runAttackAnimations() {
    }

    /** Marines sleep in the field, not in bunks. */
    @Override
    public boolean wantsBunk() {
        return false;
    }

    @Override
    public boolean removeWhenFarAway(double distanceSqr) {
        return allegianceUUID == null && campHome == null && super.removeWhenFarAway(distanceSqr);
    }

    // -- Persistence ----------------------------------------------------------------

    @Override
    public void addAdditionalSaveData(@NotNull CompoundTag compound) {
        super.addAdditionalSaveData(compound);
        compound.put("Inventory", inventory.save(registryAccess()));
        compound.putString("Mode", mode.name());
        if (allegianceUUID != null) compound.putUUID("Allegiance", allegianceUUID);
        if (leaderUUID != null) compound.putUUID("Leader", leaderUUID);
        if (campHome != null) compound.putLong("CampHome", campHome.asLong());
        compound.putLong("AlienTruceUntil", alienTruceUntil);
    }

    @Override
    public void readAdditionalSaveData(@NotNull CompoundTag compound) {
        super.readAdditionalSaveData(compound);
        inventory.load(compound.getList("Inventory", Tag.TAG_COMPOUND), registryAccess());
        if (compound.contains("Mode")) {
            try {
                mode = MarineMode.valueOf(compound.getString("Mode"));
            } catch (IllegalArgumentException ignored) {
                mode = MarineMode.IDLE;
            }
        }
        allegianceUUID = compound.hasUUID("Allegiance") ? compound.getUUID("Allegiance") : null;
        leaderUUID = compound.hasUUID("Leader") ? compound.getUUID("Leader") : null;
        campHome = compound.contains("CampHome") ? BlockPos.of(compound.getLong("CampHome")) : null;
        alienTruceUntil = compound.getLong("AlienTruceUntil");
    }

    /**
     * The entities around the marine, gathered every few ticks so that sensors can look them up by
     * class or by item without each scanning the world.
     */
    public static final class EntitySenseCache {
        private List<Entity> entities = List.of();
        private boolean filled;

        void refresh(Marine marine) {
            AABB box = marine.getBoundingBox().inflate(SENSE_RADIUS);
            this.entities = List.copyOf(marine.level().getEntities(marine, box, Entity::isAlive));
            this.filled = true;
        }

        public <T extends Entity> List<T> getByClass(Class<T> type) {
            List<T> found = new ArrayList<>();
            for (Entity entity : entities) {
                if (type.isInstance(entity)) {
                    found.add(type.cast(entity));
                }
            }
            return found;
        }

        public List<ItemEntity> getByItem(Item item) {
            List<ItemEntity> found = new ArrayList<>();
            for (Entity entity : entities) {
                if (entity instanceof ItemEntity itemEntity && itemEntity.getItem().is(item)) {
                    found.add(itemEntity);
                }
            }
            return found;
        }
    }

    /** The biomes at the marine and at the edges of its sense radius, refreshed with the entity cache. */
    public static final class BiomeSenseCache {
        private final List<Holder<Biome>> biomes = new ArrayList<>();

        void refresh(Marine marine) {
            biomes.clear();
            BlockPos centre = marine.blockPosition();
            int r = (int) SENSE_RADIUS;
            for (BlockPos pos : List.of(centre, centre.offset(r, 0, 0), centre.offset(-r, 0, 0), centre.offset(0, 0, r), centre.offset(0, 0, -r))) {
                biomes.add(marine.level().getBiome(pos));
            }
        }

        public boolean isNearby(TagKey<Biome> tag) {
            for (Holder<Biome> biome : biomes) {
                if (biome.is(tag)) {
                    return true;
                }
            }
            return false;
        }
    }

    /** Fights the target with the gun in hand while it is loaded or rounds for it are carried. */
    private static final class GunAttackGoal extends Goal {
        private final Marine marine;

        GunAttackGoal(Marine marine) {
            this.marine = marine;
            setFlags(EnumSet.of(Flag.MOVE, Flag.LOOK));
        }

        @Override
        public boolean canUse() {
            LivingEntity target = marine.getTarget();
            return target != null && target.isAlive() && marine.canFireGun(marine.getMainHandItem());
        }

        @Override
        public void start() {
            marine.setAggressive(true);
        }

        @Override
        public void stop() {
            marine.setAggressive(false);
            marine.getNavigation().stop();
        }

        @Override
        public boolean requiresUpdateEveryTick() {
            return true;
        }

        @Override
        public void tick() {
            marine.fightWithGun(marine.getTarget());
        }
    }

    /** Marines wear the employee look: skin, hair and eyes by sex, the outfit comes from armour. */
    private static final class MarineFeatureManager extends HumanFeatureManager {
        MarineFeatureManager(AbstractHuman human) {
            super(human);
        }

        private static ResourceLocation texture(String path) {
            return HumanResources.location("textures/entity/marine/" + path + ".png");
        }

        @Override
        public ResourceLocation getSkinTexture() {
            return texture((human.isMale.get() ? "male" : "female") + "/skin/skin");
        }

        @Override
        public ResourceLocation getEyesTexture() {
            return texture("generic/eyes/eyes");
        }

        @Override
        public ResourceLocation getHairTexture() {
            return texture((human.isMale.get() ? "male" : "female") + "/hair/hair_" + human.hairVariant.get());
        }

        @Nullable
        @Override
        public ResourceLocation getBeardTextureOrNull() {
            Integer beard = human.getBeardVariantOrNull();
            return beard == null ? null : texture("male/beard/beard_" + beard);
        }

        @Override
        public ResourceLocation getOutfitTexture() {
            return texture((human.isMale.get() ? "male" : "female") + "/outfit/marine");
        }
    }
}
