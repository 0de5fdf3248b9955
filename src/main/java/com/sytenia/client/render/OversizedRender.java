package com.sytenia.client.render;

import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.phys.AABB;

/**
 * Marks a renderer whose model can draw beyond its block's bounds; {@link #renderBox} gives the
 * model's full extent.
 */
public interface OversizedRender<T extends BlockEntity> {

    /** Model-extent AABB for the given block entity. */
    AABB renderBox(T blockEntity);
}
