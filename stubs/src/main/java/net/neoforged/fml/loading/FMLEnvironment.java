// Stand-in for NeoForge's FMLEnvironment: only what this project calls.
package net.neoforged.fml.loading;

import net.neoforged.api.distmarker.Dist;

public final class FMLEnvironment {
    private FMLEnvironment() {}

    /** The stand-in runs the client and the integrated server in one JVM. */
    public static final Dist dist = Dist.CLIENT;
}
