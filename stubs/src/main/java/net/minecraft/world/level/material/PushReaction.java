// Stand-in for Minecraft 1.21.1's PushReaction: only what this project calls.
package net.minecraft.world.level.material;

public enum PushReaction { NORMAL, DESTROY, BLOCK, IGNORE, PUSH_ONLY }
