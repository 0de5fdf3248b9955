// Stand-in for Minecraft 1.21.1's PiecesContainer: only what this project calls.
package net.minecraft.world.level.levelgen.structure.pieces;

import java.util.List;
import net.minecraft.world.level.levelgen.structure.StructurePiece;

public record PiecesContainer(List<StructurePiece> pieces) {
    public PiecesContainer { pieces = List.copyOf(pieces); }

    public boolean isEmpty() { return pieces.isEmpty(); }

}
