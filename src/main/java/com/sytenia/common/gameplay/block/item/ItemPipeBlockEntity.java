package com.sytenia.common.gameplay.block.item;

import com.sytenia.common.gameplay.block.pipe.PipeBlockEntity;
import com.sytenia.common.gameplay.item.pipe.ItemPipeSystem;
import com.sytenia.common.registry.init.HumanBlockEntityTypes;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.state.BlockState;

/**
 * The block entity of an item pipe that has a port. While loaded on the server it is registered
 * with the level's {@link ItemPipeSystem}.
 */
public class ItemPipeBlockEntity extends PipeBlockEntity {
    public ItemPipeBlockEntity(BlockPos pos, BlockState state) {
        super(HumanBlockEntityTypes.ITEM_PIPE.get(), pos, state);
    }

    @Override
    public void clearRemoved() {
        // Registers after super, so the entity is no longer marked removed when the system sees
        // it. Only server levels have a pipe system.
        super.clearRemoved();
        if (level instanceof ServerLevel serverLevel) {
            ItemPipeSystem.get(serverLevel).registerPortPipe(worldPosition);
        }
    }

    @Override
    public void setRemoved() {
        // Unregisters before the base removal, so each registration in clearRemoved is matched
        // while the level is still set.
        if (level instanceof ServerLevel serverLevel) {
            ItemPipeSystem.get(serverLevel).unregisterPortPipe(worldPosition);
        }
        super.setRemoved();
    }
}
