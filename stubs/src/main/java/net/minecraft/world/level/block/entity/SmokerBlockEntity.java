// Stand-in for Minecraft 1.21.1's SmokerBlockEntity: only what this project calls.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.block.state.BlockState;

public class SmokerBlockEntity extends AbstractFurnaceBlockEntity {
    public SmokerBlockEntity(BlockPos pos, BlockState state) { super(BlockEntityType.SMOKER, pos, state, RecipeType.SMOKING); }
    @Override protected Component getDefaultName() { return Component.translatable("container.smoker"); }
    /**
     * Returns null in this stub, where Minecraft returns a SmokerMenu, so opening this smoker
     * gives no menu.
     */
    @Override protected AbstractContainerMenu createMenu(int id, Inventory inventory) { return null; }
}
