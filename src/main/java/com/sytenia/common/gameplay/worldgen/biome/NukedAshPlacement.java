/*
 * Slowly dusts the ground around players in the nuked biome with single ash layers. A pass runs
 * only on a tick that wins a 1-in-100 roll, and then picks one random player; it ends if that
 * player is a spectator or stands outside the biome. Each loaded chunk in the 7 by 7 chunk square
 * around the player's chunk gets ten random column samples. A one-layer ash block goes on top of
 * each sample whose top block is in the biome, renders solid, is not liquid and has air above it.
 */
package com.sytenia.common.gameplay.worldgen.biome;

import com.sytenia.common.registry.init.block.CoreBlocks;
import com.sytenia.common.registry.key.HumanBiomeKeys;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SnowLayerBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;

public class NukedAshPlacement {
	public void tick(ServerLevel serverLevel) {
		// Only runs on roughly one tick in a hundred
		if (serverLevel.random.nextInt(100) != 0) {
			return;
		}

		List<ServerPlayer> players = serverLevel.players();

		if (players.isEmpty()) {
			return;
		}

		// Only one player is handled per pass, so the work stays the same however many players are
		// online.
		ServerPlayer player = players.get(serverLevel.random.nextInt(players.size()));

		if (player.isSpectator()) {
			return;
		}

		if (! serverLevel.getBiome(player.blockPosition()).is(HumanBiomeKeys.NUKED_BIOME)) {
			return;
		}

		ChunkPos playerChunkPos = player.chunkPosition();

		RandomSource random = serverLevel.random;

		int radius = 3;

		// Place ash on random surface spots in the loaded chunks around the player
		for (int chunkX = playerChunkPos.x - radius; chunkX <= playerChunkPos.x + radius; chunkX++) {
			for (int chunkZ = playerChunkPos.z - radius; chunkZ <= playerChunkPos.z + radius; chunkZ++) {
				if (! serverLevel.hasChunk(chunkX, chunkZ)) {
					continue;
				}

				for (int i = 0; i < 10; i++) {
					int x = chunkX * 16 + random.nextInt(16);
					int z = chunkZ * 16 + random.nextInt(16);

					// The heightmap gives the first free Y above motion-blocking blocks.
					// Subtracting one lands on the top block itself, and the ash goes one above
					// it.
					int y = serverLevel.getHeight(Heightmap.Types.MOTION_BLOCKING, x, z) - 1;

					BlockPos blockPos = new BlockPos(x, y, z);

					// The biome is checked again for each sample because the three-chunk radius
					// can reach past the biome's edge.
					if (! serverLevel.getBiome(blockPos).is(HumanBiomeKeys.NUKED_BIOME)) {
						continue;
					}

					BlockState currentBlock = serverLevel.getBlockState(blockPos);
					BlockState currentBlockAbove = serverLevel.getBlockState(blockPos.above());

					if (! currentBlock.isSolidRender(serverLevel, blockPos) || currentBlock.liquid()) {
						continue;
					}

					if (! currentBlockAbove.isAir()) {
						continue;
					}

					// Ash uses the snow-layer LAYERS property, and 1 is the thinnest layer.
					BlockState ashBlock = CoreBlocks.ASH_BLOCK.get().defaultBlockState().setValue(SnowLayerBlock.LAYERS, 1);

					serverLevel.setBlock(blockPos.above(), ashBlock, Block.UPDATE_ALL);
				}
			}
		}
	}
}
