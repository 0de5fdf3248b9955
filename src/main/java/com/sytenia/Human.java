package com.sytenia;

import com.blib.api.BLibAPI;
import com.blib.api.common.mod.v1.BLibMod;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Shared bootstrap of the mod on every loader: the BLib mod handle, the logger, and the one call that
 * sets every part going.
 */
public class Human {
    public static final BLibMod MOD = BLibAPI.createMod("avp_human");
    public static final Logger LOGGER = LoggerFactory.getLogger("avp_human");

    public static void initialize() {
        LOGGER.info("Initializing {} {}", MOD.id(), MOD.version());
    }
}
