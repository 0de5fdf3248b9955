/*
 * Half-transparent block with no behaviour of its own beyond the properties it is built with.
 */
package com.sytenia.common.gameplay.quarry;

import com.mojang.serialization.MapCodec;

import net.minecraft.world.level.block.HalfTransparentBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;

import org.jetbrains.annotations.NotNull;

/**
 * Translucent containment block used by the quarry.
 */
public class QuarryContainmentBlock extends HalfTransparentBlock {

	/**
	 * Built with simpleCodec, so the codec recreates the block from its properties alone; codec()
	 * returns this shared instance.
	 */
	public static final MapCodec<QuarryContainmentBlock> CODEC = simpleCodec(QuarryContainmentBlock::new);

	public QuarryContainmentBlock(BlockBehaviour.Properties properties) {
		super(properties);
	}

	@Override
	protected @NotNull MapCodec<? extends HalfTransparentBlock> codec() {
		return CODEC;
	}
}
