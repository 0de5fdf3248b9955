// Stand-in for Minecraft 1.21.1's HangingEntity: only what this project calls.
package net.minecraft.world.entity.decoration;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/** A flat entity on the face of a block: it sits half a block out from the block it hangs on. */
public abstract class HangingEntity extends BlockAttachedEntity {
    protected Direction direction = Direction.SOUTH;

    protected HangingEntity(EntityType<? extends HangingEntity> type, Level level) {
        super(type, level);
    }

    protected HangingEntity(EntityType<? extends HangingEntity> type, Level level, BlockPos pos) {
        this(type, level);
        this.pos = pos;
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {}

    protected void setDirection(Direction direction) {
        this.direction = direction;
        // Up and down are accepted here; Minecraft's HangingEntity takes only horizontal facings
        // and leaves vertical ones to ItemFrame.
        if (direction.getAxis().isHorizontal()) {
            setXRot(0.0F);
            setYRot(direction.get2DDataValue() * 90);
        } else {
            setXRot(-90 * direction.getAxisDirection().getStep());
            setYRot(0.0F);
        }
        this.xRotO = getXRot();
        this.yRotO = getYRot();
        recalculateBoundingBox();
    }

    @Override
    public Direction getDirection() { return direction; }

    @Override
    protected void recalculateBoundingBox() {
        if (direction == null || pos == null) return;
        Vec3 center = Vec3.atCenterOf(pos).relative(direction, 0.46875);
        setPosRaw(center.x, center.y, center.z);
        setBoundingBox(calculateBoundingBox(pos, direction));
    }

    protected AABB calculateBoundingBox(BlockPos pos, Direction direction) {
        Vec3 center = Vec3.atCenterOf(pos).relative(direction, 0.46875);
        double depth = 0.0625 / 2.0;
        double dx = direction.getAxis() == Direction.Axis.X ? depth : 0.375;
        double dy = direction.getAxis() == Direction.Axis.Y ? depth : 0.375;
        double dz = direction.getAxis() == Direction.Axis.Z ? depth : 0.375;
        return new AABB(center.x - dx, center.y - dy, center.z - dz, center.x + dx, center.y + dy, center.z + dz);
    }

    @Override
    public boolean survives() {
        BlockPos behind = pos.relative(direction.getOpposite());
        // Only the one block behind is checked; Minecraft also needs free space and checks each
        // block behind a larger entity, taking repeaters and comparators as support.
        return level().getBlockState(behind).isSolid() && level().getEntities(this, getBoundingBox(), e -> e instanceof HangingEntity).isEmpty();
    }

    @Override
    public void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        tag.putByte("Facing", (byte) direction.get3DDataValue());
    }

    @Override
    public void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        setDirection(Direction.from3DDataValue(tag.getByte("Facing")));
    }
}
