/*
 * Supplies the item-specific hooks of the generic pipe block. Pipes connect only to other item
 * pipes, and a side counts as a port when item access can be opened there. Port positions get an
 * ItemPipeBlockEntity. Invalidation and diagnosis are handed to the level's ItemPipeSystem, keyed
 * by this block's position.
 */
package com.sytenia.common.gameplay.block.item;

import com.sytenia.common.gameplay.block.pipe.PipeBlock;
import com.sytenia.common.gameplay.item.pipe.ItemPipeSystem;
import com.sytenia.common.gameplay.item.pipe.PipeItemAccess;
import com.mojang.serialization.MapCodec;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.NotNull;

/**
 * A pipe that carries items. It joins only other item pipes, and a side counts as a port where
 * that side offers item access.
 */
public class ItemPipeBlock extends PipeBlock {
    public static final MapCodec<ItemPipeBlock> CODEC = simpleCodec(ItemPipeBlock::new);

    public ItemPipeBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    protected boolean joins(BlockState neighbour) {
        // The test is instanceof on the block class, so subclasses of ItemPipeBlock connect too;
        // the neighbour's state properties are not looked at.
        return neighbour.getBlock() instanceof ItemPipeBlock;
    }

    @Override
    protected boolean isPort(Level level, BlockPos pos, Direction side) {
        // Only whether the opened access is present matters here; the access itself is not kept.
        return PipeItemAccess.open(level, pos, side).present();
    }

    @Override
    protected BlockEntity newPortEntity(BlockPos pos, BlockState state) {
        return new ItemPipeBlockEntity(pos, state);
    }

    @Override
    protected void invalidate(ServerLevel level, BlockPos pos) {
        // The network state lives in the ItemPipeSystem for this server level; this block only
        // passes its position on.
        ItemPipeSystem.get(level).invalidate(pos);
    }

    @Override
    protected List<Component> diagnose(ServerLevel level, BlockPos pos) {
        // The lines describing the pipe are produced by the system, which needs the level as well
        // as the position.
        return ItemPipeSystem.get(level).diagnose(level, pos);
    }

    @Override
    protected String cargo() {
        return "items";
    }

    @Override
    @NotNull
    protected MapCodec<? extends BaseEntityBlock> codec() {
        return CODEC;
    }
}
