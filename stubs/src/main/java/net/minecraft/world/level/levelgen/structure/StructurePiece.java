// Stand-in for Minecraft 1.21.1's StructurePiece: only what this project calls.
package net.minecraft.world.level.levelgen.structure;

public abstract class StructurePiece {
    protected BoundingBox boundingBox;
    protected int genDepth;

    public BoundingBox getBoundingBox() { return boundingBox; }
    public void move(int dx, int dy, int dz) { boundingBox.move(dx, dy, dz); }
}
