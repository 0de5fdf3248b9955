// Stand-in for Minecraft 1.21.1's BlastFurnaceBlockEntity: only what this project calls.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.block.state.BlockState;

public class BlastFurnaceBlockEntity extends AbstractFurnaceBlockEntity {
    public BlastFurnaceBlockEntity(BlockPos pos, BlockState state) { super(BlockEntityType.BLAST_FURNACE, pos, state, RecipeType.BLASTING); }
    @Override protected Component getDefaultName() { return Component.translatable("container.blast_furnace"); }
    /**
     * This stub gives no menu; the game opens a blast furnace menu on this container.
     */
    @Override protected AbstractContainerMenu createMenu(int id, Inventory inventory) { return null; }
}
