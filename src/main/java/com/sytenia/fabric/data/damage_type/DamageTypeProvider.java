/*
 * Runs DamageTypeBootstrapper against an anonymous BootstrapContext whose register() turns each
 * damage type into a JSON file instead of registering it. The save futures are collected in a list
 * and joined, so run() finishes only when every file is written.
 */
package com.sytenia.fabric.data.damage_type;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CompletableFuture;

import net.fabricmc.fabric.api.datagen.v1.FabricDataOutput;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderGetter;
import net.minecraft.core.Registry;
import net.minecraft.data.CachedOutput;
import net.minecraft.data.DataProvider;
import net.minecraft.data.worldgen.BootstrapContext;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.damagesource.DamageType;

/**
 * Writes the damage types of {@link DamageTypeBootstrapper} to data/<namespace>/damage_type/<name>.json.
 */
public class DamageTypeProvider implements DataProvider {
    private final FabricDataOutput output;

    public DamageTypeProvider(FabricDataOutput output) {
        this.output = output;
    }

    @Override
    public CompletableFuture<?> run(CachedOutput cache) {
        List<CompletableFuture<?>> writes = new ArrayList<>();
        DamageTypeBootstrapper.bootstrap(new BootstrapContext<>() {
            @Override
            public Holder.Reference<DamageType> register(ResourceKey<DamageType> key, DamageType type) {
                JsonObject json = new JsonObject();
                json.addProperty("message_id", type.msgId());
                json.addProperty("exhaustion", type.exhaustion());
                // Enum names are lowercased with Locale.ROOT, so WHEN_CAUSED_BY_LIVING_NON_PLAYER
                // becomes when_caused_by_living_non_player, the spelling the game reads. ROOT
                // keeps the result the same under any system locale.
                json.addProperty("scaling", type.scaling().name().toLowerCase(Locale.ROOT));
                json.addProperty("effects", type.effects().name().toLowerCase(Locale.ROOT));
                // DamageTypeBootstrapper uses the four-argument DamageType constructor, so this
                // field holds the default death message type.
                json.addProperty("death_message_type", type.deathMessageType().name().toLowerCase(Locale.ROOT));
                writes.add(DataProvider.saveStable(cache, json, output.getOutputFolder().resolve(
                        "data/" + key.location().getNamespace() + "/damage_type/" + key.location().getPath() + ".json")));
                // The bootstrapper ignores what register() returns, so no holder is needed.
                return null;
            }

            @Override
            public <S> HolderGetter<S> lookup(ResourceKey<? extends Registry<? extends S>> registryKey) {
                // DamageTypeBootstrapper never calls lookup(), so this line is not reached.
                throw new UnsupportedOperationException("damage types look nothing up");
            }
        });
        return CompletableFuture.allOf(writes.toArray(CompletableFuture[]::new));
    }

    @Override
    public String getName() {
        return "Damage Types";
    }
}
