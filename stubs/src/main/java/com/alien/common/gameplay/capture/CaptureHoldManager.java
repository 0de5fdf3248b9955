// Stand-in for the alien mod's CaptureHoldManager: only what this project calls.
package com.alien.common.gameplay.capture;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;

import org.jetbrains.annotations.Nullable;

/** Mobs held by players; the alien mod is not here, so nothing is held. */
public final class CaptureHoldManager {
    private CaptureHoldManager() {}

    public static @Nullable Mob heldBy(ServerLevel level, Player player) { return null; }

    public static boolean isHeld(Mob mob) { return false; }

    public static void release(Mob mob) {}
}
