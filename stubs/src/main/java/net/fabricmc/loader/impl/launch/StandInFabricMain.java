// Stand-in for Fabric Loader's launcher main (KnotClient): only what this project needs.
package net.fabricmc.loader.impl.launch;

/**
 * `./run fabric`: the mod on the stand-in Fabric loader and server (run with -javaagent:<stubs jar>=fabric).
 * With the arguments {@code datagen <folder>} it runs the mod's "fabric-datagen" entrypoints into that folder instead.
 */
public final class StandInFabricMain {
    private StandInFabricMain() {}

    public static void main(String[] args) {
        StandInStart.launch("fabric", args, StandInFabric::runDataGeneration);
    }
}
