package com.sytenia.common.gameplay.fluid;

import com.sytenia.common.gameplay.block.fluid.FluidPipeBlock;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;

/**
 * Whether an end of a fluid network can reach a face of a neighbouring block.
 * Pipe to pipe always connects; anything else is decided by the registered
 * bridge.
 */
public final class FluidConnections {

	private FluidConnections() {
	}

	/** Reports which faces of a block expose fluid, without this class knowing the block. */
	@FunctionalInterface
	public interface Bridge {
		boolean exposesFluid(Level level, BlockPos neighbour, Direction face);
	}

	/**
	 * Until a bridge is set, only pipe-to-pipe links connect.
	 */
	private static Bridge bridge = (level, pos, side) -> false;

	public static void setBridge(Bridge newBridge) {
		// Passing null restores the always-false default, so the bridge is never null.
		bridge = newBridge == null ? (level, pos, side) -> false : newBridge;
	}

	public static boolean isConnected(Level level, BlockPos pos, Direction face) {
		BlockPos neighbour = pos.relative(face);
		// An unloaded neighbour counts as unconnected and is never queried further.
		if (!level.isLoaded(neighbour)) {
			return false;
		}
		if (level.getBlockState(neighbour).getBlock() instanceof FluidPipeBlock) {
			return true;
		}
		// The neighbour is asked about its own face that looks back at this block, which is the
		// opposite direction.
		return bridge.exposesFluid(level, neighbour, face.getOpposite());
	}

	public static boolean exposesFluid(Level level, BlockPos pos, Direction side) {
		// Air never exposes fluid, and the bridge is not consulted for it.
		return level.isLoaded(pos)
				&& !level.getBlockState(pos).isAir()
				&& bridge.exposesFluid(level, pos, side);
	}
}
