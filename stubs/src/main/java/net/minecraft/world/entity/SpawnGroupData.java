// Stand-in for Minecraft 1.21.1's SpawnGroupData: only what this project calls.
package net.minecraft.world.entity;

public interface SpawnGroupData {
}
