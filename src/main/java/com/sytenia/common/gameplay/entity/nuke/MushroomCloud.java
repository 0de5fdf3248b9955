/*
 * Spawns an entity that moves through blocks, has no synced data and is drawn regardless of view
 * culling. The server removes it once its age reaches the lifetime, and the age is saved so a
 * reloaded cloud only finishes its remaining time.
 */
package com.sytenia.common.gameplay.entity.nuke;

import com.sytenia.common.registry.init.HumanEntityTypes;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

/**
 * The mushroom cloud a nuclear blast leaves: a still, untouchable entity that the client draws and
 * that goes away after {@link #LIFETIME_TICKS}.
 */
public class MushroomCloud extends Entity {

    /** One minute. */
    public static final int LIFETIME_TICKS = 1200;

    public MushroomCloud(EntityType<? extends Entity> entityType, Level level) {
        super(entityType, level);
        noCulling = true;
        noPhysics = true;
    }

    public MushroomCloud(Level level) {
        this(HumanEntityTypes.MUSHROOM_CLOUD.get(), level);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
    }

    @Override
    public void tick() {
        super.tick();
        // Only the server discards; the check is >=, so a saved age already past the limit ends
        // the cloud on its next tick.
        if (!level().isClientSide && tickCount >= LIFETIME_TICKS) {
            discard();
        }
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag compoundTag) {
        // Restoring the age keeps the cloud from living a full minute again after a reload.
        tickCount = compoundTag.getInt("age");
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag compoundTag) {
        compoundTag.putInt("age", tickCount);
    }
}
