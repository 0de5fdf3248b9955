// Stand-in for BLib's RenderUtil: only what this project calls.
package com.blib.internal.client.render.util;

import net.minecraft.client.Minecraft;

/** Rendering helpers. */
public final class RenderUtil {
    private RenderUtil() {}

    /** The client's time in ticks: the level's game time plus the frame's partial tick (0 with no level). */
    public static double getCurrentTick() {
        Minecraft mc = Minecraft.getInstance();
        if (mc.level == null) return 0.0;
        return mc.level.getGameTime() + mc.getTimer().getGameTimeDeltaPartialTick(false);
    }
}
