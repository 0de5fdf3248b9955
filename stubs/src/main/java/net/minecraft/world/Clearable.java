// Stand-in for Minecraft 1.21.1's Clearable: only what this project calls.
package net.minecraft.world;

public interface Clearable {
    void clearContent();

}
