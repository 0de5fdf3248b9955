// Stand-in for Minecraft 1.21.1's FeatureFlagSet: only what this project calls.
package net.minecraft.world.flag;

/** A set of feature flags kept as a bit mask. */
public final class FeatureFlagSet {
    private static final FeatureFlagSet EMPTY = new FeatureFlagSet(0L);
    private final long mask;

    private FeatureFlagSet(long mask) { this.mask = mask; }

    public static FeatureFlagSet of() { return EMPTY; }
    public static FeatureFlagSet of(FeatureFlag flag) { return new FeatureFlagSet(flag.mask()); }
    public static FeatureFlagSet of(FeatureFlag flag, FeatureFlag... more) {
        long m = flag.mask();
        for (FeatureFlag f : more) m |= f.mask();
        return new FeatureFlagSet(m);
    }

    public boolean isEmpty() { return mask == 0L; }
    public FeatureFlagSet join(FeatureFlagSet other) { return new FeatureFlagSet(mask | other.mask); }

    @Override public boolean equals(Object o) { return o instanceof FeatureFlagSet s && s.mask == mask; }
    @Override public int hashCode() { return Long.hashCode(mask); }
}
