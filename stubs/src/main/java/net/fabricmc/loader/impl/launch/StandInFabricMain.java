// Stand-in for Fabric Loader's launcher main (KnotClient): only what this project needs.
package net.fabricmc.loader.impl.launch;

import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.CompletableFuture;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.RegistryAccess;

/**
 * `./run fabric`: the mod on the stand-in Fabric loader and server (run with -javaagent:<stubs jar>=fabric).
 * With the arguments {@code datagen <folder>} it runs the mod's "fabric-datagen" entrypoints into that folder instead.
 */
public final class StandInFabricMain {
    private StandInFabricMain() {}

    public static void main(String[] args) {
        if (args.length >= 1 && args[0].equals("datagen")) {
            Path out = Path.of(args.length >= 2 ? args[1] : "src/main/generated").toAbsolutePath();
            int status = 0;
            try {
                List<String> ran = StandInFabric.runDataGeneration(out,
                        CompletableFuture.completedFuture((HolderLookup.Provider) RegistryAccess.standard()));
                System.out.println("data generation into " + out + ": " + ran.size() + " providers");
                ran.forEach(name -> System.out.println("  " + name));
            } catch (Throwable t) {
                t.printStackTrace();
                status = 1;
            }
            System.exit(status);
        }
        StandInStart.main(new String[]{"fabric"});
    }
}
