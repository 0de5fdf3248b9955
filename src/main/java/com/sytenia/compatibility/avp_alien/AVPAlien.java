/*
 * Holds the BLib mod handle for avp_alien, whose loaded check gates the compatibility calls.
 */
package com.sytenia.compatibility.avp_alien;

import com.blib.api.BLibAPI;
import com.blib.api.common.mod.v1.BLibMod;

public class AVPAlien {
    public static final BLibMod MOD = BLibAPI.createMod("avp_alien");
}
