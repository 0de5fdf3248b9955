// Stand-in for Fabric Loader's ModInitializer: only what this project calls.
package net.fabricmc.api;

@FunctionalInterface
public interface ModInitializer {
    void onInitialize();
}
