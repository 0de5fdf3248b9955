/*
 * Precomputes a fog strength for every integer offset in a 33-cube around the origin, using a
 * rounded-cube distance. Callers map offsets to flat indices with index, range-check with inArea,
 * read values through strength, and scale them to per-block opacity. The table is built on first
 * read and shared by all later calls.
 */
package com.sytenia.common.gameplay.distributor;

/**
 * 散发器烟雾强度场 —— 以散发器所在格为原点、半径 {@link #RADIUS} 的立方采样格。
 *
 * <p>强度按圆角立方体（半边长 {@link #HALF_EXTENT}、圆角 {@link #CORNER_RADIUS}）
 * 的有向距离计算：表面往内 {@link #FADE} 格以上为 1，表面以外为 0。
 * 结果懒构建后缓存在查表中。
 */
public final class DistributorFog {

    /** 采样半径（格）。 */
    public static final int RADIUS = 16;
    /** 采样格边长（奇数：中心恰为场原点）。 */
    public static final int SIZE = RADIUS * 2 + 1;
    /**
     * 33 cubed, 35937 entries.
     */
    public static final int CELLS = SIZE * SIZE * SIZE;

    /** 圆角立方体的半边长（格）。 */
    private static final double HALF_EXTENT = 16.5;
    /** 圆角半径（格）。 */
    private static final double CORNER_RADIUS = 10.0;

    /** 密度过渡：等值面往内 6 格从 0 升到 1。 */
    private static final double FADE = 6.0;

    /** 不透明度上限。 */
    public static final float MAX_OPACITY = 0.45f;

    /**
     * 每格不透明度：穿过 SIZE 格满强度烟雾后累计透过率为 0.55。
     */
    public static final float OPACITY_PER_BLOCK =
            (float) (1.0 - Math.pow(0.550000011920929, 1.0 / SIZE));

    /**
     * Stays null until the first table() call.
     */
    private static float[] table;

    private DistributorFog() {
    }

    public static int index(int dx, int dy, int dz) {
        // Flattens the offset with dz varying fastest. For example, (0,0,0) gives (16*33+16)*33+16
        // = 17968. Nothing is bounds-checked here, so callers check inArea first.
        return ((dx + RADIUS) * SIZE + (dy + RADIUS)) * SIZE + (dz + RADIUS);
    }

    /** 相对坐标是否在采样范围内。 */
    public static boolean inArea(int dx, int dy, int dz) {
        return dx >= -RADIUS && dx <= RADIUS
                && dy >= -RADIUS && dy <= RADIUS
                && dz >= -RADIUS && dz <= RADIUS;
    }

    public static float strength(int dx, int dy, int dz) {
        if (!inArea(dx, dy, dz)) {
            return 0f;
        }
        return table()[index(dx, dy, dz)];
    }

    /** 按格子索引取强度，越界为 0。 */
    public static float strength(int index) {
        if (index < 0 || index >= CELLS) {
            return 0f;
        }
        return table()[index];
    }

    /** 不透明度：OPACITY_PER_BLOCK × 强度（强度钳到 0..1）。 */
    public static float opacity(float strength) {
        return OPACITY_PER_BLOCK * Math.max(0f, Math.min(1f, strength));
    }

    private static float[] table() {
        // Reads the field into a local so that the array checked and returned is the same one.
        float[] built = table;
        if (built == null) {
            built = new float[CELLS];
            for (int dx = -RADIUS; dx <= RADIUS; dx++) {
                for (int dy = -RADIUS; dy <= RADIUS; dy++) {
                    for (int dz = -RADIUS; dz <= RADIUS; dz++) {
                        built[index(dx, dy, dz)] = compute(dx, dy, dz);
                    }
                }
            }
            // Assigned only after every cell is filled.
            table = built;
        }
        return built;
    }

    /**
     * 圆角立方体的有向距离 → 强度（0..1）。
     */
    static float compute(int dx, int dy, int dz) {
        // 内盒半边长 = HALF_EXTENT - CORNER_RADIUS。
        final double edge = 6.5;
        // Distance past the inner box on each axis, negative while inside it.
        double qx = Math.abs(dx) - edge;
        double qy = Math.abs(dy) - edge;
        double qz = Math.abs(dz) - edge;
        double ox = Math.max(qx, 0);
        double oy = Math.max(qy, 0);
        double oz = Math.max(qz, 0);
        double outside = Math.sqrt(ox * ox + oy * oy + oz * oz);
        double inside = Math.min(Math.max(qx, Math.max(qy, qz)), 0);
        // This is the distance inside the rounded surface. At (16,0,0) it is -(9.5+0-10) = 0.5, so
        // the strength is 0.5/6 ≈ 0.083. At the centre it reaches 16.5, which is clamped to 1.
        double depth = -(outside + inside - CORNER_RADIUS);
        return (float) Math.max(0, Math.min(1, depth / FADE));
    }
}
