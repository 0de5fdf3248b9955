// Stand-in for Minecraft 1.21.1's StructureProcessor: only what this project calls.
package net.minecraft.world.level.levelgen.structure.templatesystem;

import com.mojang.serialization.Codec;

import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.level.ServerLevelAccessor;

public abstract class StructureProcessor {
    /** Written as {"processor_type": the type's id, ...} (the types registered in BuiltInRegistries.STRUCTURE_PROCESSOR). */
    public static final Codec<StructureProcessor> CODEC = BuiltInRegistries.STRUCTURE_PROCESSOR.byNameCodec()
            .dispatch("processor_type", StructureProcessor::getType, StructureProcessorType::codec);

    public List<StructureTemplate.StructureBlockInfo> finalizeProcessing(ServerLevelAccessor level, BlockPos offset, BlockPos pos,
            List<StructureTemplate.StructureBlockInfo> originals, List<StructureTemplate.StructureBlockInfo> processed, StructurePlaceSettings settings) {
        return processed;
    }

    protected abstract StructureProcessorType<?> getType();
}
