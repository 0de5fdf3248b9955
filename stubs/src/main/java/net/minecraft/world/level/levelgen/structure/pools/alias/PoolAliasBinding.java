// Stand-in for Minecraft 1.21.1's PoolAliasBinding: only what this project calls.
package net.minecraft.world.level.levelgen.structure.pools.alias;

/** A rule that swaps one pool for another when a jigsaw structure is laid out; kept as data. */
public interface PoolAliasBinding {}
