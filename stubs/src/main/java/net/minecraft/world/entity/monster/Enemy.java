// Stand-in for Minecraft 1.21.1's Enemy: only what this project calls.
package net.minecraft.world.entity.monster;

public interface Enemy {
}
