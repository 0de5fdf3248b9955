// Stand-in for Minecraft 1.21.1's StructureTemplate: only what this project calls.
package net.minecraft.world.level.levelgen.structure.templatesystem;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.block.state.BlockState;

/** The blocks of a saved structure, relative to its corner. */
public class StructureTemplate {
    private final List<StructureBlockInfo> blocks = new ArrayList<>();

    public List<StructureBlockInfo> blocks() { return blocks; }

    public record StructureBlockInfo(BlockPos pos, BlockState state, CompoundTag nbt) {
        @Override public String toString() { return "<StructureBlockInfo | " + pos + " | " + state + " | " + nbt + ">"; }
    }
}
