// Stand-in for the alien mod's MobChainManager: only what this project calls.
package com.alien.common.gameplay.capture;

import net.minecraft.world.entity.Mob;

/** Mobs chained together; the alien mod is not here, so none are. */
public final class MobChainManager {
    private MobChainManager() {}

    public static boolean isLinked(Mob mob) { return false; }
}
