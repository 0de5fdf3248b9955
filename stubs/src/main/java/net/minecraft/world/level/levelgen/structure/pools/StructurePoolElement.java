// Stand-in for Minecraft 1.21.1's StructurePoolElement: only what this project calls.
package net.minecraft.world.level.levelgen.structure.pools;

import com.mojang.serialization.codecs.RecordCodecBuilder;

public abstract class StructurePoolElement {
    private volatile StructureTemplatePool.Projection projection;

    protected StructurePoolElement(StructureTemplatePool.Projection projection) { this.projection = projection; }

    protected static <E extends StructurePoolElement> RecordCodecBuilder<E, StructureTemplatePool.Projection> projectionCodec() {
        return StructureTemplatePool.Projection.CODEC.fieldOf("projection").forGetter(StructurePoolElement::getProjection);
    }

    public abstract StructurePoolElementType<?> getType();

    public StructureTemplatePool.Projection getProjection() { return projection; }

    public int getGroundLevelDelta() { return 1; }
}
