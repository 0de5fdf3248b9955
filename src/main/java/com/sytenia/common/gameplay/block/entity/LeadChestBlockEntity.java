/*
 * Vanilla chest storage and behaviour for the lead chest, under the mod's own block entity type
 * and container title.
 */
package com.sytenia.common.gameplay.block.entity;

import com.sytenia.common.registry.init.HumanBlockEntityTypes;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.level.block.state.BlockState;

/** The single 27-slot chest of a lead chest block. */
public class LeadChestBlockEntity extends ChestBlockEntity {

    public LeadChestBlockEntity(BlockPos pos, BlockState state) {
        super(HumanBlockEntityTypes.LEAD_CHEST.get(), pos, state);
    }

    @Override
    protected Component getDefaultName() {
        // Used as the title when the chest has no custom name; the key resolves through the
        // language files.
        return Component.translatable("container.avp_human.lead_chest");
    }
}
