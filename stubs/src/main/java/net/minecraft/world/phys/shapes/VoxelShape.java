// Stand-in for Minecraft 1.21.1's VoxelShape: only what this project calls.
package net.minecraft.world.phys.shapes;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

/** A shape kept as a plain list of boxes (block-local coordinates, 0..1 for a full block). */
public class VoxelShape {
    final List<AABB> boxes;

    VoxelShape(List<AABB> boxes) { this.boxes = Collections.unmodifiableList(new ArrayList<>(boxes)); }

    public boolean isEmpty() { return boxes.isEmpty(); }
    public List<AABB> toAabbs() { return boxes; }

    public double min(Direction.Axis axis) {
        double m = Double.POSITIVE_INFINITY;
        for (AABB b : boxes) m = Math.min(m, b.min(axis));
        return m;
    }
    public double max(Direction.Axis axis) {
        double m = Double.NEGATIVE_INFINITY;
        for (AABB b : boxes) m = Math.max(m, b.max(axis));
        return m;
    }
    public AABB bounds() {
        if (boxes.isEmpty()) throw new UnsupportedOperationException("No bounds for empty shape.");
        AABB r = boxes.get(0);
        for (AABB b : boxes) r = r.minmax(b);
        return r;
    }

    public VoxelShape move(double x, double y, double z) {
        List<AABB> out = new ArrayList<>(boxes.size());
        for (AABB b : boxes) out.add(b.move(x, y, z));
        return new VoxelShape(out);
    }
    public VoxelShape move(BlockPos p) { return move(p.getX(), p.getY(), p.getZ()); }

    /** Drops boxes that lie wholly inside another box; equal boxes are kept once. */
    public VoxelShape optimize() {
        // Only boxes wholly inside another are dropped, so touching or overlapping boxes stay
        // separate. Minecraft's optimize rebuilds the shape so that it comes out as merged boxes.
        List<AABB> out = new ArrayList<>();
        for (int i = 0; i < boxes.size(); i++) {
            AABB a = boxes.get(i);
            boolean covered = false;
            for (int j = 0; j < boxes.size() && !covered; j++) {
                if (i == j) continue;
                AABB b = boxes.get(j);
                boolean inside = a.minX >= b.minX && a.minY >= b.minY && a.minZ >= b.minZ && a.maxX <= b.maxX && a.maxY <= b.maxY && a.maxZ <= b.maxZ;
                covered = inside && (!a.equals(b) || j < i);
            }
            if (!covered) out.add(a);
        }
        return new VoxelShape(out);
    }

    public BlockHitResult clip(Vec3 from, Vec3 to, BlockPos pos) {
        if (isEmpty()) return null;
        Vec3 d = to.subtract(from);
        if (d.lengthSqr() < 1.0E-7) return null;
        Vec3 probe = from.add(d.scale(0.001));
        for (AABB b : boxes) {
            if (b.move(pos).contains(probe)) return new BlockHitResult(probe, facing(d), pos, true);
        }
        return AABB.clip(boxes, from, to, pos);
    }

    private static Direction facing(Vec3 d) {
        double ax = Math.abs(d.x), ay = Math.abs(d.y), az = Math.abs(d.z);
        // Ties go to the X axis, then Y. Minecraft's Direction.getNearest(...).getOpposite()
        // prefers Y, then Z, then X, so d = (1, 1, 0) gives WEST here but DOWN there.
        if (ax >= ay && ax >= az) return d.x > 0 ? Direction.WEST : Direction.EAST;
        if (ay >= az) return d.y > 0 ? Direction.DOWN : Direction.UP;
        return d.z > 0 ? Direction.NORTH : Direction.SOUTH;
    }

    @Override public String toString() { return "VoxelShape" + boxes; }
}
