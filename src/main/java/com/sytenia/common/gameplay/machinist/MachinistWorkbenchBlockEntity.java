/*
 * Block entity behind the machinist workbench, reusing the electronics workstation's storage and
 * logic and swapping in the machinist menu.
 */
package com.sytenia.common.gameplay.machinist;

import com.sytenia.common.gameplay.block.entity.workstation.ElectronicsWorkstationBlockEntity;
import com.sytenia.common.registry.init.HumanMachinist;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class MachinistWorkbenchBlockEntity extends ElectronicsWorkstationBlockEntity {
    public MachinistWorkbenchBlockEntity(BlockPos pos, BlockState state) {
        // The type comes from the registry, so this constructor only works after registration has
        // finished.
        super(HumanMachinist.WORKBENCH_BLOCK_ENTITY.get(), pos, state);
    }

    @Override
    public @Nullable AbstractContainerMenu createMenu(int containerId, @NotNull Inventory inventory, @NotNull Player player) {
        // Passes itself as the menu's storage container, so the menu reads and writes this block's
        // slots.
        return new MachinistWorkbenchMenu(containerId, inventory, this);
    }
}
