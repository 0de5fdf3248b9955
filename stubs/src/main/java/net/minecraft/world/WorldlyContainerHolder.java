// Stand-in for Minecraft 1.21.1's WorldlyContainerHolder: only what this project calls.
package net.minecraft.world;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.state.BlockState;

public interface WorldlyContainerHolder {
    WorldlyContainer getContainer(BlockState state, LevelAccessor level, BlockPos pos);
}
