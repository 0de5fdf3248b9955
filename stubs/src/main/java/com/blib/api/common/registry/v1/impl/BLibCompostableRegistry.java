// Stand-in for BLib's BLibCompostableRegistry: only what this project calls.
package com.blib.api.common.registry.v1.impl;

import java.util.function.Supplier;

import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.block.ComposterBlock;

/** Makes items compostable: each use raises a composter's level with the given chance. */
public class BLibCompostableRegistry {

    /**
     * @param overwrite      replace a chance that is already set (otherwise the existing one stays)
     * @param villagerOnly   kept for the caller's intent; the composter itself treats all alike
     */
    public void register(Supplier<? extends ItemLike> item, float chance, boolean overwrite, boolean villagerOnly) {
        if (chance < 0F || chance > 1F) throw new IllegalArgumentException("compost chance out of 0..1: " + chance);
        ItemLike like = item.get().asItem();
        if (overwrite || !ComposterBlock.COMPOSTABLES.containsKey(like)) {
            ComposterBlock.COMPOSTABLES.put(like, chance);
        }
    }
}
