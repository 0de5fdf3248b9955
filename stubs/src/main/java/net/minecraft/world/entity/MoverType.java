// Stand-in for Minecraft 1.21.1's MoverType: only what this project calls.
package net.minecraft.world.entity;

public enum MoverType {
    SELF,
    PLAYER,
    PISTON,
    SHULKER_BOX,
    SHULKER
}
