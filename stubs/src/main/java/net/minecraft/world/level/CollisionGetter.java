// Stand-in for Minecraft 1.21.1's CollisionGetter: only what this project calls.
package net.minecraft.world.level;

import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.border.WorldBorder;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

public interface CollisionGetter extends BlockGetter {
    WorldBorder getWorldBorder();

    default boolean isUnobstructed(Entity except, VoxelShape shape) { return true; }

    default List<VoxelShape> getEntityCollisions(Entity entity, AABB box) { return List.of(); }

    default boolean isUnobstructed(BlockState state, BlockPos pos, CollisionContext ctx) {
        VoxelShape shape = state.getCollisionShape(this, pos, ctx);
        return shape.isEmpty() || isUnobstructed(null, shape.move(pos.getX(), pos.getY(), pos.getZ()));
    }

    default boolean noCollision(AABB box) { return noCollision(null, box); }

    /**
     * This stub leaves out the world border, which Minecraft also tests against the box when an
     * entity is given.
     */
    default boolean noCollision(Entity entity, AABB box) { return noBlockCollision(entity, box) && getEntityCollisions(entity, box).isEmpty(); }

    default boolean noBlockCollision(Entity entity, AABB box) {
        CollisionContext ctx = entity == null ? CollisionContext.empty() : CollisionContext.of(entity);
        int x0 = Mth.floor(box.minX - 1.0E-7) - 1, x1 = Mth.floor(box.maxX + 1.0E-7) + 1;
        int y0 = Mth.floor(box.minY - 1.0E-7) - 1, y1 = Mth.floor(box.maxY + 1.0E-7) + 1;
        int z0 = Mth.floor(box.minZ - 1.0E-7) - 1, z1 = Mth.floor(box.maxZ + 1.0E-7) + 1;
        for (int x = x0; x <= x1; x++) for (int y = y0; y <= y1; y++) for (int z = z0; z <= z1; z++) {
            BlockPos pos = new BlockPos(x, y, z);
            BlockState state = getBlockState(pos);
            if (state.isAir()) continue;
            for (AABB part : state.getCollisionShape(this, pos, ctx).toAabbs()) {
                if (part.move(pos).intersects(box)) return false;
            }
        }
        return true;
    }
}
