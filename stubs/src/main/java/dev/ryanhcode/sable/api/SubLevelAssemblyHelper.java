// Stand-in for Sable's SubLevelAssemblyHelper: only what this project calls.
package dev.ryanhcode.sable.api;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

/** Moves a group of blocks (with their block entities) to another place, turned, possibly in another level. */
public final class SubLevelAssemblyHelper {
    private SubLevelAssemblyHelper() {}

    /** Where the blocks go: positions are turned about the origin and then placed relative to the destination. */
    public static final class AssemblyTransform {
        private final ServerLevel level;
        private final BlockPos origin;
        private final BlockPos destination;
        private final Rotation rotation;

        public AssemblyTransform(ServerLevel level, BlockPos origin, BlockPos destination, Rotation rotation) {
            this.level = level;
            this.origin = origin;
            this.destination = destination;
            this.rotation = rotation;
        }

        public ServerLevel getLevel() { return level; }

        public Rotation getRotation() { return rotation; }

        public BlockPos apply(BlockPos pos) { return destination.offset(pos.subtract(origin).rotate(rotation)); }
    }

    public static void moveBlocks(ServerLevel level, AssemblyTransform transform, Iterable<BlockPos> originalBlocks) {
        record Moved(BlockPos from, BlockState state, CompoundTag data) {}
        List<Moved> moved = new ArrayList<>();
        for (BlockPos pos : originalBlocks) {
            BlockPos from = pos.immutable();
            BlockEntity be = level.getBlockEntity(from);
            CompoundTag data = be == null ? null : be.saveWithFullMetadata(level.registryAccess());
            moved.add(new Moved(from, level.getBlockState(from), data));
        }
        for (Moved m : moved) {
            level.removeBlockEntity(m.from());
            level.setBlock(m.from(), Blocks.AIR.defaultBlockState(), Block.UPDATE_CLIENTS);
        }
        ServerLevel to = transform.getLevel();
        for (Moved m : moved) {
            BlockPos target = transform.apply(m.from());
            BlockState state = m.state().rotate(transform.getRotation());
            to.setBlock(target, state, Block.UPDATE_ALL);
            if (m.data() != null) {
                BlockEntity be = BlockEntity.loadStatic(target, state, m.data(), to.registryAccess());
                if (be != null) to.setBlockEntity(be);
            }
        }
    }
}
