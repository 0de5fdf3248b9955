// Stand-in for Minecraft 1.21.1's GeodeLayerSettings: only what this project calls.
package net.minecraft.world.level.levelgen;

public record GeodeLayerSettings(double filling, double innerLayer, double middleLayer, double outerLayer) {}
