// Stand-in for BLib's BLibReloadListenerRegistry: only what this project calls.
package com.blib.api.common.registry.v1.impl;

import com.blib.internal.common.BLibRegistrations;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.resources.PreparableReloadListener;

/** Reload listeners a mod adds to the server's data reloads or the client's resource reloads. */
public class BLibReloadListenerRegistry {
    private final String namespace;

    public BLibReloadListenerRegistry(String namespace) {
        this.namespace = namespace;
    }

    public void register(String name, PreparableReloadListener listener, PackType type) {
        BLibRegistrations.addReloadListener(new BLibRegistrations.ReloadListener(
                ResourceLocation.fromNamespaceAndPath(namespace, name), listener, type));
    }
}
