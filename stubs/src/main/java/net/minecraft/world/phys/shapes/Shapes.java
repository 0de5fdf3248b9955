// Stand-in for Minecraft 1.21.1's Shapes: only what this project calls.
package net.minecraft.world.phys.shapes;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.world.phys.AABB;

public final class Shapes {
    private static final VoxelShape EMPTY = new VoxelShape(List.of());
    private static final VoxelShape BLOCK = new VoxelShape(List.of(new AABB(0, 0, 0, 1, 1, 1)));
    public static final VoxelShape INFINITY = new VoxelShape(List.of(new AABB(Double.NEGATIVE_INFINITY, Double.NEGATIVE_INFINITY, Double.NEGATIVE_INFINITY, Double.POSITIVE_INFINITY, Double.POSITIVE_INFINITY, Double.POSITIVE_INFINITY)));

    private Shapes() {}

    public static VoxelShape empty() { return EMPTY; }
    public static VoxelShape block() { return BLOCK; }
    public static VoxelShape box(double x1, double y1, double z1, double x2, double y2, double z2) {
        if (x1 > x2 || y1 > y2 || z1 > z2) throw new IllegalArgumentException("The min values need to be smaller or equals to the max values");
        return create(x1, y1, z1, x2, y2, z2);
    }
    public static VoxelShape create(double x1, double y1, double z1, double x2, double y2, double z2) {
        if (x2 - x1 < 1.0E-7 || y2 - y1 < 1.0E-7 || z2 - z1 < 1.0E-7) return EMPTY;
        return new VoxelShape(List.of(new AABB(x1, y1, z1, x2, y2, z2)));
    }
    public static VoxelShape create(AABB box) { return create(box.minX, box.minY, box.minZ, box.maxX, box.maxY, box.maxZ); }

    /**
     * The result is just the two box lists joined, overlaps included, so toAabbs can return
     * overlapping or repeated boxes. Minecraft's shapes are voxel grids whose toAabbs gives
     * merged, non-overlapping boxes.
     */
    public static VoxelShape or(VoxelShape a, VoxelShape b) {
        List<AABB> out = new ArrayList<>(a.boxes);
        out.addAll(b.boxes);
        return new VoxelShape(out);
    }
    public static VoxelShape or(VoxelShape first, VoxelShape... rest) {
        VoxelShape r = first;
        for (VoxelShape s : rest) r = or(r, s);
        return r;
    }

    /** Joins two shapes. OR is the plain list; AND keeps the pairwise overlaps; ONLY_FIRST keeps the first shape's boxes outside the second. */
    public static VoxelShape join(VoxelShape a, VoxelShape b, BooleanOp op) {
        // Ops that are true for (false, false), such as TRUE and SAME, are handled here like OR
        // and AND. Minecraft's join throws IllegalArgumentException for them.
        boolean both = op.apply(true, true), onlyA = op.apply(true, false), onlyB = op.apply(false, true);
        List<AABB> out = new ArrayList<>();
        if (both && onlyA && onlyB) return or(a, b);
        if (both && !onlyA && !onlyB) {
            for (AABB x : a.boxes) for (AABB y : b.boxes) if (x.intersects(y)) out.add(x.intersect(y));
            return new VoxelShape(out);
        }
        if (onlyA && !onlyB) {
            for (AABB x : a.boxes) {
                List<AABB> pieces = List.of(x);
                for (AABB y : b.boxes) pieces = subtract(pieces, y);
                out.addAll(pieces);
            }
            if (both) return or(new VoxelShape(out), join(a, b, BooleanOp.AND));
            return new VoxelShape(out);
        }
        if (onlyB && !onlyA) return join(b, a, (p, q) -> op.apply(q, p));
        return EMPTY;
    }
    public static boolean joinIsNotEmpty(VoxelShape a, VoxelShape b, BooleanOp op) {
        for (AABB x : join(a, b, op).boxes) if (x.getXsize() > 1.0E-7 && x.getYsize() > 1.0E-7 && x.getZsize() > 1.0E-7) return true;
        return false;
    }

    private static List<AABB> subtract(List<AABB> pieces, AABB cut) {
        List<AABB> out = new ArrayList<>();
        for (AABB p : pieces) {
            if (!p.intersects(cut)) { out.add(p); continue; }
            double x0 = p.minX, x1 = p.maxX, y0 = p.minY, y1 = p.maxY;
            if (cut.minX > p.minX) { out.add(new AABB(p.minX, p.minY, p.minZ, cut.minX, p.maxY, p.maxZ)); x0 = cut.minX; }
            if (cut.maxX < p.maxX) { out.add(new AABB(cut.maxX, p.minY, p.minZ, p.maxX, p.maxY, p.maxZ)); x1 = cut.maxX; }
            if (cut.minY > p.minY) { out.add(new AABB(x0, p.minY, p.minZ, x1, cut.minY, p.maxZ)); y0 = cut.minY; }
            if (cut.maxY < p.maxY) { out.add(new AABB(x0, cut.maxY, p.minZ, x1, p.maxY, p.maxZ)); y1 = cut.maxY; }
            if (cut.minZ > p.minZ) out.add(new AABB(x0, y0, p.minZ, x1, y1, cut.minZ));
            if (cut.maxZ < p.maxZ) out.add(new AABB(x0, y0, cut.maxZ, x1, y1, p.maxZ));
        }
        return out;
    }

    public interface DoubleLineConsumer {
        void consume(double minX, double minY, double minZ, double maxX, double maxY, double maxZ);
    }
}
