/*
 * Recipe book component for the industrial furnace screen. Its fuel item set is always empty, so
 * no item is highlighted as fuel.
 */
package com.sytenia.common.gameplay.menu;

import java.util.Set;

import net.minecraft.client.gui.screens.recipebook.AbstractFurnaceRecipeBookComponent;
import net.minecraft.world.item.Item;

import org.jetbrains.annotations.NotNull;

public class IndustrialFurnaceRecipeBookComponent extends AbstractFurnaceRecipeBookComponent {
    @Override
    protected @NotNull Set<Item> getFuelItems() {
        return Set.of();
    }
}
