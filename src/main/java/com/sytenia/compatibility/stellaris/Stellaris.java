/*
 * Creates one BLibAPI mod handle named "stellaris" and keeps it in a static field.
 */
package com.sytenia.compatibility.stellaris;

import com.blib.api.BLibAPI;
import com.blib.api.common.mod.v1.BLibMod;

/**
 * Hook into Stellaris.
 */
public class Stellaris {
    public static final BLibMod MOD = BLibAPI.createMod("stellaris");
}
