/*
 * Defines a facing table block whose behaviour sits in a GeologyTableBlockEntity created for each
 * placed block. On the server only, getTicker passes each tick to the entity's serverTick, and a
 * right click without an item opens the entity's menu. When the block is replaced by a different
 * block, every stack the entity holds is dropped and the entity is cleared. FACING is the only
 * block state property.
 */
package com.sytenia.common.gameplay.geologist;

import com.sytenia.common.registry.init.HumanGeologist;
import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.Containers;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.phys.BlockHitResult;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A horizontally facing table whose block entity ticks on the server; its contents drop when it is broken.
 */
public class GeologyTableBlock extends HorizontalDirectionalBlock implements EntityBlock {
    /**
     * Built with simpleCodec, which rebuilds the block from its Properties alone, and returned by
     * codec().
     */
    public static final MapCodec<GeologyTableBlock> CODEC = simpleCodec(GeologyTableBlock::new);

    public GeologyTableBlock(BlockBehaviour.Properties properties) {
        super(properties);
        // North is only the fallback facing; getStateForPlacement sets the real one.
        this.registerDefaultState(this.stateDefinition.any().setValue(FACING, Direction.NORTH));
    }

    @NotNull
    protected MapCodec<? extends HorizontalDirectionalBlock> codec() {
        return CODEC;
    }

    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(FACING);
    }

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        // A player looking north places a table facing south, toward the player.
        return this.defaultBlockState().setValue(FACING, context.getHorizontalDirection().getOpposite());
    }

    @Nullable
    public BlockEntity newBlockEntity(@NotNull BlockPos pos, @NotNull BlockState state) {
        return new GeologyTableBlockEntity(pos, state);
    }

    @Nullable
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(@NotNull Level level, @NotNull BlockState state,
            @NotNull BlockEntityType<T> type) {
        // Returns null on the client and for any other block entity type, so no ticker is attached
        // there; the type check is what makes the cast in the lambda valid.
        return !level.isClientSide && type == HumanGeologist.TABLE_BLOCK_ENTITY.get()
                ? (tickLevel, pos, tickState, blockEntity) -> ((GeologyTableBlockEntity) blockEntity).serverTick()
                : null;
    }

    @Override
    @NotNull
    protected InteractionResult useWithoutItem(@NotNull BlockState state, @NotNull Level level, @NotNull BlockPos pos,
            @NotNull Player player, @NotNull BlockHitResult hitResult) {
        // The menu opens only on the server, while sidedSuccess still reports success to the
        // client so the interaction completes there.
        if (!level.isClientSide) {
            if (level.getBlockEntity(pos) instanceof GeologyTableBlockEntity table) {
                player.openMenu(table);
            }
        }
        return InteractionResult.sidedSuccess(level.isClientSide);
    }

    @Override
    protected void onRemove(@NotNull BlockState state, @NotNull Level level, @NotNull BlockPos pos,
            @NotNull BlockState newState, boolean movedByPiston) {
        // Changing only FACING keeps the same block, so contents stay in place instead of being
        // dropped.
        if (!state.is(newState.getBlock())) {
            if (level.getBlockEntity(pos) instanceof GeologyTableBlockEntity table) {
                for (ItemStack stack : table.allContents()) {
                    Containers.dropItemStack(level, pos.getX(), pos.getY(), pos.getZ(), stack);
                }
                table.clearContent();
                // Tells neighbours that read comparator output that this position's signal may
                // have changed.
                level.updateNeighbourForOutputSignal(pos, this);
            }
        }
        // Runs after the drop so the block entity still exists when its contents are read.
        super.onRemove(state, level, pos, newState, movedByPiston);
    }
}
