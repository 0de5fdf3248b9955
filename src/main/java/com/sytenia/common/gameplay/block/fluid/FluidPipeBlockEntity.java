package com.sytenia.common.gameplay.block.fluid;

import com.sytenia.common.gameplay.block.pipe.PipeBlockEntity;
import com.sytenia.common.gameplay.fluid.pipe.FluidPipeSystem;
import com.sytenia.common.registry.init.HumanBlockEntityTypes;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Block entity of a <em>port pipe</em>: registers its position with {@link FluidPipeSystem} while loaded and
 * unregisters it when removed, and keeps per-face intake timing.
 */
public class FluidPipeBlockEntity extends PipeBlockEntity {
    public FluidPipeBlockEntity(BlockPos pos, BlockState state) {
        super(HumanBlockEntityTypes.FLUID_PIPE.get(), pos, state);
    }

    /** Per-face intake pacing: the game time at which each face may next take in fluid. */
    private final long[] intakeReadyAt = new long[6];

    /**
     * Indexed by get3DDataValue, 0-5, one slot per direction; all start at 0, so every face may
     * take in fluid at once.
     */
    public long intakeReadyAt(Direction face) {
        return intakeReadyAt[face.get3DDataValue()];
    }

    public void setIntakeReadyAt(Direction face, long gameTime) {
        intakeReadyAt[face.get3DDataValue()] = gameTime;
    }

    @Override
    public void clearRemoved() {
        super.clearRemoved();
        // Only server levels register; client copies never reach FluidPipeSystem.
        if (level instanceof ServerLevel sl) {
            FluidPipeSystem.get(sl).registerPortPipe(worldPosition);
        }
    }

    @Override
    public void setRemoved() {
        // Undoes the registration made in clearRemoved, so the system drops this port when the
        // entity goes away.
        if (level instanceof ServerLevel sl) {
            FluidPipeSystem.get(sl).unregisterPortPipe(worldPosition);
        }
        super.setRemoved();
    }
}
