// Stand-in for Minecraft 1.21.1's StructurePiecesBuilder: only what this project calls.
package net.minecraft.world.level.levelgen.structure.pieces;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.world.level.levelgen.structure.StructurePiece;

public class StructurePiecesBuilder {
    private final List<StructurePiece> pieces = new ArrayList<>();

    public void addPiece(StructurePiece piece) { pieces.add(piece); }
    public boolean isEmpty() { return pieces.isEmpty(); }
    public void clear() { pieces.clear(); }
    public void offsetPiecesVertically(int dy) { for (StructurePiece p : pieces) p.move(0, dy, 0); }
    public PiecesContainer build() { return new PiecesContainer(pieces); }
}
