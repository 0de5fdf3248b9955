/*
 * Reuses the vanilla furnace screen, which draws the background and the flame and arrow sprites
 * and fills them from the menu's progress. Only the resource locations and the recipe book
 * component come from here.
 */
package com.sytenia.client.screen;

import com.sytenia.HumanResources;
import com.sytenia.common.gameplay.menu.IndustrialFurnaceMenu;
import com.sytenia.common.gameplay.menu.IndustrialFurnaceRecipeBookComponent;

import net.minecraft.client.gui.screens.inventory.AbstractFurnaceScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Inventory;

/** The fuel industrial furnace's screen: a furnace screen with its own background and recipe book. */
public class IndustrialFurnaceScreen extends AbstractFurnaceScreen<IndustrialFurnaceMenu> {
    /**
     * The background comes from this mod's namespace.
     */
    private static final ResourceLocation TEXTURE = HumanResources.location("textures/gui/container/industrial_furnace.png");
    /**
     * The flame and arrow sprites are borrowed from the blast furnace in the default namespace, so
     * no copies are needed here.
     */
    private static final ResourceLocation LIT_PROGRESS_SPRITE = ResourceLocation.withDefaultNamespace("container/blast_furnace/lit_progress");
    private static final ResourceLocation BURN_PROGRESS_SPRITE = ResourceLocation.withDefaultNamespace("container/blast_furnace/burn_progress");

    public IndustrialFurnaceScreen(IndustrialFurnaceMenu menu, Inventory inventory, Component title) {
        // Each screen gets its own new recipe book component.
        super(menu, new IndustrialFurnaceRecipeBookComponent(), inventory, title, TEXTURE, LIT_PROGRESS_SPRITE, BURN_PROGRESS_SPRITE);
    }
}
