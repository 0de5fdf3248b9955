// Stand-in for Fabric API's FabricDynamicRegistryProvider: only what this project calls.
package net.fabricmc.fabric.api.datagen.v1.provider;

import com.google.gson.JsonElement;
import com.mojang.serialization.Codec;
import com.mojang.serialization.JsonOps;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;

import net.fabricmc.fabric.api.datagen.v1.FabricDataOutput;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderLookup;
import net.minecraft.data.CachedOutput;
import net.minecraft.data.DataProvider;
import net.minecraft.resources.RegistryDataLoader;
import net.minecraft.resources.RegistryOps;
import net.minecraft.resources.ResourceLocation;

/**
 * Writes the entries of data-driven registries that configure adds (those of the mod's namespace), each through its
 * registry's element codec (RegistryDataLoader.WORLDGEN_REGISTRIES), to data/&lt;ns&gt;/&lt;registry&gt;/&lt;path&gt;.json.
 */
public abstract class FabricDynamicRegistryProvider implements DataProvider {
    private final FabricDataOutput output;
    private final CompletableFuture<HolderLookup.Provider> registries;
    private final List<Holder.Reference<?>> entries = new ArrayList<>();

    public FabricDynamicRegistryProvider(FabricDataOutput output, CompletableFuture<HolderLookup.Provider> registries) {
        this.output = output;
        this.registries = registries;
    }

    protected abstract void configure(HolderLookup.Provider registries, Entries entries);

    @Override
    public CompletableFuture<?> run(CachedOutput cache) {
        return registries.thenCompose(lookup -> {
            entries.clear();
            configure(lookup, new Entries(output.getModId()));
            RegistryOps<JsonElement> ops = RegistryOps.create(JsonOps.INSTANCE, lookup);
            return CompletableFuture.allOf(entries.stream().map(entry -> write(cache, ops, entry)).toArray(CompletableFuture[]::new));
        });
    }

    @SuppressWarnings("unchecked")
    private <T> CompletableFuture<?> write(CachedOutput cache, RegistryOps<JsonElement> ops, Holder.Reference<T> entry) {
        ResourceLocation registry = entry.key().registry(), id = entry.key().location();
        // Only registries in RegistryDataLoader.WORLDGEN_REGISTRIES have a codec here, so any
        // other registry throws; Fabric API also looks codecs up among the dynamic registries that
        // mods register.
        Codec<T> codec = (Codec<T>) RegistryDataLoader.WORLDGEN_REGISTRIES.stream().filter(data -> data.key().location().equals(registry))
                .findFirst().orElseThrow(() -> new IllegalStateException("No element codec for registry " + registry)).elementCodec();
        JsonElement json = codec.encodeStart(ops, entry.value()).getOrThrow(message -> new IllegalStateException("Couldn't write " + id + ": " + message));
        return DataProvider.saveStable(cache, json, output.getOutputFolder()
                .resolve("data/" + id.getNamespace() + "/" + registry.getPath() + "/" + id.getPath() + ".json"));
    }

    public final class Entries {
        private final String modId;

        private Entries(String modId) {
            this.modId = modId;
        }

        public <T> List<Holder.Reference<T>> addAll(HolderLookup.RegistryLookup<T> registry) {
            List<Holder.Reference<T>> added = registry.listElements()
                    .filter(ref -> ref.key().location().getNamespace().equals(modId)).toList();
            entries.addAll(added);
            return added;
        }
    }
}
