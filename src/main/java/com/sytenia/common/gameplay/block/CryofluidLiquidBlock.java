package com.sytenia.common.gameplay.block;

import com.sytenia.common.gameplay.fluid.CryoFreezing;
import com.sytenia.compatibility.avp_alien.HumanResinConversion;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.LiquidBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FlowingFluid;

import org.jetbrains.annotations.NotNull;

public class CryofluidLiquidBlock extends LiquidBlock {
    public CryofluidLiquidBlock(FlowingFluid flowingFluid, BlockBehaviour.Properties properties) {
        super(flowingFluid, properties);
    }

    @Override
    protected void entityInside(@NotNull BlockState state, @NotNull Level level, @NotNull BlockPos pos,
                                @NotNull Entity entity) {
        super.entityInside(state, level, pos, entity);

        // This runs before the side check, so it happens for any entity on both sides.
        if (entity.isOnFire())
            entity.clearFire();

        // Freezing only applies to LivingEntity entities, only when level.isClientSide is false, and
        // only from the one block that isCountedBlock selects.
        if (level.isClientSide
                || !(entity instanceof LivingEntity living)
                || !isCountedBlock(level, pos, living))
            return;

        // Because of the check above, CryoFreezing.tick runs at most once per call path per
        // entity, even when the entity touches several cryofluid blocks.
        CryoFreezing.tick(living);
    }

    @Override
    protected void onPlace(@NotNull BlockState state, @NotNull Level level, @NotNull BlockPos pos,
                           @NotNull BlockState oldState, boolean movedByPiston) {
        super.onPlace(state, level, pos, oldState, movedByPiston);
        // Neighbours are frozen both when the block is placed here and on every neighbour update,
        // through freezeNeighbours.
        freezeNeighbours(level, pos);
    }

    @Override
    protected void neighborChanged(@NotNull BlockState state, @NotNull Level level, @NotNull BlockPos pos,
                                   @NotNull Block neighborBlock, @NotNull BlockPos neighborPos, boolean movedByPiston) {
        super.neighborChanged(state, level, pos, neighborBlock, neighborPos, movedByPiston);
        freezeNeighbours(level, pos);
    }

    private static void freezeNeighbours(Level level, BlockPos pos) {
        // Only a ServerLevel level converts neighbours. Any other level returns immediately.
        if (!(level instanceof ServerLevel serverLevel)) return;

        for (Direction direction : Direction.values()) {
            BlockPos neighbour = pos.relative(direction);
            // Positions that fail isLoaded are skipped, so their state is never read.
            if (!serverLevel.isLoaded(neighbour)) continue;

            HumanResinConversion.freeze(serverLevel, neighbour, serverLevel.getBlockState(neighbour));
        }
    }

    /**
     * Counts only one cryofluid block per entity: the one at its feet if there is one,
     * otherwise the one at its eye position.
     */
    private boolean isCountedBlock(Level level, BlockPos pos, LivingEntity living) {
        BlockPos feet = living.blockPosition();
        if (level.getBlockState(feet).is(this))
            return pos.equals(feet);

        return pos.equals(BlockPos.containing(living.getEyePosition()));
    }
}
