// Stand-in for Fabric Loader's launcher main (KnotClient): only what this project needs.
package net.fabricmc.loader.impl.launch;

/** `./run fabric`: the mod on the stand-in Fabric loader and server (run with -javaagent:<stubs jar>=fabric). */
public final class StandInFabricMain {
    private StandInFabricMain() {}

    public static void main(String[] args) {
        StandInStart.main(new String[]{"fabric"});
    }
}
