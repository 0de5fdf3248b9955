// Stand-in for Fabric Loader's EnvType: only what this project calls.
package net.fabricmc.api;

public enum EnvType {
    CLIENT, SERVER
}
