// Stand-in for NeoForge's launcher main (FML's client launch target): only what this project needs.
package net.neoforged.fml.loading;

import net.fabricmc.loader.impl.launch.StandInStart;

/**
 * `./run neoforge`: the mod on the stand-in FML and server (run with -javaagent:<stubs jar>=neoforge).
 * With the arguments {@code datagen <folder>} it posts GatherDataEvent and runs the providers into that folder instead.
 */
public final class StandInNeoForgeMain {
    private StandInNeoForgeMain() {}

    public static void main(String[] args) {
        StandInStart.launch("neoforge", args, StandInFml::runDataGeneration);
    }
}
