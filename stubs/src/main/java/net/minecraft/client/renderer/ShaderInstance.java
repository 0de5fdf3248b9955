// Stand-in for Minecraft 1.21.1's ShaderInstance: only what this project calls.
package net.minecraft.client.renderer;

/** A named shader program (nothing is compiled in the stand-in). */
public class ShaderInstance implements AutoCloseable {
    private final String name;

    public ShaderInstance(String name) { this.name = name; }

    public String getName() { return name; }

    @Override public void close() {}
}
