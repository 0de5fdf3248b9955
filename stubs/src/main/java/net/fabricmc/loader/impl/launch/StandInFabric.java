// Stand-in for Fabric Loader's game start (Knot with its entrypoint runner): only what this project needs.
package net.fabricmc.loader.impl.launch;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.datagen.v1.DataGeneratorEntrypoint;
import net.fabricmc.fabric.api.datagen.v1.FabricDataGenerator;
import net.fabricmc.loader.api.ModContainer;
import net.fabricmc.loader.impl.FabricLoaderImpl;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.MappedRegistry;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.RegistrySetBuilder;

/** Boots the mods of the fabric.mod.json files on the class path: mixin configs, then "main", then "client". */
public final class StandInFabric {
    private static boolean booted;

    private StandInFabric() {}

    /** Applies the mixin configs and runs the main and client entrypoints, once per JVM. */
    public static synchronized void boot() {
        if (booted) return;
        booted = true;
        FabricLoaderImpl loader = FabricLoaderImpl.INSTANCE;
        loader.load();
        List<String> configs = StandInMods.mixinConfigs("fabric");
        if (StandInMixinAgent.isActive()) {
            StandInMixinAgent.addConfigurations(configs);
        } else if (!configs.isEmpty()) {
            System.err.println("[fabric] the mixin agent is not running (start java with -javaagent:<stubs jar>): mixin configs "
                    + configs + " are not applied");
        }
        StandInHooks.setLoader("fabric");
        for (ModInitializer init : loader.getEntrypoints("main", ModInitializer.class)) init.onInitialize();
        for (ClientModInitializer init : loader.getEntrypoints("client", ClientModInitializer.class)) init.onInitializeClient();
    }

    /** Runs the "fabric-datagen" entrypoints into the output folder; returns the names of the providers that ran. */
    public static List<String> runDataGeneration(Path output, CompletableFuture<HolderLookup.Provider> registries) {
        boot();
        List<String> ran = new ArrayList<>();
        for (ModContainer mod : FabricLoaderImpl.INSTANCE.getAllMods()) {
            String id = mod.getMetadata().getId();
            for (DataGeneratorEntrypoint entry : entrypointsOf(id)) {
                // The entry's registry bootstraps run into the lookup that its providers get.
                RegistrySetBuilder builder = new RegistrySetBuilder();
                entry.buildRegistry(builder);
                CompletableFuture<HolderLookup.Provider> built = registries.thenApply(lookup -> builder.build(fresh((RegistryAccess) lookup)));
                FabricDataGenerator generator = new FabricDataGenerator(output, mod, false, built);
                entry.onInitializeDataGenerator(generator);
                ran.addAll(generator.run());
            }
        }
        return ran;
    }

    /** The generator's own registries: the built-in ones, and empty data-driven ones for its bootstraps to fill. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static RegistryAccess fresh(RegistryAccess access) {
        List<Registry<?>> all = new ArrayList<>();
        access.registries().forEach(e -> all.add(Registries.DYNAMIC.contains(e.key()) ? new MappedRegistry(e.key()) : e.value()));
        return new RegistryAccess.ImmutableRegistryAccess(all);
    }

    private static List<DataGeneratorEntrypoint> entrypointsOf(String modId) {
        List<DataGeneratorEntrypoint> out = new ArrayList<>();
        for (StandInMods.FabricMod mod : StandInMods.fabricMods()) {
            if (!mod.id().equals(modId)) continue;
            for (String value : mod.entrypoints().getOrDefault("fabric-datagen", List.of())) {
                try {
                    out.add((DataGeneratorEntrypoint) Class.forName(value).getDeclaredConstructor().newInstance());
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException("cannot create data generator " + value, e);
                }
            }
        }
        return out;
    }
}
