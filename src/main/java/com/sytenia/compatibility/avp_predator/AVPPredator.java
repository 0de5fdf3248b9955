package com.sytenia.compatibility.avp_predator;

import com.blib.api.BLibAPI;
import com.blib.api.common.mod.v1.BLibMod;

/**
 * Handle for the optional AVP: Apex Predator mod, used to check whether it is loaded before any
 * of its classes are touched (see {@link HumanPredatorNet}).
 */
public class AVPPredator {
    /**
     * Created once when this class loads; every HumanPredatorNet entry point checks it before
     * touching Predator classes.
     */
    public static final BLibMod MOD = BLibAPI.createMod("avp_predator");
}
