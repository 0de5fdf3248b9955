// Stand-in for BLib's BLibBuiltInRegistries: only what this project calls.
package com.blib.api.common.registry.v1;

import com.blib.api.common.data_sync.v1.model.DataSyncKey;

import net.minecraft.core.MappedRegistry;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

/** Registries that BLib adds next to Minecraft's built-in ones. */
public final class BLibBuiltInRegistries {
    private BLibBuiltInRegistries() {}

    public static final ResourceKey<Registry<DataSyncKey<?>>> DATA_SYNC_KEYS_KEY =
            ResourceKey.createRegistryKey(ResourceLocation.fromNamespaceAndPath("blib", "data_sync_keys"));

    public static final Registry<DataSyncKey<?>> DATA_SYNC_KEYS = new MappedRegistry<>(DATA_SYNC_KEYS_KEY);
}
