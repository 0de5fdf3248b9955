/*
 * Models a short-lived vapor cloud that ages on the server and, every fifth tick, applies its
 * vapor kind to blocks and living entities inside a cube around it, weakened as it ages. The vapor
 * kind, half size, lifetime and age are synced entity data, so the client draws particles with the
 * same shape and fade, while potency and the owner stay server-side fields. feed() moves the cloud
 * and resets its age to zero, which restarts its lifetime and freshness. The owner is found by
 * UUID when needed and is skipped, together with marine allies, when effects are applied.
 */
package com.sytenia.common.gameplay.entity.projectile;

import com.blib.api.common.enchantment.v1.EnchantmentUtil;
import com.sytenia.common.gameplay.entity.living.human.marine.MarineAllyUtil;
import com.sytenia.common.gameplay.vapor.VaporBlockEffects;
import com.sytenia.common.gameplay.vapor.VaporEffects;
import com.sytenia.common.gameplay.vapor.VaporKind;
import com.sytenia.common.gameplay.vapor.VaporLook;
import com.sytenia.common.gameplay.vapor.VaporParticleOptions;
import com.sytenia.common.gameplay.vapor.VaporShape;
import com.sytenia.common.gameplay.vapor.VaporStyle;
import com.sytenia.common.registry.init.HumanEntityTypes;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ChemCloud extends Entity {

    public static final int LIFETIME_TICKS = 70;
    
    public static final int PIERCING_TICKS_PER_LEVEL = 20;

    /**
     * Each Piercing level on the gun adds 20 ticks, so level 2 gives 70 + 40 = 110, and a negative
     * level counts as 0.
     */
    public static int lifetimeFor(Level level, ItemStack gun) {
        int piercing = EnchantmentUtil.getLevel(level, gun, Enchantments.PIERCING);
        return LIFETIME_TICKS + PIERCING_TICKS_PER_LEVEL * Math.max(0, piercing);
    }

    /**
     * Half the edge length of the cube the cloud fills, centred on its position.
     */
    private static final EntityDataAccessor<Float> HALF_SIZE = SynchedEntityData.defineId(ChemCloud.class, EntityDataSerializers.FLOAT);

    private static final EntityDataAccessor<Integer> LIFETIME = SynchedEntityData.defineId(ChemCloud.class, EntityDataSerializers.INT);

    /**
     * Holds the ordinal of the VaporKind as a byte.
     */
    private static final EntityDataAccessor<Byte> VAPOR = SynchedEntityData.defineId(ChemCloud.class, EntityDataSerializers.BYTE);

    private static final EntityDataAccessor<Integer> AGE = SynchedEntityData.defineId(ChemCloud.class, EntityDataSerializers.INT);

    /**
     * Also passed to VaporEffects.apply as the number of ticks each pass covers.
     */
    private static final int EFFECT_INTERVAL_TICKS = 5;

    /**
     * Neither synced nor saved, so clients and newly loaded clouds use 1.0.
     */
    private float potency = 1.0F;

    @Nullable
    private UUID ownerId;

    @Nullable
    private Entity cachedOwner;

    public ChemCloud(EntityType<? extends ChemCloud> type, Level level) {
        super(type, level);
        this.noPhysics = true;
    }

    public ChemCloud(Level level, @Nullable Entity owner, VaporKind vapor, double x, double y, double z, float half, int lifetime) {
        this(HumanEntityTypes.CHEM_CLOUD.get(), level);
        setPos(x, y, z);
        setVapor(vapor);
        entityData.set(HALF_SIZE, half);
        // A lifetime below 1 becomes 1, so freshness never divides by zero.
        entityData.set(LIFETIME, Math.max(1, lifetime));
        if (owner != null) {
            this.ownerId = owner.getUUID();
            this.cachedOwner = owner;
        }
    }

    @Override
    protected void defineSynchedData(@NotNull SynchedEntityData.Builder builder) {
        builder.define(VAPOR, (byte) 0);
        builder.define(AGE, 0);
        builder.define(HALF_SIZE, 1.5F);
        builder.define(LIFETIME, ChemCloud.LIFETIME_TICKS);
    }

    public VaporKind getVapor() {
        // Falls back to CRYO when byOrdinal returns null.
        VaporKind vapor = VaporKind.byOrdinal(entityData.get(VAPOR));
        return vapor == null ? VaporKind.CRYO : vapor;
    }

    public void setVapor(VaporKind vapor) {
        entityData.set(VAPOR, (byte) vapor.ordinal());
    }

    public double getHalf() {
        return entityData.get(HALF_SIZE);
    }

    public int getLifetime() {
        return entityData.get(LIFETIME);
    }

    public void setPotency(float potency) {
        this.potency = potency;
    }

    public int getAge() {
        return entityData.get(AGE);
    }

    public void feed(double x, double y, double z) {
        setPos(x, y, z);
        entityData.set(AGE, 0);
    }

    public float freshness() {
        // Age 35 of 70 gives 0.5, and the value is clamped at 0 once the age reaches the lifetime.
        return Math.max(0.0F, 1.0F - (float) getAge() / getLifetime());
    }

    @Nullable
    public Entity getOwner() {
        // A live cached owner is reused. Otherwise the server looks it up again by UUID, while the
        // client does no lookup and returns the cached reference as it is.
        if (cachedOwner != null && !cachedOwner.isRemoved()) {
            return cachedOwner;
        }
        if (ownerId != null && level() instanceof ServerLevel serverLevel) {
            cachedOwner = serverLevel.getEntity(ownerId);
        }
        return cachedOwner;
    }

    @Override
    public void tick() {
        super.tick();
        Level level = level();
        if (level.isClientSide) {
            spawnParticles();
            return;
        }

        // Age only advances on the server and reaches the client through synced data.
        int age = getAge() + 1;
        // The cloud is removed before the new age is stored: with a lifetime of 70, ages 1 to 69
        // are stored and the cloud is gone on the 70th tick.
        if (age >= getLifetime()) {
            discard();
            return;
        }
        entityData.set(AGE, age);

        // Effects run at ages 5, 10, 15 and so on.
        if (age % EFFECT_INTERVAL_TICKS == 0 && level instanceof ServerLevel serverLevel) {
            applyEffects(serverLevel);
        }
    }

    private void applyEffects(ServerLevel level) {
        Entity sourceEntity = getOwner();
        float freshness = freshness();
        VaporKind vapor = getVapor();
        double half = getHalf();

        // Two random points per pass, each offset evenly within plus or minus half on every axis,
        // get a fill equal to the shape value times freshness.
        for (int i = 0; i < 2; i++) {
            double dx = (random.nextDouble() * 2.0 - 1.0) * half;
            double dy = (random.nextDouble() * 2.0 - 1.0) * half;
            double dz = (random.nextDouble() * 2.0 - 1.0) * half;
            float fill = VaporShape.box(dx, dy, dz, half) * freshness;
            BlockPos pos = BlockPos.containing(getX() + dx, getY() + dy, getZ() + dz);
            VaporBlockEffects.touch(level, vapor, pos, fill, random, potency);
        }

        // A point box inflated by half gives a cube with edges 2 × half around the cloud.
        AABB box = new AABB(position(), position()).inflate(half);
        for (LivingEntity target : level.getEntitiesOfClass(LivingEntity.class, box, LivingEntity::isAlive)) {
            // Skips the owner and anyone MarineAllyUtil counts as the owner's ally.
            if (target == sourceEntity || MarineAllyUtil.isMarineAlly(sourceEntity, target)) continue;
            Vec3 center = target.getBoundingBox().getCenter();
            // The fill for each target comes from the centre of its bounding box, measured
            // relative to the cloud's centre.
            float fill = VaporShape.box(center.x - getX(), center.y - getY(), center.z - getZ(), half) * freshness;
            VaporEffects.apply(level, vapor, target, fill, sourceEntity, VaporEffects.Origin.CHEM_THROWER, EFFECT_INTERVAL_TICKS, potency);
        }
    }

    private void spawnParticles() {
        float freshness = freshness();
        double half = getHalf();
        VaporKind vapor = getVapor();
        VaporStyle style = VaporLook.of(vapor).cloud();
        // Larger clouds, with half above 1.5, try 8 points per tick instead of 4.
        int samples = half > 1.5 ? 8 : 4;
        for (int i = 0; i < samples; i++) {
            double dx = (random.nextDouble() * 2.0 - 1.0) * half;
            double dy = (random.nextDouble() * 2.0 - 1.0) * half;
            double dz = (random.nextDouble() * 2.0 - 1.0) * half;
            // A point gets a particle only when a random float falls below its shape value times
            // freshness, so particles thin out at the edges and as the cloud ages.
            if (random.nextFloat() >= VaporShape.box(dx, dy, dz, half) * freshness) continue;
            VaporParticleOptions options = VaporParticleOptions.of(vapor, style, 0.9F, 1.8F, 30 + random.nextInt(20));
            // Each particle drifts slowly sideways, up to 0.01 per tick on each horizontal axis,
            // with no vertical speed.
            level().addParticle(options, getX() + dx, getY() + dy, getZ() + dz,
                    (random.nextDouble() - 0.5) * 0.02, 0.0, (random.nextDouble() - 0.5) * 0.02);
        }
    }

    @Override
    public boolean isPickable() {
        return false;
    }

    @Override
    public boolean shouldBeSaved() {
        // The cloud is never written to disk, which is why both save hooks below are empty.
        return false;
    }

    @Override
    protected void readAdditionalSaveData(@NotNull CompoundTag tag) {
    }

    @Override
    protected void addAdditionalSaveData(@NotNull CompoundTag tag) {
    }

}
