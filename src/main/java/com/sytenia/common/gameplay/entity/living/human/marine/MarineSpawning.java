/*
 * Lets a marine spawn only where the block directly below the spawn position carries the marine
 * spawn block tag; spawn type and randomness play no part.
 */
package com.sytenia.common.gameplay.entity.living.human.marine;

import com.sytenia.common.registry.tag.HumanBlockTags;

import net.minecraft.world.entity.SpawnPlacements;
import net.minecraft.world.level.block.state.BlockState;

public class MarineSpawning {
    public static final SpawnPlacements.SpawnPredicate<Marine> PREDICATE = (type, level, spawnType, pos, random) -> {
        BlockState ground = level.getBlockState(pos.below());

        return ground.is(HumanBlockTags.MARINE_SPAWN_BLOCKS);
    };
}
