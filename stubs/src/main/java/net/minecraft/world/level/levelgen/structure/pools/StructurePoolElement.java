// Stand-in for Minecraft 1.21.1's StructurePoolElement: only what this project calls.
package net.minecraft.world.level.levelgen.structure.pools;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;

public abstract class StructurePoolElement {
    /** Written as {"element_type": the type's id, ...} (the types registered in BuiltInRegistries.STRUCTURE_POOL_ELEMENT). */
    public static final Codec<StructurePoolElement> CODEC = BuiltInRegistries.STRUCTURE_POOL_ELEMENT.byNameCodec()
            .dispatch("element_type", StructurePoolElement::getType, StructurePoolElementType::codec);

    static {
        // The vanilla types that the village pools use join the registry before a pool is read, as the game's bootstrap registers them.
        Registry.register(BuiltInRegistries.STRUCTURE_POOL_ELEMENT, "single_pool_element", StructurePoolElementType.SINGLE);
        Registry.register(BuiltInRegistries.STRUCTURE_POOL_ELEMENT, "legacy_single_pool_element", StructurePoolElementType.LEGACY);
        Registry.register(BuiltInRegistries.STRUCTURE_POOL_ELEMENT, "empty_pool_element", StructurePoolElementType.EMPTY);
    }

    private volatile StructureTemplatePool.Projection projection;

    protected StructurePoolElement(StructureTemplatePool.Projection projection) { this.projection = projection; }

    protected static <E extends StructurePoolElement> RecordCodecBuilder<E, StructureTemplatePool.Projection> projectionCodec() {
        return StructureTemplatePool.Projection.CODEC.fieldOf("projection").forGetter(StructurePoolElement::getProjection);
    }

    public abstract StructurePoolElementType<?> getType();

    public StructureTemplatePool.Projection getProjection() { return projection; }

    public int getGroundLevelDelta() { return 1; }
}
