// Stand-in for the alien mod's Alien: only what this project calls.
package com.alien;

import com.blib.api.BLibAPI;
import com.blib.api.common.mod.v1.BLibMod;

/** The alien mod's handle on BLib. */
public final class Alien {
    public static final BLibMod MOD = BLibAPI.createMod("avp_alien");

    private Alien() {}
}
