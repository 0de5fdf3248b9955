// Stand-in for BLib's BLibClientAPI: only what this project calls.
package com.blib.api.client;

import com.blib.api.client.mod.v1.BLibClientMod;
import com.blib.api.common.mod.v1.BLibMod;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** BLib's client entry point: the client-side handle of a mod. */
public final class BLibClientAPI {
    private BLibClientAPI() {}

    private static final Map<String, BLibClientMod> MODS = new ConcurrentHashMap<>();

    public static BLibClientMod createMod(BLibMod mod) {
        return MODS.computeIfAbsent(mod.id(), id -> new BLibClientMod(mod));
    }
}
