/*
 * A transparent block that keeps six boolean connection flags, one for each direction, each true
 * when the block on that side is this same block. The flags start false. Placement fills all six
 * from the surrounding blocks, and each neighbor change refreshes the flag for that one side.
 * Rotation and mirroring move the four horizontal flags to their transformed sides, so connections
 * stay correct when structures are turned or flipped.
 */
package com.sytenia.common.gameplay.block.uscm;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.PipeBlock;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.TransparentBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BooleanProperty;

import org.jetbrains.annotations.NotNull;

public class ConnectedWindowBlock extends TransparentBlock {

    public static final MapCodec<ConnectedWindowBlock> CODEC = simpleCodec(ConnectedWindowBlock::new);

    public ConnectedWindowBlock(BlockBehaviour.Properties properties) {
        super(properties);
        // Every direction flag is set to false explicitly, so the default state is unconnected
        // whatever values any() picks.
        BlockState defaultState = this.stateDefinition.any();
        for (BooleanProperty property : PipeBlock.PROPERTY_BY_DIRECTION.values()) {
            defaultState = defaultState.setValue(property, false);
        }
        this.registerDefaultState(defaultState);
    }

    @Override
    protected @NotNull MapCodec<? extends TransparentBlock> codec() {
        return CODEC;
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        // Registers the six direction properties from PipeBlock's map. property() reads the same
        // map, so both must use the same source or setValue would hit an unregistered property.
        PipeBlock.PROPERTY_BY_DIRECTION.values().forEach(builder::add);
    }

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        Level level = context.getLevel();
        BlockPos pos = context.getClickedPos();
        BlockState state = this.defaultBlockState();
        for (Direction dir : Direction.values()) {
            // A side connects only when the neighbor is this exact block instance. A different
            // window block or plain glass next to it leaves the flag false.
            state = state.setValue(property(dir), level.getBlockState(pos.relative(dir)).is(this));
        }
        return state;
    }

    @Override
    protected @NotNull BlockState updateShape(@NotNull BlockState state, @NotNull Direction direction,
                                              @NotNull BlockState neighborState, @NotNull LevelAccessor level,
                                              @NotNull BlockPos pos, @NotNull BlockPos neighborPos) {
        // Only the flag for the side whose neighbor changed is recomputed; the other five keep
        // their values.
        return state.setValue(property(direction), neighborState.is(this));
    }

    @Override
    protected @NotNull BlockState rotate(@NotNull BlockState state, @NotNull Rotation rotation) {
        // Reads come from the original state and writes go to result, so moving the north flag to
        // east never reads a value this loop already overwrote. The up and down flags are left as
        // they are, since rotation turns only horizontal sides.
        BlockState result = state;
        for (Direction dir : Direction.Plane.HORIZONTAL) {
            result = result.setValue(property(rotation.rotate(dir)), state.getValue(property(dir)));
        }
        return result;
    }

    @Override
    protected @NotNull BlockState mirror(@NotNull BlockState state, @NotNull Mirror mirror) {
        BlockState result = state;
        // Uses the same read-from-original pattern: a side the mirror swaps takes its opposite's
        // flag, and a side the mirror leaves in place copies onto itself.
        for (Direction dir : Direction.Plane.HORIZONTAL) {
            result = result.setValue(property(mirror.mirror(dir)), state.getValue(property(dir)));
        }
        return result;
    }

    private static BooleanProperty property(Direction direction) {
        return PipeBlock.PROPERTY_BY_DIRECTION.get(direction);
    }
}
