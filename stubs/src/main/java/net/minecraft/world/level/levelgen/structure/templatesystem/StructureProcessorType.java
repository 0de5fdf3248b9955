// Stand-in for Minecraft 1.21.1's StructureProcessorType: only what this project calls.
package net.minecraft.world.level.levelgen.structure.templatesystem;

import com.mojang.serialization.MapCodec;

public interface StructureProcessorType<P extends StructureProcessor> {
    MapCodec<P> codec();
}
