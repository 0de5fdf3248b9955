/*
 * Writes data files for the entries of five world generation registries, taking each registry from
 * the lookup that the data generator supplies.
 */
package com.sytenia.fabric.data.worldgen;

import java.util.concurrent.CompletableFuture;

import net.fabricmc.fabric.api.datagen.v1.FabricDataOutput;
import net.fabricmc.fabric.api.datagen.v1.provider.FabricDynamicRegistryProvider;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.Registries;

/**
 * The world generation entries that HumanDataGenerator.buildRegistry bootstraps: configured and placed
 * features (ores, autunite geode), structures, structure sets and template pools.
 */
public class HumanWorldGenProvider extends FabricDynamicRegistryProvider {
    public HumanWorldGenProvider(FabricDataOutput output, CompletableFuture<HolderLookup.Provider> registries) {
        super(output, registries);
    }

    @Override
    protected void configure(HolderLookup.Provider registries, Entries entries) {
        // lookupOrThrow throws if the lookup lacks the registry, which fails this provider. addAll
        // adds the entries that the lookup holds for that registry, so an empty registry adds
        // nothing.
        entries.addAll(registries.lookupOrThrow(Registries.CONFIGURED_FEATURE));
        entries.addAll(registries.lookupOrThrow(Registries.PLACED_FEATURE));
        entries.addAll(registries.lookupOrThrow(Registries.STRUCTURE));
        entries.addAll(registries.lookupOrThrow(Registries.STRUCTURE_SET));
        entries.addAll(registries.lookupOrThrow(Registries.TEMPLATE_POOL));
    }

    @Override
    public String getName() {
        return "World Gen";
    }
}
