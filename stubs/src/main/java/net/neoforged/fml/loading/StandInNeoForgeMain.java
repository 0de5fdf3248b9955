// Stand-in for NeoForge's launcher main (FML's client launch target): only what this project needs.
package net.neoforged.fml.loading;

import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.CompletableFuture;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.RegistryAccess;

import net.fabricmc.loader.impl.launch.StandInStart;

/**
 * `./run neoforge`: the mod on the stand-in FML and server (run with -javaagent:<stubs jar>=neoforge).
 * With the arguments {@code datagen <folder>} it posts GatherDataEvent and runs the providers into that folder instead.
 */
public final class StandInNeoForgeMain {
    private StandInNeoForgeMain() {}

    public static void main(String[] args) {
        if (args.length >= 1 && args[0].equals("datagen")) {
            Path out = Path.of(args.length >= 2 ? args[1] : "src/main/generated").toAbsolutePath();
            int status = 0;
            try {
                List<String> ran = StandInFml.runDataGeneration(out,
                        CompletableFuture.completedFuture((HolderLookup.Provider) RegistryAccess.standard()));
                System.out.println("data generation into " + out + ": " + ran.size() + " providers");
                ran.forEach(name -> System.out.println("  " + name));
            } catch (Throwable t) {
                t.printStackTrace();
                status = 1;
            }
            System.exit(status);
        }
        StandInStart.main(new String[]{"neoforge"});
    }
}
