// Stand-in for the alien mod's CaptureHoldManager: only what this project calls.
package com.alien.common.gameplay.capture;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;

import org.jetbrains.annotations.Nullable;

/** Mobs held by players; the alien mod is not here, so none are held but those a test holds. */
public final class CaptureHoldManager {
    /** Each held mob with the player holding it (the stand-in's record, for tests; empty unless a test fills it). */
    public static final Map<Mob, Player> HELD = new ConcurrentHashMap<>();

    private CaptureHoldManager() {}

    public static @Nullable Mob heldBy(ServerLevel level, Player player) {
        for (Map.Entry<Mob, Player> e : HELD.entrySet()) {
            if (e.getValue() == player && e.getKey().level() == level) return e.getKey();
        }
        return null;
    }

    public static boolean isHeld(Mob mob) { return HELD.containsKey(mob); }

    public static void release(Mob mob) { HELD.remove(mob); }
}
