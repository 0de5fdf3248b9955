// Stand-in for Minecraft 1.21.1's GeodeCrackSettings: only what this project calls.
package net.minecraft.world.level.levelgen;

public record GeodeCrackSettings(double generateCrackChance, double baseCrackSize, int crackPointOffset) {}
