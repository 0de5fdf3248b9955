// Stand-in for Minecraft 1.21.1's LidBlockEntity: only what this project calls.
package net.minecraft.world.level.block.entity;

public interface LidBlockEntity {
    float getOpenNess(float partialTicks);
}
