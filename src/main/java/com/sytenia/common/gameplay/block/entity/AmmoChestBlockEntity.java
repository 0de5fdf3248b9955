/*
 * Vanilla chest storage and behaviour for the ammo chest, under the mod's own block entity type
 * and container title.
 */
package com.sytenia.common.gameplay.block.entity;

import com.sytenia.common.registry.init.HumanBlockEntityTypes;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.level.block.state.BlockState;

/** The single 27-slot chest of an ammo chest block. */
public class AmmoChestBlockEntity extends ChestBlockEntity {

    public AmmoChestBlockEntity(BlockPos pos, BlockState state) {
        super(HumanBlockEntityTypes.AMMO_CHEST.get(), pos, state);
    }

    @Override
    protected Component getDefaultName() {
        // Used as the title when the chest has no custom name; the key resolves through the
        // language files.
        return Component.translatable("container.avp_human.ammo_chest");
    }
}
