package com.sytenia.common.gameplay.quarry;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.ChunkPos;

/**
 * The quarry's geometry. Depth and lateral values are in chunks.
 *
 * <p>The area grows from the core, facing away: {@link #firstChunk} is the chunk 3 blocks behind
 * the core, the working depth is 1..3 rows starting there, and up to 2 lanes either side of the
 * facing axis. A bit index encodes a candidate as {@code (depth-1)*5 + lateral+2}.</p>
 */
public final class QuarryArea {

	public static final int MAX_DEPTH = 3;
	/** Lanes on each side of the facing axis. */
	public static final int MAX_LATERAL = 2;
	/**
	 * Five columns, for lateral -2..2.
	 */
	public static final int CANDIDATE_COLUMNS = 2 * MAX_LATERAL + 1;
	/** Bits 0..14 = {@link #bit}, one per candidate chunk. */
	public static final int CANDIDATES = MAX_DEPTH * CANDIDATE_COLUMNS;

	/** Height of the frame's corner uprights between the base and ceiling rings. */
	public static final int LEG_HEIGHT = 4;

	private QuarryArea() {}

	public static ChunkPos firstChunk(BlockPos core, Direction facing) {
		// This is the chunk holding the block three steps behind the core, which may be the core's
		// own chunk.
		return new ChunkPos(core.relative(facing.getOpposite(), 3));
	}

	/** Bit index of a candidate chunk in an area mask. */
	public static int bit(int depth, int lateral) {
		// There is no range check; call isCandidate first. Examples: bit(1,0) = 2, bit(2,-1) = 6,
		// bit(3,2) = 14.
		return (depth - 1) * CANDIDATE_COLUMNS + lateral + MAX_LATERAL;
	}

	public static boolean isCandidate(int depth, int lateral) {
		return depth >= 1 && depth <= MAX_DEPTH && Math.abs(lateral) <= MAX_LATERAL;
	}

	/**
	 * Whether adding {@code (depth, lateral)} to the mask keeps the footprint, together with the
	 * center lane, at most three chunks wide.
	 */
	public static boolean canAdd(int mask, int depth, int lateral) {
		if (!isCandidate(depth, lateral))
			return false;
		// Only the width is checked here; shape() checks rectangularity, size and the front chunk.
		int next = mask | (1 << bit(depth, lateral));
		// Starting at 0 counts the center lane even when it is unselected, so lateral 2 alone
		// already gives width 3.
		int minLateral = Math.min(0, lateral), maxLateral = Math.max(0, lateral);
		for (int row = 1; row <= MAX_DEPTH; row++)
			for (int column = -MAX_LATERAL; column <= MAX_LATERAL; column++)
				if ((next & (1 << bit(row, column))) != 0) {
					minLateral = Math.min(minLateral, column);
					maxLateral = Math.max(maxLateral, column);
				}
		// The width limit of three chunks happens to be MAX_DEPTH's value.
		return maxLateral - minLateral + 1 <= MAX_DEPTH;
	}

	// ---- shape ----

	/**
	 * Whether a mask forms a usable footprint, with the reason as a short key and the footprint's
	 * extent.
	 */
	public record Shape(boolean valid, String problem, int width, int depth, int minLateral, int maxLateral, int maxDepth) {}

	public static Shape shape(int mask) {
		if (mask == 0)
			return new Shape(false, "nothing", 0, 0, 0, 0, 0);
		// These sentinels are replaced by the first set candidate bit.
		int minLateral = 99, maxLateral = -99, minDepth = 99, maxDepth = -99, count = 0;
		for (int depth = 1; depth <= MAX_DEPTH; depth++)
			for (int lateral = -MAX_LATERAL; lateral <= MAX_LATERAL; lateral++)
				if ((mask & (1 << bit(depth, lateral))) != 0) {
					minLateral = Math.min(minLateral, lateral);
					maxLateral = Math.max(maxLateral, lateral);
					minDepth = Math.min(minDepth, depth);
					maxDepth = Math.max(maxDepth, depth);
					count++;
				}
		int width = maxLateral - minLateral + 1, shapedDepth = maxDepth - minDepth + 1;
		// Only a full rectangle has as many chunks as its bounding box; an L of three chunks in a
		// 2x2 box fails.
		if (count != width * shapedDepth)
			return new Shape(false, "rectangle", width, shapedDepth, minLateral, maxLateral, maxDepth);
		// Depth cannot pass 3 by construction, but width can reach 5.
		if (width > 3 || shapedDepth > 3)
			return new Shape(false, "too_big", width, shapedDepth, minLateral, maxLateral, maxDepth);
		if ((mask & (1 << bit(1, 0))) == 0) // the front-center chunk must be part of the footprint
			return new Shape(false, "front", width, shapedDepth, minLateral, maxLateral, maxDepth);
		// The problem reported is the first that fails, in the order rectangle, size, front.
		return new Shape(true, "ready", width, shapedDepth, minLateral, maxLateral, maxDepth);
	}

	/** The chunks selected by the mask. */
	public static List<ChunkPos> chunks(BlockPos core, Direction facing, int mask) {
		List<ChunkPos> out = new ArrayList<>();
		for (int depth = 1; depth <= MAX_DEPTH; depth++)
			for (int lateral = -MAX_LATERAL; lateral <= MAX_LATERAL; lateral++)
				if ((mask & (1 << bit(depth, lateral))) != 0)
					out.add(chunkAt(core, facing, depth, lateral));
		return out;
	}

	// ---- frame ----

	/** Block bounds {@code {minX,minZ,maxX,maxZ}} of the chunks. */
	public static int[] bounds(List<ChunkPos> chunks) {
		// An empty list returns the untouched MAX/MIN sentinels, so callers check for empty first.
		int minX = Integer.MAX_VALUE, minZ = Integer.MAX_VALUE, maxX = Integer.MIN_VALUE, maxZ = Integer.MIN_VALUE;
		for (ChunkPos chunk : chunks) {
			minX = Math.min(minX, chunk.getMinBlockX());
			minZ = Math.min(minZ, chunk.getMinBlockZ());
			maxX = Math.max(maxX, chunk.getMaxBlockX());
			maxZ = Math.max(maxZ, chunk.getMaxBlockZ());
		}
		return new int[] {minX, minZ, maxX, maxZ};
	}

	/**
	 * The frame blocks around the footprint: one ring at {@code baseY}, four corner uprights
	 * {@code LEG_HEIGHT} blocks tall, and one ring at {@code baseY + LEG_HEIGHT + 1}, each ring
	 * one block outside the footprint.
	 */
	public static List<BlockPos> framePositions(List<ChunkPos> chunks, int baseY) {
		List<BlockPos> out = new ArrayList<>();
		if (chunks.isEmpty())
			return out;
		int[] b = bounds(chunks);
		// The frame sits one block outside the footprint on every side.
		int x0 = b[0] - 1, z0 = b[1] - 1, x1 = b[2] + 1, z1 = b[3] + 1;
		ring(out, x0, z0, x1, z1, baseY);
		for (int i = 1; i <= LEG_HEIGHT; i++) { // four corner uprights between the rings
			out.add(new BlockPos(x0, baseY + i, z0));
			out.add(new BlockPos(x1, baseY + i, z0));
			out.add(new BlockPos(x1, baseY + i, z1));
			out.add(new BlockPos(x0, baseY + i, z1));
		}
		// With LEG_HEIGHT 4 the top ring is at baseY + 5, right above the uprights.
		ring(out, x0, z0, x1, z1, baseY + LEG_HEIGHT + 1);
		return out;
	}

	private static void ring(List<BlockPos> out, int x0, int z0, int x1, int z1, int y) {
		for (int x = x0; x <= x1; x++) {
			out.add(new BlockPos(x, y, z0));
			out.add(new BlockPos(x, y, z1));
		}
		// Corners come from the x loop, so z runs strictly inside; an 18x18 ring is 2*18 + 2*16 =
		// 68 blocks.
		for (int z = z0 + 1; z < z1; z++) {
			out.add(new BlockPos(x0, y, z));
			out.add(new BlockPos(x1, y, z));
		}
	}

	/** The frame's chunks: the footprint's bounds expanded one block, snapped out to chunks. */
	public static List<ChunkPos> frameChunks(List<ChunkPos> chunks) {
		List<ChunkPos> out = new ArrayList<>();
		if (chunks.isEmpty())
			return out;
		int[] b = bounds(chunks);
		// The one-block margin always crosses into neighbouring chunks, so a single-chunk
		// footprint gives 3x3 = 9 frame chunks. The shift floors negatives, so x = -1 falls in
		// chunk -1.
		for (int cx = (b[0] - 1) >> 4; cx <= (b[2] + 1) >> 4; cx++)
			for (int cz = (b[1] - 1) >> 4; cz <= (b[3] + 1) >> 4; cz++)
				out.add(new ChunkPos(cx, cz));
		return out;
	}

	public static ChunkPos chunkAt(BlockPos core, Direction facing, int depth, int lateral) {
		ChunkPos first = firstChunk(core, facing);
		Direction back = facing.getOpposite();
		// Positive lateral goes clockwise of "back": facing north, back is south and right is
		// west, so lateral +1 means chunk x - 1.
		Direction right = back.getClockWise();
		return new ChunkPos(
				first.x + back.getStepX() * (depth - 1) + right.getStepX() * lateral,
				first.z + back.getStepZ() * (depth - 1) + right.getStepZ() * lateral);
	}
}
