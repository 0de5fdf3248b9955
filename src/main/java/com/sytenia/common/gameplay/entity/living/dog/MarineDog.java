package com.sytenia.common.gameplay.entity.living.dog;

import com.sytenia.common.gameplay.entity.living.human.marine.Marine;

import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.animal.Wolf;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A patrol dog that belongs to a marine: it is tame to its marine, attacks what its marine targets,
 * and keeps close to it otherwise.
 */
public class MarineDog extends Wolf {

    /** Beyond this distance (squared, 8 blocks) the dog runs back to its marine. */
    private static final double FOLLOW_DISTANCE_SQR = 64.0D;

    @Nullable
    private UUID marineOwner;

    public MarineDog(EntityType<? extends Wolf> type, Level level) {
        super(type, level);
    }

    /** Makes the marine the dog's owner. */
    public void assignMarineOwner(Marine marine) {
        this.marineOwner = marine.getUUID();
        setTame(true, false);
        setOwnerUUID(marine.getUUID());
    }

    @Nullable
    public Marine getMarineOwner() {
        if (marineOwner != null && level() instanceof ServerLevel level && level.getEntity(marineOwner) instanceof Marine marine
                && marine.isAlive()) {
            return marine;
        }
        return null;
    }

    @Override
    public void tick() {
        super.tick();
        Marine owner = getMarineOwner();
        if (owner == null) {
            return;
        }
        LivingEntity target = owner.getTarget();
        if (target != null && target.isAlive() && target != this) {
            setTarget(target);
        } else if (distanceToSqr(owner) > FOLLOW_DISTANCE_SQR) {
            getNavigation().moveTo(owner, 1.2D);
        }
    }

    @Override
    public void addAdditionalSaveData(@NotNull CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        if (marineOwner != null) {
            tag.putUUID("MarineOwner", marineOwner);
        }
    }

    @Override
    public void readAdditionalSaveData(@NotNull CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        this.marineOwner = tag.hasUUID("MarineOwner") ? tag.getUUID("MarineOwner") : null;
    }
}
