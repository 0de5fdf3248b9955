// Stand-in for Minecraft 1.21.1's DeathMessageType: only what this project calls.
package net.minecraft.world.damagesource;

public enum DeathMessageType {
    DEFAULT,
    FALL_VARIANTS,
    INTENTIONAL_GAME_DESIGN
}
