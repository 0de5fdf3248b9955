// Stand-in for BLib's BLibClientMod: only what this project calls.
package com.blib.api.client.mod.v1;

import com.blib.api.common.mod.v1.BLibMod;
import com.blib.api.common.mod.v1.BLibModRegistries;

/**
 * A mod's client-side handle. Its registries are the mod's registries, whose client methods
 * (menu screens, renderers, render layers, item colours) record into BLibClientRegistrations.
 */
public final class BLibClientMod {
    private final BLibMod mod;

    public BLibClientMod(BLibMod mod) {
        this.mod = mod;
    }

    public String id() { return mod.id(); }

    public BLibMod common() { return mod; }

    public BLibModRegistries registries() { return mod.registries(); }
}
