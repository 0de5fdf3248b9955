// Stand-in for Minecraft 1.21.1's CommonLevelAccessor: only what this project calls.
package net.minecraft.world.level;

import java.util.function.Predicate;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;

public interface CommonLevelAccessor extends EntityGetter, LevelReader, LevelWriter {
    default boolean isStateAtPosition(BlockPos pos, Predicate<BlockState> test) { return test.test(getBlockState(pos)); }

    default boolean isFluidAtPosition(BlockPos pos, Predicate<FluidState> test) { return test.test(getFluidState(pos)); }

    @Override
    default boolean isUnobstructed(net.minecraft.world.entity.Entity except, net.minecraft.world.phys.shapes.VoxelShape shape) {
        return EntityGetter.super.isUnobstructed(except, shape);
    }
}
