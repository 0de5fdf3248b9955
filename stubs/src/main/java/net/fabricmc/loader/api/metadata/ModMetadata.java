// Stand-in for Fabric Loader's ModMetadata: only what this project calls.
package net.fabricmc.loader.api.metadata;

public interface ModMetadata {
    String getId();

    String getName();

    String getVersionString();
}
