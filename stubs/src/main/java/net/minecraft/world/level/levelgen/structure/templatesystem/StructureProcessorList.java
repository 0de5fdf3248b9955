// Stand-in for Minecraft 1.21.1's StructureProcessorList: only what this project calls.
package net.minecraft.world.level.levelgen.structure.templatesystem;

import java.util.List;

public class StructureProcessorList {
    private final List<StructureProcessor> list;

    public StructureProcessorList(List<StructureProcessor> list) { this.list = list; }

    public List<StructureProcessor> list() { return list; }

    @Override public String toString() { return "ProcessorList[" + list + "]"; }
}
