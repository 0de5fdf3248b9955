// Stand-in for Minecraft 1.21.1's PathComputationType: only what this project calls.
package net.minecraft.world.level.pathfinder;

public enum PathComputationType { LAND, WATER, AIR }
