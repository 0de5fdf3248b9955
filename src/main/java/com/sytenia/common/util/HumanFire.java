/*
 * Decides whether a block state counts as fire: the vanilla fire tag, any BaseFireBlock subclass,
 * or the mod's own fires tag.
 */
package com.sytenia.common.util;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.block.BaseFireBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

public final class HumanFire {
    /**
     * Block tag avp_human:fires, whose members come from data packs rather than from code.
     */
    public static final TagKey<Block> FIRES = TagKey.create(Registries.BLOCK,
            ResourceLocation.fromNamespaceAndPath("avp_human", "fires"));

    private HumanFire() {}

    public static boolean isFire(BlockState state) {
        return state.is(BlockTags.FIRE) || state.getBlock() instanceof BaseFireBlock || state.is(FIRES);
    }
}
