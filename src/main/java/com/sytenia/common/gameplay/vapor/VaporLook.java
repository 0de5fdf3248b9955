package com.sytenia.common.gameplay.vapor;

/**
 * How a vapor <em>looks</em>: the {@link VaporStyle} near the source, far
 * from it, and in a standing cloud, plus its drift, whether it glows, and
 * its mist colour.
 */
public record VaporLook(VaporStyle near, VaporStyle far, VaporStyle cloud, float drift, boolean glow,
                        int mist) {

    /** Mist value meaning "use the kind's own colour". */
    public static final int TANK_COLOUR = -1;

    /** Cryo's mist colour. */
    public static final int CRYO_MIST = 0xB8D9FC;

    /* One look per kind ({@link #of}). */

    private static final VaporLook CRYO = new VaporLook(
            VaporStyle.WISP, VaporStyle.COTTON, VaporStyle.COTTON,
            -0.006f, false, CRYO_MIST);

    /**
     * Positive drift makes the vapor rise, negative makes it sink, as cryo's does.
     */
    private static final VaporLook INFERNIUM = new VaporLook(
            VaporStyle.WISP, VaporStyle.BILLOW, VaporStyle.BILLOW,
            0.010f, true, TANK_COLOUR);

    private static final VaporLook ACIDIUM = new VaporLook(
            VaporStyle.GLOBULE, VaporStyle.CLUMP, VaporStyle.GLOBULE,
            -0.003f, false, TANK_COLOUR);

    private static final VaporLook NETHER_ACIDIUM = new VaporLook(
            VaporStyle.GLOBULE, VaporStyle.BILLOW, VaporStyle.BILLOW,
            0.006f, false, TANK_COLOUR);

    private static final VaporLook IRRADIUM = new VaporLook(
            VaporStyle.CURL, VaporStyle.CURL, VaporStyle.CURL,
            0.001f, true, TANK_COLOUR);

    /**
     * Exhaustive switch: adding a kind without a look will not compile.
     */
    public static VaporLook of(VaporKind kind) {
        return switch (kind) {
            case CRYO -> CRYO;
            case INFERNIUM -> INFERNIUM;
            case ACIDIUM -> ACIDIUM;
            case NETHER_ACIDIUM -> NETHER_ACIDIUM;
            case IRRADIUM -> IRRADIUM;
        };
    }

    /** The colour this look tints a particle with for {@code kind}. */
    public int colour(VaporKind kind) {
        // Any mist other than -1 overrides the kind's colour.
        return mist == TANK_COLOUR ? kind.colour() : mist;
    }

    /* Distance bands for {@link #blastStyle}. */
    public static final double NEAR_END = 2.5;

    /**
     * Beyond this distance every blast particle uses the far style.
     */
    public static final double MIX_END = 4.5;

    /** Which style a blast particle wears at distance {@code along}. */
    public VaporStyle blastStyle(double along, float roll) {
        if (along < NEAR_END) {
            return near;
        }
        // in the mix band the roll decides between near and far
        if (along < MIX_END && roll < 0.5f) {
            return near;
        }
        return far;
    }
}
