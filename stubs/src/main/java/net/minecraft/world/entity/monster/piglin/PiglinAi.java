// Stand-in for Minecraft 1.21.1's PiglinAi: only what this project calls.
package net.minecraft.world.entity.monster.piglin;

import net.minecraft.world.entity.player.Player;

/** Piglins are not rebuilt here, so there is no piglin to anger. */
public class PiglinAi {
    public static void angerNearbyPiglins(Player player, boolean requireLineOfSight) {}
}
