/*
 * Builds standing and wall sign entities under the mod's registered sign type, passed straight to
 * the vanilla sign constructor; all text handling is inherited.
 */
package com.sytenia.common.gameplay.block.sign;

import com.sytenia.common.registry.init.HumanSigns;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.SignBlockEntity;
import net.minecraft.world.level.block.state.BlockState;

/** 站立 / 壁挂告示牌的方块实体，含文字内容 / Standing / wall sign block entity with text. */
public class HumanSignBlockEntity extends SignBlockEntity {

    public HumanSignBlockEntity(BlockPos pos, BlockState state) {
        super(HumanSigns.SIGN_BLOCK_ENTITY.get(), pos, state);
    }
}
