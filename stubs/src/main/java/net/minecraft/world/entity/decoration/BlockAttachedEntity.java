// Stand-in for Minecraft 1.21.1's BlockAttachedEntity: only what this project calls.
package net.minecraft.world.entity.decoration;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import org.jetbrains.annotations.Nullable;

/** An entity fixed to one block position; it drops itself when hurt or when its support is gone. */
public abstract class BlockAttachedEntity extends Entity {
    protected BlockPos pos;
    private int checkInterval;

    protected BlockAttachedEntity(EntityType<? extends BlockAttachedEntity> type, Level level) {
        super(type, level);
    }

    protected BlockAttachedEntity(EntityType<? extends BlockAttachedEntity> type, Level level, BlockPos pos) {
        this(type, level);
        this.pos = pos;
    }

    protected abstract void recalculateBoundingBox();

    public abstract boolean survives();

    public abstract void dropItem(@Nullable Entity breaker);

    public BlockPos getPos() { return pos; }

    @Override
    public void setPos(double x, double y, double z) {
        this.pos = BlockPos.containing(x, y, z);
        recalculateBoundingBox();
        hasImpulse = true;
    }

    @Override
    public void tick() {
        if (!level().isClientSide) {
            checkBelowWorld();
            if (checkInterval++ == 100) {
                checkInterval = 0;
                if (!isRemoved() && !survives()) {
                    discard();
                    dropItem(null);
                }
            }
        }
    }

    @Override
    public boolean isPickable() { return true; }

    @Override
    public boolean hurt(DamageSource source, float amount) {
        if (isInvulnerableTo(source)) return false;
        if (!isRemoved() && !level().isClientSide) {
            kill();
            markHurt();
            dropItem(source.getEntity());
        }
        return true;
    }

    @Override
    public void addAdditionalSaveData(CompoundTag tag) {
        tag.putInt("TileX", pos.getX());
        tag.putInt("TileY", pos.getY());
        tag.putInt("TileZ", pos.getZ());
    }

    @Override
    public void readAdditionalSaveData(CompoundTag tag) {
        // Taken as saved; Minecraft logs and ignores a position more than 16 blocks from the
        // entity.
        this.pos = new BlockPos(tag.getInt("TileX"), tag.getInt("TileY"), tag.getInt("TileZ"));
    }
}
