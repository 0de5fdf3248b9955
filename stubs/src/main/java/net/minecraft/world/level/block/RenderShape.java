// Stand-in for Minecraft 1.21.1's RenderShape: only what this project calls.
package net.minecraft.world.level.block;

public enum RenderShape { INVISIBLE, ENTITYBLOCK_ANIMATED, MODEL }
