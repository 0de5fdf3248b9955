// Stand-in for Minecraft 1.21.1's BlockGetter: only what this project calls.
package net.minecraft.world.level;

import java.util.Optional;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.util.Mth;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

public interface BlockGetter extends LevelHeightAccessor {
    BlockEntity getBlockEntity(BlockPos pos);

    BlockState getBlockState(BlockPos pos);

    default FluidState getFluidState(BlockPos pos) { return getBlockState(pos).getFluidState(); }

    @SuppressWarnings("unchecked")
    default <T extends BlockEntity> Optional<T> getBlockEntity(BlockPos pos, BlockEntityType<T> type) {
        BlockEntity be = getBlockEntity(pos);
        return be != null && be.getType() == type ? Optional.of((T) be) : Optional.empty();
    }

    default int getLightEmission(BlockPos pos) { return getBlockState(pos).getLightEmission(); }

    default int getMaxLightLevel() { return 15; }

    /** Walks the voxels the segment crosses, in order, and returns the first shape it enters. */
    default BlockHitResult clip(ClipContext ctx) {
        Vec3 from = ctx.getFrom(), to = ctx.getTo();
        double dx = to.x - from.x, dy = to.y - from.y, dz = to.z - from.z;
        if (dx * dx + dy * dy + dz * dz < 1.0E-14) return missOf(from, to);
        int x = Mth.floor(from.x), y = Mth.floor(from.y), z = Mth.floor(from.z);
        int sx = dx > 0 ? 1 : dx < 0 ? -1 : 0, sy = dy > 0 ? 1 : dy < 0 ? -1 : 0, sz = dz > 0 ? 1 : dz < 0 ? -1 : 0;
        double tdx = sx == 0 ? Double.MAX_VALUE : 1.0 / Math.abs(dx);
        double tdy = sy == 0 ? Double.MAX_VALUE : 1.0 / Math.abs(dy);
        double tdz = sz == 0 ? Double.MAX_VALUE : 1.0 / Math.abs(dz);
        double tx = sx > 0 ? (x + 1 - from.x) * tdx : sx < 0 ? (from.x - x) * tdx : Double.MAX_VALUE;
        double ty = sy > 0 ? (y + 1 - from.y) * tdy : sy < 0 ? (from.y - y) * tdy : Double.MAX_VALUE;
        double tz = sz > 0 ? (z + 1 - from.z) * tdz : sz < 0 ? (from.z - z) * tdz : Double.MAX_VALUE;
        // This stub gives up after 4096 voxels and reports a miss, while Minecraft walks every
        // voxel up to the end of the segment.
        for (int guard = 0; guard < 4096; guard++) {
            BlockHitResult hit = clipAt(ctx, new BlockPos(x, y, z));
            if (hit != null) return hit;
            if (tx <= ty && tx <= tz) { if (tx > 1.0) break; x += sx; tx += tdx; }
            else if (ty <= tz) { if (ty > 1.0) break; y += sy; ty += tdy; }
            else { if (tz > 1.0) break; z += sz; tz += tdz; }
        }
        return missOf(from, to);
    }

    private BlockHitResult clipAt(ClipContext ctx, BlockPos pos) {
        Vec3 from = ctx.getFrom(), to = ctx.getTo();
        BlockState state = getBlockState(pos);
        BlockHitResult block = ctx.getBlockShape(state, this, pos).clip(from, to, pos);
        BlockHitResult fluid = ctx.getFluidShape(getFluidState(pos), this, pos).clip(from, to, pos);
        if (block == null) return fluid;
        if (fluid == null) return block;
        return from.distanceToSqr(block.getLocation()) <= from.distanceToSqr(fluid.getLocation()) ? block : fluid;
    }

    private static BlockHitResult missOf(Vec3 from, Vec3 to) {
        Vec3 d = from.subtract(to);
        return BlockHitResult.miss(to, Direction.getNearest(d.x, d.y, d.z), BlockPos.containing(to));
    }
}
