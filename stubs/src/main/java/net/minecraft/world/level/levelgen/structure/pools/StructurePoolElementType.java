// Stand-in for Minecraft 1.21.1's StructurePoolElementType: only what this project calls.
package net.minecraft.world.level.levelgen.structure.pools;

import com.mojang.serialization.MapCodec;

public interface StructurePoolElementType<P extends StructurePoolElement> {
    /**
     * No list or feature types here, unlike Minecraft.
     */
    StructurePoolElementType<SinglePoolElement> SINGLE = () -> SinglePoolElement.CODEC;
    StructurePoolElementType<LegacySinglePoolElement> LEGACY = () -> LegacySinglePoolElement.CODEC;
    StructurePoolElementType<EmptyPoolElement> EMPTY = () -> EmptyPoolElement.CODEC;

    MapCodec<P> codec();
}
