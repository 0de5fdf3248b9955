// Stand-in for Fabric API's FabricDataGenerator: only what this project calls.
package net.fabricmc.fabric.api.datagen.v1;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;

import net.fabricmc.loader.api.ModContainer;
import net.minecraft.core.HolderLookup;
import net.minecraft.data.CachedOutput;
import net.minecraft.data.DataProvider;

/** Collects the providers of the mod's packs and runs them into the output folder. */
public final class FabricDataGenerator {
    private final Path outputFolder;
    private final ModContainer mod;
    private final boolean strictValidation;
    private final CompletableFuture<HolderLookup.Provider> registries;
    private final List<Pack> packs = new ArrayList<>();

    public FabricDataGenerator(Path outputFolder, ModContainer mod, boolean strictValidation,
                               CompletableFuture<HolderLookup.Provider> registries) {
        this.outputFolder = outputFolder;
        this.mod = mod;
        this.strictValidation = strictValidation;
        this.registries = registries;
    }

    public Pack createPack() {
        Pack pack = new Pack(new FabricDataOutput(mod, outputFolder, strictValidation));
        packs.add(pack);
        return pack;
    }

    /** Runs every provider of every pack; returns the names of the providers that ran. */
    public List<String> run() {
        List<String> ran = new ArrayList<>();
        for (Pack pack : packs) {
            for (DataProvider provider : pack.providers) {
                // Providers run one after another with CachedOutput.NO_CACHE, so every file is
                // rewritten on each run; Minecraft's DataGenerator, which Fabric API's class
                // extends, writes through a hash cache that skips unchanged files.
                provider.run(CachedOutput.NO_CACHE).join();
                ran.add(provider.getName());
            }
        }
        return ran;
    }

    public final class Pack {
        private final FabricDataOutput output;
        private final List<DataProvider> providers = new ArrayList<>();

        private Pack(FabricDataOutput output) {
            this.output = output;
        }

        public <T extends DataProvider> T addProvider(Factory<T> factory) {
            T provider = factory.create(output);
            providers.add(provider);
            return provider;
        }

        public <T extends DataProvider> T addProvider(RegistryDependentFactory<T> factory) {
            T provider = factory.create(output, registries);
            providers.add(provider);
            return provider;
        }

        @FunctionalInterface
        public interface Factory<T extends DataProvider> {
            T create(FabricDataOutput output);
        }

        @FunctionalInterface
        public interface RegistryDependentFactory<T extends DataProvider> {
            T create(FabricDataOutput output, CompletableFuture<HolderLookup.Provider> registries);
        }
    }
}
