// Stand-in for Minecraft 1.21.1's StructureManager: only what this project calls.
package net.minecraft.world.level;

import java.util.List;
import java.util.function.Predicate;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureStart;

/** Structures placed in a level; the stand-in generates none, so every lookup finds nothing. */
public class StructureManager {
    private final LevelAccessor level;

    public StructureManager(LevelAccessor level) { this.level = level; }

    public List<StructureStart> startsForStructure(ChunkPos pos, Predicate<Structure> filter) { return List.of(); }

}
