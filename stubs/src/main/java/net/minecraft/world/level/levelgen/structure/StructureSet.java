// Stand-in for Minecraft 1.21.1's StructureSet: only what this project calls.
package net.minecraft.world.level.levelgen.structure;

public record StructureSet() {}
