/*
 * Extends the vanilla ladder so a rung can hang from a same-facing metal ladder directly above it,
 * not only from a wall. Losing support does not remove a rung at once: updateShape schedules a
 * block tick and tick destroys the rung with drops. Each break sends an UP update to the rung
 * below, so a hanging column breaks from the top down. Using a metal ladder item on any rung walks
 * down the column and places a new rung under its end.
 */
package com.sytenia.common.gameplay.block.metal;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.LadderBlock;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.gameevent.GameEvent;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.phys.BlockHitResult;

/**
 * A metal ladder. Besides the usual wall support it also survives hanging from a metal ladder of
 * the same facing directly above it, so a column can be extended downwards. When a rung loses its
 * support it breaks shortly after, and the rungs hanging below it follow.
 */
public class MetalLadderBlock extends LadderBlock {
    public static final MapCodec<MetalLadderBlock> CODEC = simpleCodec(MetalLadderBlock::new);

    /** Ticks before an unsupported rung breaks. */
    private static final int FALL_DELAY_TICKS = 1;

    public MetalLadderBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    @SuppressWarnings({"unchecked", "rawtypes"})
    public MapCodec<LadderBlock> codec() {
        // The cast goes through the raw MapCodec because Java generics do not accept
        // MapCodec<MetalLadderBlock> as MapCodec<LadderBlock>.
        return (MapCodec<LadderBlock>) (MapCodec) CODEC;
    }

    @Override
    protected boolean canSurvive(BlockState state, LevelReader level, BlockPos pos) {
        // Wall support from LadderBlock is tried first; hanging is only the fallback.
        if (super.canSurvive(state, level, pos)) {
            return true;
        }
        BlockState above = level.getBlockState(pos.above());
        // Example: a north-facing rung hangs from a north-facing one above but not from an
        // east-facing one. The rung above may itself be hanging, so a column can rest on one
        // wall-supported top rung.
        return above.getBlock() instanceof MetalLadderBlock
                && above.getValue(FACING) == state.getValue(FACING);
    }

    @Override
    protected BlockState updateShape(
            BlockState state,
            Direction direction,
            BlockState neighbourState,
            LevelAccessor level,
            BlockPos pos,
            BlockPos neighbourPos) {
        if (state.getValue(WATERLOGGED)) {
            level.scheduleTick(pos, Fluids.WATER, Fluids.WATER.getTickDelay(level));
        }
        // Support can only be lost from above or from the wall side, which is opposite the facing.
        // The state is returned unchanged, so the rung stays until its tick.
        if ((direction == Direction.UP || direction == state.getValue(FACING).getOpposite())
                && !state.canSurvive(level, pos)) {
            level.scheduleTick(pos, this, FALL_DELAY_TICKS);
        }
        return state;
    }

    @Override
    protected void tick(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
        // Support is checked again because it may have come back during the delay.
        if (!state.canSurvive(level, pos)) {
            level.destroyBlock(pos, true);
        }
    }

    /**
     * Using a metal ladder item on the ladder places a rung at the first position below the
     * column of same-facing rungs, if that position is replaceable and the rung can survive there.
     */
    @Override
    protected ItemInteractionResult useItemOn(
            ItemStack stack, BlockState state, Level level, BlockPos pos, Player player,
            InteractionHand hand, BlockHitResult hitResult) {
        if (!stack.is(asItem())) {
            return ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION;
        }
        Direction facing = state.getValue(FACING);
        BlockPos below = pos.below();
        // Example: clicking a rung at y=64 with same-facing rungs at 63 and 62 leaves below at 61.
        // The walk also stops at the first other block or facing.
        while (below.getY() >= level.getMinBuildHeight()) {
            BlockState under = level.getBlockState(below);
            if (!under.is(this) || under.getValue(FACING) != facing) {
                break;
            }
            below = below.below();
        }
        // The column reaches the bottom of the world, so there is no place for a rung.
        if (below.getY() < level.getMinBuildHeight()) {
            return ItemInteractionResult.FAIL;
        }
        BlockState under = level.getBlockState(below);
        FluidState fluid = level.getFluidState(below);
        if (!under.canBeReplaced()) {
            return ItemInteractionResult.FAIL;
        }
        BlockState placed = defaultBlockState()
                .setValue(FACING, facing)
                .setValue(WATERLOGGED, fluid.getType() == Fluids.WATER);
        if (!placed.canSurvive(level, below)) {
            return ItemInteractionResult.FAIL;
        }
        // Only the server changes the world. sidedSuccess gives SUCCESS on the client and CONSUME
        // on the server.
        if (!level.isClientSide) {
            level.setBlock(below, placed, Block.UPDATE_ALL);
            level.gameEvent(player, GameEvent.BLOCK_PLACE, below);
            SoundType sound = placed.getSoundType();
            level.playSound(
                    null,
                    below,
                    sound.getPlaceSound(),
                    SoundSource.BLOCKS,
                    (sound.getVolume() + 1.0F) / 2.0F,
                    sound.getPitch() * 0.8F);
            // In creative (instabuild) the held stack is not used up.
            if (!player.getAbilities().instabuild) {
                stack.shrink(1);
            }
        }
        return ItemInteractionResult.sidedSuccess(level.isClientSide);
    }
}
