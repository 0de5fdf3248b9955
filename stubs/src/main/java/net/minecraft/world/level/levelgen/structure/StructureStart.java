// Stand-in for Minecraft 1.21.1's StructureStart: only what this project calls.
package net.minecraft.world.level.levelgen.structure;

import java.util.List;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.levelgen.structure.pieces.PiecesContainer;

public final class StructureStart {

    private final Structure structure;
    private final ChunkPos chunkPos;
    private final PiecesContainer pieces;
    private int references;

    public StructureStart(Structure structure, ChunkPos chunkPos, int references, PiecesContainer pieces) {
        this.structure = structure; this.chunkPos = chunkPos; this.references = references; this.pieces = pieces;
    }

    public List<StructurePiece> getPieces() { return pieces.pieces(); }
}
