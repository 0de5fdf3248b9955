// Stand-in for Minecraft 1.21.1's ContainerData: only what this project calls.
package net.minecraft.world.inventory;

public interface ContainerData {
    int get(int index);
    void set(int index, int value);
    int getCount();
}
