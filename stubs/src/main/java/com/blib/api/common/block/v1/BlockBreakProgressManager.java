// Stand-in for BLib's BlockBreakProgressManager: only what this project calls.
package com.blib.api.common.block.v1;

import com.blib.api.common.tag.v1.BLibBlockTags;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Damage that wears blocks down over several hits. Each position keeps the damage dealt to its
 * current block; once it reaches the block's hardness (at least 0.1) the block is destroyed. A
 * changed block starts again from zero. (The crack overlay is drawing, which the stand-in skips.)
 */
public final class BlockBreakProgressManager {
    private BlockBreakProgressManager() {}

    public enum Result { NOT_DAMAGED, DAMAGED, DESTROYED }

    private record Progress(BlockState state, float damage) {}

    private static final Map<Level, Map<BlockPos, Progress>> PROGRESS = Collections.synchronizedMap(new WeakHashMap<>());

    public static Result damage(Level level, BlockPos pos, float amount) {
        if (amount <= 0 || level.isClientSide()) return Result.NOT_DAMAGED;
        BlockState state = level.getBlockState(pos);
        float hardness = state.getDestroySpeed(level, pos);
        if (state.isAir() || hardness < 0 || state.is(BLibBlockTags.SHOULD_NOT_BE_DESTROYED)) return Result.NOT_DAMAGED;
        Map<BlockPos, Progress> map;
        synchronized (PROGRESS) {
            map = PROGRESS.computeIfAbsent(level, l -> new HashMap<>());
        }
        BlockPos key = pos.immutable();
        Progress old = map.get(key);
        float damage = (old != null && old.state() == state ? old.damage() : 0F) + amount;
        float needed = Math.max(0.1F, hardness);
        if (damage >= needed) {
            map.remove(key);
            level.destroyBlock(key, true);
            return Result.DESTROYED;
        }
        map.put(key, new Progress(state, damage));
        return Result.DAMAGED;
    }

}
