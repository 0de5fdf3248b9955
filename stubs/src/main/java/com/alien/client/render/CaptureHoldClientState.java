// Stand-in for the alien mod's CaptureHoldClientState: only what this project calls.
package com.alien.client.render;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;

import org.jetbrains.annotations.Nullable;

/** Which entity holds a captured mob, as the client knows it; the alien mod is not here, so none. */
public final class CaptureHoldClientState {
    private CaptureHoldClientState() {}

    public static @Nullable Entity holderOf(Mob mob) { return null; }
}
