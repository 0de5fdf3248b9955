package com.sytenia.common.gameplay.power;

import java.util.function.BiConsumer;
import java.util.function.Consumer;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

/**
 * Helpers for multi-block machines whose part blocks route cable connections to a core block.
 */
public final class PowerParts {

    private PowerParts() {}

    /**
     * Returns the core reached through the part at {@code pos} from {@code lineDirection}, or {@code null}
     * if the position is not loaded, is not a part, or the core is not a loaded {@link PowerNode}.
     */
    @Nullable
    public static BlockPos coreThrough(Level level, BlockPos pos, Direction lineDirection) {
        if (!level.isLoaded(pos)) {
            return null;
        }
        BlockState state = level.getBlockState(pos);
        if (!(state.getBlock() instanceof PartBlock part)) {
            return null;
        }

        BlockPos core = part.coreThrough(level, pos, state, lineDirection);
        // The loaded check comes before the block entity lookup, so an unloaded core yields null.
        // A core that is loaded but is not a PowerNode also yields null.
        if (core == null || !level.isLoaded(core) || !(level.getBlockEntity(core) instanceof PowerNode)) {
            return null;
        }
        return core;
    }

    /** Whether the part at {@code pos} accepts a cable from {@code lineDirection}. */
    public static boolean takesCable(BlockGetter level, BlockPos pos, Direction lineDirection) {
        BlockState state = level.getBlockState(pos);
        // Unlike coreThrough, this checks neither loading nor a PowerNode at the core. Any core
        // the part resolves counts.
        return state.getBlock() instanceof PartBlock part
                && part.coreThrough(level, pos, state, lineDirection) != null;
    }

    /**
     * Reports the positions outside each cable face of the machine at {@code core}: loaded ones to
     * {@code loaded}, unloaded ones to {@code unloaded}.
     */
    public static void cableLinks(Level level, BlockPos core, Consumer<BlockPos> loaded, Consumer<BlockPos> unloaded) {
        BlockState coreState = level.getBlockState(core);
        // The block at the core position must itself be a PartBlock, otherwise nothing is
        // reported.
        if (!(coreState.getBlock() instanceof PartBlock machine)) {
            return;
        }

        machine.cableFaces(core, coreState, (partPos, face) -> {
            if (!level.isLoaded(partPos)) {
                // An unloaded part is reported itself, not the block beyond its face, because its
                // claim on the core cannot be checked.
                unloaded.accept(partPos.immutable());
                return;
            }
            // The port counts only if this core still claims that face.
            if (!core.equals(coreThrough(level, partPos, face))) {
                return;
            }
            BlockPos outside = partPos.relative(face);
            if (level.isLoaded(outside)) {
                loaded.accept(outside);
            } else {
                unloaded.accept(outside.immutable());
            }
        });
    }

    /** Block of a multi-block machine that can lead a cable to the machine's core. */
    public interface PartBlock {

        /** The core reached through {@code pos} from {@code lineDirection}, or {@code null}. */
        @Nullable
        BlockPos coreThrough(BlockGetter level, BlockPos pos, BlockState state, Direction lineDirection);

        /** Reports every part position and face through which a cable can attach. */
        void cableFaces(BlockPos core, BlockState state, BiConsumer<BlockPos, Direction> port);

    }
}
