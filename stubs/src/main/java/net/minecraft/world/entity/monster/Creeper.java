// Stand-in for Minecraft 1.21.1's Creeper: only what this project calls.
package net.minecraft.world.entity.monster;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;

/** Swells while its swell direction is positive and explodes (as a plain level explosion) once the fuse is spent. */
public class Creeper extends Monster {
    private int oldSwell;
    private int swell;
    private int maxSwell = 30;
    private int explosionRadius = 3;
    /**
     * The swell direction and the powered and ignited flags live in plain fields here, where
     * Minecraft keeps them in synced entity data that clients see.
     */
    private int swellDir = -1;
    private boolean powered;
    private boolean ignited;

    public Creeper(EntityType<? extends Creeper> type, Level level) {
        super(type, level);
    }

    public static AttributeSupplier.Builder createAttributes() {
        return Monster.createMonsterAttributes().add(Attributes.MOVEMENT_SPEED, 0.25);
    }

    public boolean isPowered() { return powered; }

    public boolean isIgnited() { return ignited; }

    public void setSwellDir(int dir) { this.swellDir = dir; }

    @Override
    public void tick() {
        if (isAlive()) {
            this.oldSwell = swell;
            if (isIgnited()) setSwellDir(1);
            if (swellDir > 0 && swell == 0) playSound(SoundEvents.CREEPER_PRIMED, 1.0F, 0.5F);
            swell = Math.max(0, swell + swellDir);
            if (swell >= maxSwell) {
                swell = maxSwell;
                explodeCreeper();
            }
        }
        super.tick();
    }

    private void explodeCreeper() {
        if (!level().isClientSide) {
            float power = isPowered() ? 2.0F : 1.0F;
            this.dead = true;
            level().explode(this, getX(), getY(), getZ(), explosionRadius * power, Level.ExplosionInteraction.MOB);
            // Minecraft calls spawnLingeringCloud before discard, leaving an area effect cloud of
            // the creeper's active effects; this stub leaves none.
            discard();
        }
    }

    @Override
    public void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        if (powered) tag.putBoolean("powered", true);
        tag.putShort("Fuse", (short) maxSwell);
        tag.putByte("ExplosionRadius", (byte) explosionRadius);
        tag.putBoolean("ignited", ignited);
    }

    @Override
    public void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        powered = tag.getBoolean("powered");
        if (tag.contains("Fuse", Tag.TAG_ANY_NUMERIC)) maxSwell = tag.getShort("Fuse");
        if (tag.contains("ExplosionRadius", Tag.TAG_ANY_NUMERIC)) explosionRadius = tag.getByte("ExplosionRadius");
        ignited = tag.getBoolean("ignited");
    }
}
