// Stand-in for Minecraft 1.21.1's LeashFenceKnotEntity: only what this project calls.
package net.minecraft.world.entity.decoration;

import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;

import org.jetbrains.annotations.Nullable;

/** The knot on a fence that leads are tied to. */
public class LeashFenceKnotEntity extends BlockAttachedEntity {
    public LeashFenceKnotEntity(EntityType<? extends LeashFenceKnotEntity> type, Level level) {
        super(type, level);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {}

    @Override
    protected void recalculateBoundingBox() {
        if (pos == null) return;
        setPosRaw(pos.getX() + 0.5, pos.getY() + 0.375, pos.getZ() + 0.5);
        double half = getType().getWidth() / 2.0;
        double height = getType().getHeight();
        setBoundingBox(new AABB(getX() - half, getY(), getZ() - half, getX() + half, getY() + height, getZ() + half));
    }

    @Override
    public boolean survives() { return level().getBlockState(pos).is(BlockTags.FENCES); }

    /**
     * Empty here; Minecraft plays the knot-break sound.
     */
    @Override
    public void dropItem(@Nullable Entity breaker) {}

    @Override
    public boolean shouldBeSaved() { return false; }
}
