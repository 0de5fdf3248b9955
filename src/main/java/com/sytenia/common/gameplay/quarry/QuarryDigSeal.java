package com.sytenia.common.gameplay.quarry;

import com.sytenia.common.registry.init.HumanQuarry;

import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Seals the column a quarry miner is currently digging: block placements inside an active column
 * are refused, and open space there is filled with the containment field instead.
 */
public final class QuarryDigSeal {
	/**
	 * This class is static only.
	 */
	private QuarryDigSeal() { throw new UnsupportedOperationException(); }

	/** The dig column's chunk-aligned block x/z and its depth band. */
	private record Active(ResourceKey<Level> dimension, int minX, int minZ, int minY, int maxY) {
		boolean contains(BlockPos pos) {
			// x and z are half-open over one 16-block chunk; y includes both minY and maxY.
			return pos.getX() >= this.minX && pos.getX() < this.minX + 16 && pos.getZ() >= this.minZ && pos.getZ() < this.minZ + 16
					&& pos.getY() >= this.minY && pos.getY() <= this.maxY;
		}
	}

	/** Weak keys, so a discarded miner's column stops being sealed without an explicit clear. */
	private static final Map<QuarryMiner, Active> ACTIVE = new WeakHashMap<>();

	/** Marks the miner's column in {@code chunk} between {@code minY} and {@code maxY} as sealed. */
	static void set(QuarryMiner miner, ServerLevel level, ChunkPos chunk, int minY, int maxY) {
		// Record equality compares every field, so an unchanged column leaves the map alone.
		Active now = new Active(level.dimension(), chunk.getMinBlockX(), chunk.getMinBlockZ(), minY, maxY);
		// only replace the entry when the column actually changed
		if (!now.equals(ACTIVE.get(miner)))
			ACTIVE.put(miner, now);
	}

	static void clear(QuarryMiner miner) {
		ACTIVE.remove(miner);
	}

	/**
	 * Returns true to refuse a block placement at {@code pos} when it lies in an active dig column.
	 * If the position is air or replaceable, the containment field is placed there and registered
	 * with the miner.
	 */
	public static boolean refuseSpread(LevelAccessor levelAccessor, BlockPos pos) {
		// This is a cheap exit when nothing is sealed or the level is not a server level.
		if (ACTIVE.isEmpty() || !(levelAccessor instanceof ServerLevel level))
			return false;
		for (Map.Entry<QuarryMiner, Active> entry : ACTIVE.entrySet()) {
			Active column = entry.getValue();
			if (column.dimension() != level.dimension() || !column.contains(pos))
				continue;
			BlockState state = level.getBlockState(pos);
			// Only air or replaceable blocks become field; a solid block stays, but the placement
			// is still refused.
			if (state.isAir() || state.canBeReplaced()) {
				// UPDATE_NEIGHBORS is left out, so neighbours are not notified of the field block.
				level.setBlock(pos, HumanQuarry.QUARRY_CONTAINMENT_FIELD.get().defaultBlockState(), Block.UPDATE_CLIENTS | Block.UPDATE_KNOWN_SHAPE);
				// The position may be mutable, so an immutable copy is stored.
				entry.getKey().registerField(pos.immutable());
			}
			// The first matching column decides; the placement is refused even when no field was
			// placed.
			return true;
		}
		return false;
	}
}
