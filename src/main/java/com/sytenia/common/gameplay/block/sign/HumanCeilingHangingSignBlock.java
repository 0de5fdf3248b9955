/*
 * Ceiling-hung sign block that keeps the vanilla CeilingHangingSignBlock behaviour but supplies
 * the mod's own hanging-sign block entity and ticker. When the block is placed, the game creates
 * the entity through newBlockEntity. It then asks getTicker for a per-tick callback, which is only
 * handed out for the type held in HumanSigns.HANGING_SIGN_BLOCK_ENTITY.
 */
package com.sytenia.common.gameplay.block.sign;

import com.sytenia.common.registry.init.HumanSigns;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.CeilingHangingSignBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.entity.SignBlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.WoodType;

import org.jetbrains.annotations.Nullable;

public class HumanCeilingHangingSignBlock extends CeilingHangingSignBlock {
    public HumanCeilingHangingSignBlock(WoodType type, BlockBehaviour.Properties settings) {
        super(type, settings);
    }

    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new HumanHangingSignBlockEntity(pos, state);
    }

    @Nullable
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> blockEntityType) {
        // createTickerHelper yields null unless blockEntityType equals the registered hanging-sign
        // type. On a match, the lambda runs the vanilla SignBlockEntity.tick each tick.
        return createTickerHelper(
                blockEntityType,
                HumanSigns.HANGING_SIGN_BLOCK_ENTITY.get(),
                (world, blockPos, blockState, blockEntity) -> SignBlockEntity.tick(world, blockPos, blockState, blockEntity)
        );
    }
}
