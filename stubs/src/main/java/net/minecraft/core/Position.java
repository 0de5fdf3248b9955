// Stand-in for Minecraft 1.21.1's Position: only what this project calls.
package net.minecraft.core;

public interface Position {
    double x();
    double y();
    double z();
}
