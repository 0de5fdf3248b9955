/*
 * Places a block with one boolean state, FLIPPED, that records which half of the target it was set
 * against. The default state is unflipped. getStateForPlacement picks the value once, from the
 * clicked face and the hit height, and nothing here changes it afterwards.
 */
package com.sytenia.common.gameplay.block.uscm;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.Direction;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BooleanProperty;

import org.jetbrains.annotations.NotNull;

public class FlippableWallBlock extends Block {

    public static final MapCodec<FlippableWallBlock> CODEC = simpleCodec(FlippableWallBlock::new);
    public static final BooleanProperty FLIPPED = BooleanProperty.create("flipped");

    public FlippableWallBlock(BlockBehaviour.Properties properties) {
        super(properties);
        registerDefaultState(stateDefinition.any().setValue(FLIPPED, false));
    }

    @Override
    protected @NotNull MapCodec<? extends Block> codec() { return CODEC; }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(FLIPPED);
    }

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        // Worked cases: clicking the top of a block gives false and the underside gives true. A
        // side hit 0.7 above the placement position's base gives true, while exactly 0.5 gives
        // false because the test is strict.
        Direction face = context.getClickedFace();
        // Flipped when placed against the underside of a block or clicked in the upper half of a side
        boolean flipped = (face == Direction.DOWN)
                || (face != Direction.UP
                        && context.getClickLocation().y - context.getClickedPos().getY() > 0.5);
        return defaultBlockState().setValue(FLIPPED, flipped);
    }
}
