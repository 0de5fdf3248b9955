// Stand-in for Minecraft 1.21.1's StructureProcessorList: only what this project calls.
package net.minecraft.world.level.levelgen.structure.templatesystem;

import com.mojang.serialization.Codec;

import java.util.List;

public class StructureProcessorList {
    /** Written as {"processors": [...]}. */
    public static final Codec<StructureProcessorList> DIRECT_CODEC = StructureProcessor.CODEC.listOf().fieldOf("processors")
            .xmap(StructureProcessorList::new, StructureProcessorList::list).codec();
    private final List<StructureProcessor> list;

    public StructureProcessorList(List<StructureProcessor> list) { this.list = list; }

    public List<StructureProcessor> list() { return list; }

    @Override public String toString() { return "ProcessorList[" + list + "]"; }
}
