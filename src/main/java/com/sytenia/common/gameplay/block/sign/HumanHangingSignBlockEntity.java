/*
 * Gives the mod's hanging signs their own block-entity type. getType reports the type registered
 * in HumanSigns, and isValidBlockState checks states against that registered type through getType,
 * rather than the type the vanilla constructor assumed.
 */
package com.sytenia.common.gameplay.block.sign;

import com.sytenia.common.registry.init.HumanSigns;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.entity.HangingSignBlockEntity;
import net.minecraft.world.level.block.state.BlockState;

/** 挂牌方块实体 / Hanging-sign block entity. */
public class HumanHangingSignBlockEntity extends HangingSignBlockEntity {

    public HumanHangingSignBlockEntity(BlockPos pos, BlockState state) {
        super(pos, state);
    }

    @Override
    public BlockEntityType<?> getType() {
        return HumanSigns.HANGING_SIGN_BLOCK_ENTITY.get();
    }

    @Override
    public boolean isValidBlockState(BlockState state) {
        return this.getType().isValid(state);
    }
}
