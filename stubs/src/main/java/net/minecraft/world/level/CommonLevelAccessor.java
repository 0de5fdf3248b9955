// Stand-in for Minecraft 1.21.1's CommonLevelAccessor: only what this project calls.
package net.minecraft.world.level;

public interface CommonLevelAccessor extends EntityGetter, LevelReader, LevelWriter {

    @Override
    default boolean isUnobstructed(net.minecraft.world.entity.Entity except, net.minecraft.world.phys.shapes.VoxelShape shape) {
        return EntityGetter.super.isUnobstructed(except, shape);
    }
}
