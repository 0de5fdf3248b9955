// Stand-in for Minecraft 1.21.1's PlacementModifier: only what this project calls.
package net.minecraft.world.level.levelgen.placement;

/** One step of a placed feature's placement, kept as data. */
public abstract class PlacementModifier {}
