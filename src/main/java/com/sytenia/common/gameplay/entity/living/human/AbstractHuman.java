package com.sytenia.common.gameplay.entity.living.human;

import com.sytenia.common.gameplay.cosmetic.CosmeticBunks;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Base of every human mob (colonists, marines, Weyland-Yutani soldiers): its look (sex, hair, beard,
 * eye and skin colours, synced to clients), water movement with wall scrambling, boredom for idle
 * wandering, and sleeping in a claimed bunk.
 */
public abstract class AbstractHuman extends PathfinderMob {

    private static final EntityDataAccessor<Boolean> DATA_IS_MALE = SynchedEntityData.defineId(AbstractHuman.class, EntityDataSerializers.BOOLEAN);
    private static final EntityDataAccessor<Integer> DATA_HAIR_VARIANT = SynchedEntityData.defineId(AbstractHuman.class, EntityDataSerializers.INT);
    private static final EntityDataAccessor<Integer> DATA_BEARD_VARIANT = SynchedEntityData.defineId(AbstractHuman.class, EntityDataSerializers.INT);
    private static final EntityDataAccessor<Integer> DATA_EYE_COLOR = SynchedEntityData.defineId(AbstractHuman.class, EntityDataSerializers.INT);
    private static final EntityDataAccessor<Integer> DATA_HAIR_COLOR = SynchedEntityData.defineId(AbstractHuman.class, EntityDataSerializers.INT);
    private static final EntityDataAccessor<Integer> DATA_SKIN_COLOR = SynchedEntityData.defineId(AbstractHuman.class, EntityDataSerializers.INT);
    private static final EntityDataAccessor<Integer> DATA_SCRAMBLE_DIRECTION = SynchedEntityData.defineId(AbstractHuman.class, EntityDataSerializers.INT);

    /** Ticks a woken human stays out of its bunk (BunkSleepGoal.WAKE_COOLDOWN_TICKS). */
    private static final int WAKE_COOLDOWN_TICKS = 20 * 10;

    /** Boredom comes back this many ticks (plus up to as many again) after it was reset. */
    private static final int BORED_AFTER_TICKS = 200;

    public final Synced<Boolean> isMale = new Synced<>(DATA_IS_MALE);
    public final Synced<Integer> hairVariant = new Synced<>(DATA_HAIR_VARIANT);
    /** Negative means no beard. */
    public final Synced<Integer> beardVariant = new Synced<>(DATA_BEARD_VARIANT);
    public final Synced<Integer> eyeColor = new Synced<>(DATA_EYE_COLOR);
    public final Synced<Integer> hairColor = new Synced<>(DATA_HAIR_COLOR);
    public final Synced<Integer> skinColor = new Synced<>(DATA_SKIN_COLOR);
    /** The 2D data value of the direction a wall scramble climbs toward, -1 when not scrambling. */
    public final Synced<Integer> scrambleDirection = new Synced<>(DATA_SCRAMBLE_DIRECTION);

    private final HumanWaterMovement waterMovement;

    private int ticksUntilBored;
    @Nullable
    private BlockPos bunkPos;
    private boolean bunking;
    private long bunkWakeUntil;
    private int bunkScanCooldown;

    protected AbstractHuman(EntityType<? extends PathfinderMob> type, Level level) {
        super(type, level);
        this.waterMovement = new HumanWaterMovement(this);
        // Every human that wants a bunk sleeps in its claimed bunk at night.
        this.goalSelector.addGoal(3, new BunkSleepGoal(this));
    }

    @Override
    protected void defineSynchedData(@NotNull SynchedEntityData.Builder builder) {
        super.defineSynchedData(builder);
        builder.define(DATA_IS_MALE, true);
        builder.define(DATA_HAIR_VARIANT, 0);
        builder.define(DATA_BEARD_VARIANT, -1);
        builder.define(DATA_EYE_COLOR, 0);
        builder.define(DATA_HAIR_COLOR, 0);
        builder.define(DATA_SKIN_COLOR, 0);
        builder.define(DATA_SCRAMBLE_DIRECTION, -1);
    }

    public abstract HumanFeatureManager getHumanFeatureManager();

    /** Plays the attack animation of this kind of human. */
    public abstract void runAttackAnimations();

    /** Whether this human looks for a bunk to sleep in. */
    public boolean wantsBunk() {
        return true;
    }

    public HumanWaterMovement getWaterMovement() {
        return waterMovement;
    }

    /** The entity this human follows through the water, if any. */
    @Nullable
    public LivingEntity getWaterMovementLeaderOrNull() {
        return null;
    }

    /** True while a facehugger rides the entity. */
    public static boolean isFacehugged(LivingEntity entity) {
        for (Entity passenger : entity.getPassengers()) {
            var id = BuiltInRegistries.ENTITY_TYPE.getKey(passenger.getType());
            if (id != null && id.getPath().contains("facehugger")) {
                return true;
            }
        }
        return false;
    }

    // -- Look -----------------------------------------------------------------

    public void setBeardVariant(int variant) {
        this.beardVariant.set(variant);
    }

    /** Only males with a beard variant have a beard. */
    @Nullable
    public Integer getBeardVariantOrNull() {
        int variant = this.beardVariant.get();
        return this.isMale.get() && variant >= 0 ? variant : null;
    }

    // -- Boredom --------------------------------------------------------------

    public void resetTicksUntilBored() {
        this.ticksUntilBored = BORED_AFTER_TICKS + getRandom().nextInt(BORED_AFTER_TICKS);
    }

    public boolean isBored() {
        return this.ticksUntilBored <= 0;
    }

    // -- Bunks ----------------------------------------------------------------

    @Nullable
    public BlockPos getBunkPos() {
        return bunkPos;
    }

    public void setBunkPos(@Nullable BlockPos bunkPos) {
        this.bunkPos = bunkPos == null ? null : bunkPos.immutable();
    }

    public boolean isBunking() {
        return bunking;
    }

    public void setBunking(boolean bunking) {
        this.bunking = bunking;
    }

    /** Game time before which a woken human does not go back to its bunk. */
    public long bunkWakeUntil() {
        return bunkWakeUntil;
    }

    /** Night, in a dimension where beds work. */
    public boolean isBunkTime() {
        if (!level().dimensionType().bedWorks()) {
            return false;
        }
        long dayTime = level().getDayTime() % 24000L;
        return dayTime >= 12000L;
    }

    /** A human that wants a bunk may use it while it has nothing to fight. */
    public boolean mayUseBunkNow() {
        return wantsBunk() && getTarget() == null;
    }

    /**
     * Every 100..199 ticks: lets go of a bunk that is gone or that another human holds, then claims
     * the nearest free bunk while it wants one.
     */
    private void tickBunkClaim(ServerLevel level) {
        if (--this.bunkScanCooldown > 0) {
            return;
        }
        this.bunkScanCooldown = 100 + getRandom().nextInt(100);
        if (this.bunkPos != null && (!CosmeticBunks.isBunkBed(level, this.bunkPos)
                || CosmeticBunks.claimedByAnother(level, this.bunkPos, this))) {
            this.bunkPos = null;
        }
        if (this.bunkPos == null && wantsBunk()) {
            setBunkPos(CosmeticBunks.findFree(level, blockPosition(), this));
        }
    }

    /** Gets up from the bunk and stays awake for the wake cool-down. */
    public void wakeFromBunk() {
        if (isSleeping()) {
            stopSleeping();
        }
        this.bunking = false;
        this.bunkWakeUntil = level().getGameTime() + WAKE_COOLDOWN_TICKS;
    }

    // -- Ticking --------------------------------------------------------------

    @Override
    public void tick() {
        super.tick();
        if (level() instanceof ServerLevel serverLevel) {
            tickBunkClaim(serverLevel);
            if (this.ticksUntilBored > 0) {
                this.ticksUntilBored--;
            }
            if (isInWater()) {
                this.waterMovement.tick();
            }
            this.waterMovement.updateSwimming();
            HumanWallScramble.tick(this);
        }
    }

    // -- Persistence ----------------------------------------------------------

    @Override
    public void addAdditionalSaveData(@NotNull CompoundTag compound) {
        super.addAdditionalSaveData(compound);
        compound.putBoolean("IsMale", this.isMale.get());
        compound.putInt("HairVariant", this.hairVariant.get());
        compound.putInt("BeardVariant", this.beardVariant.get());
        compound.putInt("EyeColor", this.eyeColor.get());
        compound.putInt("HairColor", this.hairColor.get());
        compound.putInt("SkinColor", this.skinColor.get());
        if (this.bunkPos != null) {
            compound.putLong("BunkPos", this.bunkPos.asLong());
        }
    }

    @Override
    public void readAdditionalSaveData(@NotNull CompoundTag compound) {
        super.readAdditionalSaveData(compound);
        if (compound.contains("IsMale")) {
            this.isMale.set(compound.getBoolean("IsMale"));
            this.hairVariant.set(compound.getInt("HairVariant"));
            this.beardVariant.set(compound.getInt("BeardVariant"));
            this.eyeColor.set(compound.getInt("EyeColor"));
            this.hairColor.set(compound.getInt("HairColor"));
            this.skinColor.set(compound.getInt("SkinColor"));
        }
        this.bunkPos = compound.contains("BunkPos") ? BlockPos.of(compound.getLong("BunkPos")) : null;
    }

    /** One synced value of this human, read and written through its entity data. */
    public final class Synced<T> {
        private final EntityDataAccessor<T> accessor;

        private Synced(EntityDataAccessor<T> accessor) {
            this.accessor = accessor;
        }

        public T get() {
            return getEntityData().get(accessor);
        }

        public void set(T value) {
            getEntityData().set(accessor, value);
        }
    }
}
