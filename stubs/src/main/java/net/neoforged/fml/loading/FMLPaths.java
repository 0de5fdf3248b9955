// Stand-in for NeoForge's FMLPaths: only what this project calls.
package net.neoforged.fml.loading;

import java.nio.file.Path;

public enum FMLPaths {
    GAMEDIR(""), CONFIGDIR("config"), MODSDIR("mods");

    private static Path root = Path.of("run").toAbsolutePath();
    private final String relative;

    FMLPaths(String relative) {
        this.relative = relative;
    }

    public Path get() {
        return relative.isEmpty() ? root : root.resolve(relative);
    }

    public static void setGameDir(Path dir) {
        root = dir.toAbsolutePath();
    }
}
