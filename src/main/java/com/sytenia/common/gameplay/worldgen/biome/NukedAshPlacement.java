package com.sytenia.common.gameplay.worldgen.biome;

import com.sytenia.common.registry.init.block.CoreBlocks;
import com.sytenia.common.registry.key.HumanBiomeKeys;

import java.util.List;

import net.minecraft.class_1923;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2488;
import net.minecraft.class_2680;
import net.minecraft.class_2902;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_5819;

public class NukedAshPlacement {
	public void tick(class_3218 serverLevel) {
		// Only runs on roughly one tick in a hundred
		if (serverLevel.field_9229.method_43048(100) != 0) {
			return;
		}

		List<class_3222> players = serverLevel.method_18456();

		if (players.isEmpty()) {
			return;
		}

		// One random player per run, so cost stays flat regardless of player count.
		class_3222 player = players.get(serverLevel.field_9229.method_43048(players.size()));

		if (player.method_7325()) {
			return;
		}

		if (! serverLevel.method_23753(player.method_24515()).method_40225(HumanBiomeKeys.NUKED_BIOME)) {
			return;
		}

		class_1923 playerChunkPos = player.method_31476();

		class_5819 random = serverLevel.field_9229;

		// Radius 3 covers a 7x7 area of chunks, ten tries each, so at most 490 placement attempts
		// per run.
		int radius = 3;

		// Place ash on random surface spots in the loaded chunks around the player
		for (int chunkX = playerChunkPos.field_9181 - radius; chunkX <= playerChunkPos.field_9181 + radius; chunkX++) {
			for (int chunkZ = playerChunkPos.field_9180 - radius; chunkZ <= playerChunkPos.field_9180 + radius; chunkZ++) {
				if (! serverLevel.method_8393(chunkX, chunkZ)) {
					continue;
				}

				for (int i = 0; i < 10; i++) {
					int x = chunkX * 16 + random.method_43048(16);
					int z = chunkZ * 16 + random.method_43048(16);

					// The heightmap gives the first free Y, so minus one is the topmost surface
					// block itself.
					int y = serverLevel.method_8624(class_2902.class_2903.field_13197, x, z) - 1;

					class_2338 blockPos = new class_2338(x, y, z);

					// Checked again per column because the area can extend past the biome edge.
					if (! serverLevel.method_23753(blockPos).method_40225(HumanBiomeKeys.NUKED_BIOME)) {
						continue;
					}

					class_2680 currentBlock = serverLevel.method_8320(blockPos);
					class_2680 currentBlockAbove = serverLevel.method_8320(blockPos.method_10084());

					// The support must be solid on top and not already replaceable.
					if (! currentBlock.method_26216(serverLevel, blockPos) || currentBlock.method_51176()) {
						continue;
					}

					if (! currentBlockAbove.method_26215()) {
						continue;
					}

					// Ash is placed at its first layer value; flag 3 updates neighbours and
					// notifies clients.
					class_2680 ashBlock = ((class_2248) CoreBlocks.ASH_BLOCK.get()).method_9564().method_11657(class_2488.field_11518, 1);

					serverLevel.method_8652(blockPos.method_10084(), ashBlock, 3);
				}
			}
		}
	}
}
