// Stand-in for Minecraft 1.21.1's CommonLevelAccessor: only what this project calls.
package net.minecraft.world.level;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.shapes.VoxelShape;

public interface CommonLevelAccessor extends EntityGetter, LevelReader, LevelWriter {

    @Override
    default boolean isUnobstructed(Entity except, VoxelShape shape) {
        return EntityGetter.super.isUnobstructed(except, shape);
    }
}
