/*
 * Collects the item storages that feed a fabricator. For each part position of the multi-block and
 * each side, it skips unloaded blocks and blocks of the same structure. A pipe leads to the
 * storages attached along its network; any other block is opened directly. Ports are deduplicated
 * by storage object and capped at MAX_SOURCES. The result is empty when the block entity is no
 * longer a FabricatorBlock.
 */
package com.sytenia.common.gameplay.fabrication;

import com.sytenia.common.gameplay.block.item.ItemPipeBlock;
import com.sytenia.common.gameplay.item.pipe.ItemPipeSystem;
import com.sytenia.common.gameplay.item.pipe.PipeItemAccess;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.state.BlockState;

public final class FabricatorSources {
    public static final int MAX_SOURCES = 64;

    private FabricatorSources() {
    }

    public static List<PipeItemAccess.Port> connected(ServerLevel level, FabricatorBlockEntity fabricator) {
        List<PipeItemAccess.Port> out = new ArrayList<>();
        Set<Object> seen = new HashSet<>();

        BlockState state = fabricator.getBlockState();
        if (!(state.getBlock() instanceof FabricatorBlock)) return out;

        BlockPos core = fabricator.getBlockPos();
        Direction facing = state.getValue(FabricatorBlock.FACING);
        ItemPipeSystem system = ItemPipeSystem.get(level);

        // Seeding with the fabricator means a port whose storage is this same object is never
        // listed.
        seen.add(fabricator);

        for (FabricatorPart part : FabricatorPart.values()) {
            BlockPos pos = part.fromCore(core, facing);

            for (Direction side : Direction.values()) {
                BlockPos neighbour = pos.relative(side);
                if (!level.isLoaded(neighbour)) continue;
                // Blocks of this fabricator's own structure are not sources.
                if (isPartOf(level, neighbour, core)) continue;

                // Pipes lead to the storages attached along their network; other blocks are opened directly.
                if (level.getBlockState(neighbour).getBlock() instanceof ItemPipeBlock) {
                    for (ItemPipeSystem.Attached attached : system.attachedTo(neighbour)) {
                        if (!level.isLoaded(attached.target())) continue;
                        // Each storage is opened from the face opposite the one it is attached by,
                        // and the same storage reached through several pipes is kept once.
                        add(out, seen, PipeItemAccess.open(level, attached.target(), attached.face().getOpposite()));
                    }
                } else {
                    add(out, seen, PipeItemAccess.open(level, neighbour, side.getOpposite()));
                }

                // This is checked after each side, so the search stops as soon as the cap is
                // reached.
                if (out.size() >= MAX_SOURCES) return out;
            }
        }

        return out;
    }

    private static boolean isPartOf(ServerLevel level, BlockPos pos, BlockPos core) {
        BlockState state = level.getBlockState(pos);
        // A fabricator block counts as part of this one only when it resolves to the same core
        // position.
        return state.getBlock() instanceof FabricatorBlock && FabricatorBlock.corePos(pos, state).equals(core);
    }

    private static void add(List<PipeItemAccess.Port> out, Set<Object> seen, PipeItemAccess.Port port) {
        if (out.size() >= MAX_SOURCES) return;
        // Ports with nothing present and machine ports are left out.
        if (!port.present() || port.isMachine()) return;
        if (seen.add(port.storage())) out.add(port);
    }
}
