/*
 * Furnace menu for the industrial furnace, using its own menu and recipe types and borrowing the
 * blast furnace recipe book tab. canSmelt is widened to accept items matched by RawBlockSmelting,
 * so shift-clicking sends them into the input slot.
 */
package com.sytenia.common.gameplay.menu;

import com.sytenia.common.gameplay.recipe.RawBlockSmelting;
import com.sytenia.common.registry.init.HumanMenuTypes;
import com.sytenia.common.registry.init.HumanRecipes;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractFurnaceMenu;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.inventory.RecipeBookType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeType;

public class IndustrialFurnaceMenu extends AbstractFurnaceMenu {

    /**
     * Client-side form; the base class creates its own furnace container and data.
     */
    public IndustrialFurnaceMenu(int pContainerId, Inventory pPlayerInventory) {
        super(HumanMenuTypes.INDUSTRIAL_FURNACE_MENU.get(),
                HumanRecipes.INDUSTRIAL_FURNACE_RECIPE_TYPE.get(),
                RecipeBookType.BLAST_FURNACE,
                pContainerId, pPlayerInventory);
    }

    /**
     * Server-side form, bound to the furnace's real container and progress data.
     */
    public IndustrialFurnaceMenu(int pContainerId, Inventory pPlayerInventory,
                                 Container pIndustrialFurnaceContainer,
                                 ContainerData pIndustrialFurnaceData) {
        super(HumanMenuTypes.INDUSTRIAL_FURNACE_MENU.get(),
                HumanRecipes.INDUSTRIAL_FURNACE_RECIPE_TYPE.get(),
                RecipeBookType.BLAST_FURNACE,
                pContainerId, pPlayerInventory, pIndustrialFurnaceContainer, pIndustrialFurnaceData);
    }

    @Override
    protected boolean canSmelt(ItemStack pStack) {
        // Accepts an item if vanilla furnace logic already does, or if RawBlockSmelting finds a
        // recipe for it in the menu's level.
        return super.canSmelt(pStack) || RawBlockSmelting.find(this.level, pStack).isPresent();
    }

}
