// Stand-in for Catnip's AnimationTickHolder: only what this project calls.
package net.createmod.catnip.animation;

import net.minecraft.world.level.LevelAccessor;

/** The time animations run on, in ticks. */
public final class AnimationTickHolder {
    private AnimationTickHolder() {}

    /** The level's game time, or 0 with no level. */
    public static float getRenderTime(LevelAccessor level) {
        return level == null ? 0 : level.getGameTime();
    }
}
