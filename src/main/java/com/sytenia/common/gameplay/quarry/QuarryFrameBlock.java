/*
 * A see-through quarry frame block with no block entity; QuarryFiller.isFill rejects its items as
 * refill material.
 */
package com.sytenia.common.gameplay.quarry;

import com.mojang.serialization.MapCodec;

import net.minecraft.world.level.block.TransparentBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;

import org.jetbrains.annotations.NotNull;

/** A transparent frame block of the Quarry Terminal, with no block entity. */
public class QuarryFrameBlock extends TransparentBlock {

    /**
     * Built by simpleCodec from the properties-only constructor below, and returned by codec().
     */
    public static final MapCodec<QuarryFrameBlock> CODEC = simpleCodec(QuarryFrameBlock::new);

    public QuarryFrameBlock(BlockBehaviour.Properties props) {
        super(props);
    }

    @Override
    protected @NotNull MapCodec<? extends TransparentBlock> codec() {
        return CODEC;
    }
}
