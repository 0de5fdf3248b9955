// Stand-in for Minecraft 1.21.1's RandomSource: only what this project calls.
package net.minecraft.util;

import java.util.SplittableRandom;

public interface RandomSource {
    /** Unseeded: the seed is the next value of one fixed process-wide sequence, so runs repeat yet each source differs. */
    static RandomSource create() { return new Simple(Simple.nextSeed()); }
    static RandomSource create(long seed) { return new Simple(seed); }

    RandomSource fork();
    void setSeed(long seed);
    int nextInt();
    int nextInt(int bound);
    long nextLong();
    boolean nextBoolean();
    float nextFloat();
    double nextDouble();
    double nextGaussian();

    default double triangle(double center, double spread) { return center + spread * (nextDouble() - nextDouble()); }
    default float triangle(float center, float spread) { return center + spread * (nextFloat() - nextFloat()); }

    /**
     * Draws every number from SplittableRandom, so a given seed yields other values than the
     * game's create(seed), whose LegacyRandomSource follows the java.util.Random formula.
     */
    final class Simple implements RandomSource {
        private static final SplittableRandom SEEDS = new SplittableRandom(0x5DEECE66DL);
        private static synchronized long nextSeed() { return SEEDS.nextLong(); }
        private SplittableRandom random;
        private Double spareGaussian;
        public Simple(long seed) { this.random = new SplittableRandom(seed); }
        @Override public RandomSource fork() { return new Simple(random.nextLong()); }
        @Override public void setSeed(long seed) { random = new SplittableRandom(seed); spareGaussian = null; }
        @Override public int nextInt() { return random.nextInt(); }
        @Override public int nextInt(int bound) {
            if (bound <= 0) throw new IllegalArgumentException("Bound must be positive");
            return random.nextInt(bound);
        }
        @Override public long nextLong() { return random.nextLong(); }
        @Override public boolean nextBoolean() { return random.nextBoolean(); }
        @Override public float nextFloat() { return (random.nextInt() >>> 8) * 0x1.0p-24F; }
        @Override public double nextDouble() { return random.nextDouble(); }
        @Override public double nextGaussian() {
            if (spareGaussian != null) { double g = spareGaussian; spareGaussian = null; return g; }
            double u, v, s;
            do { u = 2 * nextDouble() - 1; v = 2 * nextDouble() - 1; s = u * u + v * v; } while (s >= 1 || s == 0);
            double m = Math.sqrt(-2 * Math.log(s) / s);
            spareGaussian = v * m;
            return u * m;
        }
    }
}
