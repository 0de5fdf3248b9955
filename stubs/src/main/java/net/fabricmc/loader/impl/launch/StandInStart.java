// Stand-in for the game start of Fabric Loader and FML (a launcher main over the stand-in server): only what this project needs.
package net.fabricmc.loader.impl.launch;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.function.BiFunction;

import com.blib.internal.common.network.BLibChannel;
import com.mojang.authlib.GameProfile;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ClientInformation;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.fml.loading.StandInFml;

/**
 * Boots the mod on one stand-in loader and starts the stand-in server with one player. {@link #boot} does it once
 * per JVM (for tests); {@link #main} also ticks twenty times, prints what the mod registered and exits.
 */
public final class StandInStart {
    public static final String MOD_ID = "avp_human";

    private static MinecraftServer server;
    private static ServerPlayer player;
    private static String bootedLoader;

    private StandInStart() {}

    /** Boots the loader that the run names with -Dstandin.loader (neoforge when none is named); once per JVM. */
    public static MinecraftServer boot() {
        return boot(System.getProperty("standin.loader", "neoforge"));
    }

    /** Boots the loader ("fabric" or "neoforge"), starts the server and lets one player join; once per JVM. */
    public static synchronized MinecraftServer boot(String loader) {
        String run = System.getProperty("standin.loader");
        if (run != null && !run.equals(loader)) throw aborted("this run boots " + run + "; the test needs " + loader);
        if (server != null) {
            if (!loader.equals(bootedLoader)) throw new IllegalStateException("this JVM already booted " + bootedLoader);
            return server;
        }
        switch (loader) {
            case "fabric" -> StandInFabric.boot();
            case "neoforge" -> StandInFml.boot();
            default -> throw new IllegalArgumentException("unknown loader " + loader + " (fabric or neoforge)");
        }
        bootedLoader = loader;
        List<String> failures = StandInMixinAgent.failures();
        if (!failures.isEmpty()) throw new IllegalStateException("required mixins failed: " + failures);
        MinecraftServer started = new MinecraftServer();
        started.start();
        player = started.joinPlayer(new ServerPlayer(started, started.overworld(),
                new GameProfile(UUID.nameUUIDFromBytes("Player".getBytes()), "Player"), ClientInformation.createDefault()));
        server = started;
        return server;
    }

    /** JUnit's "aborted" (the test is skipped, not failed) when it is on the class path, else a plain failure. */
    private static RuntimeException aborted(String message) {
        try {
            return (RuntimeException) Class.forName("org.opentest4j.TestAbortedException").getConstructor(String.class).newInstance(message);
        } catch (ReflectiveOperationException | ClassCastException e) {
            return new IllegalStateException(message);
        }
    }

    /** The player that joined at boot. */
    public static synchronized ServerPlayer player() {
        return player;
    }

    /** The ids of a registry's entries in the given namespace. */
    public static <T> List<ResourceLocation> registered(Registry<T> registry, String namespace) {
        Set<ResourceLocation> ids = new TreeSet<>();
        for (ResourceLocation id : registry.keySet()) if (id.getNamespace().equals(namespace)) ids.add(id);
        return new ArrayList<>(ids);
    }

    /**
     * A loader's launcher main: with the arguments {@code datagen <folder>} it runs the loader's data generation into
     * that folder (src/main/generated when none is named) and exits; else {@link #main} on that loader.
     */
    public static void launch(String loader, String[] args,
                              BiFunction<Path, CompletableFuture<HolderLookup.Provider>, List<String>> dataGeneration) {
        if (args.length >= 1 && args[0].equals("datagen")) {
            Path out = Path.of(args.length >= 2 ? args[1] : "src/main/generated").toAbsolutePath();
            int status = 0;
            try {
                List<String> ran = dataGeneration.apply(out,
                        CompletableFuture.completedFuture((HolderLookup.Provider) RegistryAccess.standard()));
                System.out.println("data generation into " + out + ": " + ran.size() + " providers");
                ran.forEach(name -> System.out.println("  " + name));
            } catch (Throwable t) {
                t.printStackTrace();
                status = 1;
            }
            System.exit(status);
        }
        main(new String[]{loader});
    }

    /** `./run fabric` and `./run neoforge`: boot, tick twenty times, print what the mod registered, exit 0. */
    public static void main(String[] args) {
        String loader = args.length > 0 ? args[0] : "fabric";
        int status = 0;
        try {
            MinecraftServer booted = boot(loader);
            booted.runTicks(20);
            System.out.println("== " + MOD_ID + " on the stand-in " + loader + " loader: " + booted.getTickCount()
                    + " ticks, players " + booted.getPlayerCount());
            print("blocks", registered(BuiltInRegistries.BLOCK, MOD_ID));
            print("items", registered(BuiltInRegistries.ITEM, MOD_ID));
            print("block entities", registered(BuiltInRegistries.BLOCK_ENTITY_TYPE, MOD_ID));
            print("entities", registered(BuiltInRegistries.ENTITY_TYPE, MOD_ID));
            print("menus", registered(BuiltInRegistries.MENU, MOD_ID));
            print("recipe types", registered(BuiltInRegistries.RECIPE_TYPE, MOD_ID));
            List<String> commands = new ArrayList<>();
            booted.getCommands().getDispatcher().getRoot().getChildren().forEach(node -> commands.add(node.getName()));
            commands.sort(null);
            print("commands", commands);
            List<ResourceLocation> payloads = new ArrayList<>(BLibChannel.registeredIds(BLibChannel.Direction.TO_SERVER));
            payloads.addAll(BLibChannel.registeredIds(BLibChannel.Direction.TO_CLIENT));
            print("payloads", payloads.stream().filter(id -> id.getNamespace().equals(MOD_ID)).distinct().sorted().toList());
            print("mixin configs", StandInMixinAgent.configurations().stream().sorted().toList());
            List<String> errors = StandInMixinAgent.errors();
            if (!errors.isEmpty()) print("mixin errors", errors);
            booted.stop();
        } catch (Throwable t) {
            t.printStackTrace();
            status = 1;
        }
        System.out.flush();
        System.exit(status);
    }

    private static void print(String what, List<?> entries) {
        System.out.println(what + " (" + entries.size() + ")" + (entries.isEmpty() ? "" : ":"));
        for (Object entry : entries) System.out.println("  " + entry);
    }
}
