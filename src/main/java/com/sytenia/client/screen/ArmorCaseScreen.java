/*
 * Client-side screen for the armor case menu that draws a centered background texture and then the
 * tooltip for the hovered slot on top of the base screen's rendering.
 */
package com.sytenia.client.screen;

import com.sytenia.HumanResources;
import com.sytenia.common.gameplay.menu.armor_case.ArmorCaseMenu;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Inventory;

public class ArmorCaseScreen extends AbstractContainerScreen<ArmorCaseMenu> {
    private static final ResourceLocation TEXTURE = HumanResources.location("textures/gui/container/armor_case.png");

    public ArmorCaseScreen(ArmorCaseMenu abstractContainerMenu, Inventory inventory, Component component) {
       super(abstractContainerMenu, inventory, component);
    }

    @Override
    public void render(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        super.render(guiGraphics, mouseX, mouseY, partialTick);
        // Runs after super.render so the tooltip lies above the slots and items.
        this.renderTooltip(guiGraphics, mouseX, mouseY);
    }

    @Override
    protected void renderBg(GuiGraphics guiGraphics, float partialTick, int mouseX, int mouseY) {
        // Centers the panel on screen, e.g. width 400 with imageWidth 176 gives x = 112.
        int x = (this.width - this.imageWidth) / 2;
        int y = (this.height - this.imageHeight) / 2;
        // Copies an imageWidth by imageHeight region starting at the texture's top-left corner.
        guiGraphics.blit(TEXTURE, x, y, 0, 0, imageWidth, imageHeight);
    }
}
