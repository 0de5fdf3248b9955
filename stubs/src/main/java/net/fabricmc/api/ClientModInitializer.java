// Stand-in for Fabric Loader's ClientModInitializer: only what this project calls.
package net.fabricmc.api;

@FunctionalInterface
public interface ClientModInitializer {
    void onInitializeClient();
}
