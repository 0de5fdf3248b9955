// Stand-in for Minecraft 1.21.1's ContainerListener: only what this project calls.
package net.minecraft.world;

public interface ContainerListener {
    void containerChanged(Container container);
}
