/*
 * A horizontally oriented block whose FACING is set on placement to point back at the placing
 * player, with north as the default.
 */
package com.sytenia.common.gameplay.block.wy;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.Direction;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;

import org.jetbrains.annotations.NotNull;

public class FrontFacingBlock extends HorizontalDirectionalBlock {

    public static final MapCodec<FrontFacingBlock> CODEC = simpleCodec(FrontFacingBlock::new);

    public FrontFacingBlock(BlockBehaviour.Properties properties) {
        super(properties);
        // North is used whenever a state is made from the default rather than through
        // getStateForPlacement.
        this.registerDefaultState(this.stateDefinition.any().setValue(FACING, Direction.NORTH));
    }

    @Override
    protected @NotNull MapCodec<? extends HorizontalDirectionalBlock> codec() {
        return CODEC;
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(FACING);
    }

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        // The opposite of the look direction turns the front toward the player. A player looking
        // east places a block facing west.
        return this.defaultBlockState().setValue(FACING, context.getHorizontalDirection().getOpposite());
    }
}
