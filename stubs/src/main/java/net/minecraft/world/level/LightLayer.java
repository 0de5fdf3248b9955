// Stand-in for Minecraft 1.21.1's LightLayer: only what this project calls.
package net.minecraft.world.level;

public enum LightLayer { SKY, BLOCK }
