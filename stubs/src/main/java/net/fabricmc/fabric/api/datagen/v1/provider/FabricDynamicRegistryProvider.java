// Stand-in for Fabric API's FabricDynamicRegistryProvider: only what this project calls.
package net.fabricmc.fabric.api.datagen.v1.provider;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;

import net.fabricmc.fabric.api.datagen.v1.FabricDataOutput;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderLookup;
import net.minecraft.data.CachedOutput;
import net.minecraft.data.DataProvider;

/**
 * Collects the entries of data-driven registries that configure adds (those of the mod's namespace).
 * The stand-ins have no element codecs for the world generation registries, so the entries are listed
 * (entries()) but no JSON is written for them; run() prints how many were left unwritten.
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

    /** The entries that the last run collected. */
    public List<Holder.Reference<?>> entries() {
        return List.copyOf(entries);
    }

    @Override
    public CompletableFuture<?> run(CachedOutput cache) {
        return registries.thenAccept(lookup -> {
            entries.clear();
            configure(lookup, new Entries(output.getModId()));
            if (!entries.isEmpty()) {
                System.out.println("[datagen] " + getName() + ": " + entries.size()
                        + " entries not written (no element codecs in the stand-ins)");
            }
        });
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
