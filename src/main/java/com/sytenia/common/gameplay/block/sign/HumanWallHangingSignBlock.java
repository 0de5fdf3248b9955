/*
 * Wall-mounted hanging sign block that extends WallHangingSignBlock and differs from it only in
 * its block entity and ticker. It builds the same HumanHangingSignBlockEntity as the ceiling
 * variant and requests ticking against HumanSigns.HANGING_SIGN_BLOCK_ENTITY. Both hanging forms
 * therefore depend on that one registered type.
 */
package com.sytenia.common.gameplay.block.sign;

import com.sytenia.common.registry.init.HumanSigns;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.WallHangingSignBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.entity.SignBlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.WoodType;

import org.jetbrains.annotations.Nullable;

public class HumanWallHangingSignBlock extends WallHangingSignBlock {
    public HumanWallHangingSignBlock(WoodType type, BlockBehaviour.Properties settings) {
        super(type, settings);
    }

    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new HumanHangingSignBlockEntity(pos, state);
    }

    @Nullable
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> blockEntityType) {
        // Ticking is granted only when blockEntityType matches the registered hanging-sign type,
        // since createTickerHelper otherwise returns null. On a match, SignBlockEntity.tick does
        // the per-tick work.
        return createTickerHelper(
                blockEntityType,
                HumanSigns.HANGING_SIGN_BLOCK_ENTITY.get(),
                (world, blockPos, blockState, blockEntity) -> SignBlockEntity.tick(world, blockPos, blockState, blockEntity)
        );
    }
}
